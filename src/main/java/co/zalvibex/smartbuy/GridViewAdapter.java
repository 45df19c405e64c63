/*
 * Turns a list of PhoneList items into grid cells. Each cell shows the item's title and loads its
 * image through ImageLoader. It also writes the image URL, price and object id into text views of
 * the same cell. Cells are reused: the first time, a new cell is inflated and its views are cached
 * in a ViewHolder stored as the view's tag. Later calls refill the cached views.
 */
package co.zalvibex.smartbuy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * phonearraylist is the caller's list, read directly, so getCount and getView always reflect
     * its current contents. arraylist is a separate copy taken at construction.
     */
    private List<PhoneList> phonearraylist = null;
    private ArrayList<PhoneList> arraylist;
    ImageLoader imageLoader;

    public GridViewAdapter(Context context,
                              List<PhoneList> phonearraylist) {
        this.context = context;
        this.phonearraylist = phonearraylist;
        inflater = LayoutInflater.from(context);
        this.arraylist = new ArrayList<PhoneList>();
        this.arraylist.addAll(phonearraylist);
        imageLoader = new ImageLoader(context);
    }

    /**
     * Caches the findViewById results so a reused cell skips the lookups.
     */
    public class ViewHolder {
        TextView phName;
        ImageView phone;
        TextView imgurl;
        TextView price;
        TextView objId;
    }

    @Override
    public int getCount() {
        return phonearraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return phonearraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list's order changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means no reused cell is available: inflate one and cache its views.
        // Otherwise, take the holder back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_layout, null);
            // Locate the TextViews in row_layout.xml
            holder.phName = (TextView) view.findViewById(R.id.grid_item_label);
            // Locate the ImageView in row_layout.xml
            holder.phone = (ImageView) view.findViewById(R.id.grid_item_image);
            //Locate Imgurl TextView in row_layout.xml
            holder.imgurl = (TextView) view.findViewById(R.id.imgurl);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.objId = (TextView) view.findViewById(R.id.objid);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Capture position and set results to the TextViews
        imageLoader.DisplayImage(phonearraylist.get(position).getPhone(), holder.phone);
        holder.phName.setText(phonearraylist.get(position).getTitle());
        holder.imgurl.setText(phonearraylist.get(position).getPhone());
        holder.price.setText(phonearraylist.get(position).getPrice());
        holder.objId.setText(phonearraylist.get(position).getObjId());

        return view;
    }

}
