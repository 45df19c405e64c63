/*
 * Supplies ViewPager pages built from two parallel lists: an image URL and a product objectId for
 * each page. The page count comes from urls, so objids needs at least as many entries. Each page
 * shows its image, keeps its objectId in a text view, and opens DetailActivity with that id when
 * tapped. Pages are added to the container when created and removed when the pager destroys them.
 */
package co.zalvibex.smartbuy;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    private ArrayList<String> urls = new ArrayList<String>();
    private ArrayList<String> objids = new ArrayList<String>();
    ImageLoader imageLoader;

    /**
     * Leaves inflater and imageLoader unset; only the three-argument constructor prepares what
     * instantiateItem uses.
     */
    SliderAdapter(Context context) {

        this.context = context;
    }
    SliderAdapter(Context context,ArrayList<String> url,ArrayList<String> objid){
        this.context = context;
        // Keeps references to the caller's lists rather than copies.
        this.urls = url;
        this.objids = objid;
        imageLoader = new ImageLoader(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Declare Variables
        ImageView imageView;
        TextView txtView;

        // Inflated with attachToRoot false because the page is added to the container by hand
        // below.
        View rootView = inflater.inflate(R.layout.viewpager_things, container,
                false);

        // Locate the ImageView in viewpager_things.xml
        imageView = (ImageView) rootView.findViewById(R.id.viewPagerImage);
        txtView = (TextView) rootView.findViewById(R.id.txtObjid);

        // Capture position and set results to the ImageView
        imageLoader.DisplayImage(urls.get(position), imageView);
        txtView.setText(objids.get(position).toString());

        container.addView(rootView, 0);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the id back from the tapped page's own text view rather than from
                // position.
                TextView t1 = (TextView) v.findViewById(R.id.txtObjid);

                Intent i;
                i = new Intent(context, DetailActivity.class);
                i.putExtra("id", t1.getText());
                // Needed because context is not guaranteed to be an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view added in instantiateItem.
        container.removeView((View) object);
    }
}
