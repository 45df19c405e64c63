/*
 * Plain holder for one product in the main grid: phone is the picture url, price is
 * already-formatted text, and objId is the Parse object id that a tap passes on.
 */
package co.zalvibex.smartbuy;

/**
 * One product tile of the main grid.
 */
public class PhoneList {
    private String phone;
    private String title;
    private String price;
    private String objId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }
}
