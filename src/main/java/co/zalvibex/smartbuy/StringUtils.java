/*
 * Turns scraped price text into "Rs. " text. generalTrim drops the first three characters, for
 * example "Rs.265,858" becomes "Rs. 265,858". megaTrim drops everything from the last space on,
 * for example "265,858 PKR" becomes "Rs. 265,858".
 */
package co.zalvibex.smartbuy;

public class StringUtils {
    public static String generalTrim(String price) {
        String b = price.substring(3);
        return "Rs. "+b.trim();
    }

    public static String megaTrim(String price) {
        // With no space, lastIndexOf returns -1 and the substring call throws.
        int inde = price.lastIndexOf(" ");
        String b = price.substring(0, inde);
        return "Rs. " + b.trim();
    }
}
