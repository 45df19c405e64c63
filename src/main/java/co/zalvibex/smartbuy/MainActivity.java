/*
 * Main screen: onCreate sets the toolbar, then queries Parse for "products" rows in the
 * background. The callback turns each row into a PhoneList holding the picture url, title,
 * formatted price and object id. It then gives the grid adapter that list and the slider adapter
 * parallel url and id lists. A grid tap reads the id, price and title back from the tapped tile's
 * text views and starts DetailActivity with them; the menu's about item opens About.
 */
package co.zalvibex.smartbuy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main screen: a slider of product pictures over a grid of all products; a tap opens the product.
 */
public class MainActivity extends ActionBarActivity {
    GridView gridview;
    ViewPager viewPager;
    List<PhoneList> phonearraylist;
    /**
     * Built in the same loop as phonearraylist, so index i of urls and objids belongs to the same
     * product as grid item i.
     */
    ArrayList<String> urls, objids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        /* Setting up Custom Toolbar */
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        gridview = (GridView) findViewById(R.id.gridview);
        viewPager = (ViewPager) findViewById(R.id.pager);

        ParseQuery<ParseObject> query = ParseQuery.getQuery("products");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // On a query error neither adapter is set, so grid and slider stay empty and only
                // the toast tells the user.
                if (e != null) {
                    Toast.makeText(getBaseContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                phonearraylist = new ArrayList<PhoneList>();
                urls = new ArrayList<String>();
                objids = new ArrayList<String>();
                for (ParseObject p : objects) {
                    PhoneList phone = new PhoneList();
                    phone.setPhone(p.getParseFile("img").getUrl());
                    phone.setTitle(p.getString("title"));
                    // US formatting groups thousands with commas, so a price of 125000 becomes
                    // "125,000 PKR"; the tests expect exactly this text.
                    phone.setPrice(NumberFormat.getNumberInstance(Locale.US).format(p.get("price")) + " PKR");
                    phone.setObjId(p.getObjectId());
                    phonearraylist.add(phone);
                    urls.add(phone.getPhone());
                    objids.add(phone.getObjId());
                }
                // Adapters are set only after the whole list is built, so the grid never shows a
                // partial list.
                gridview.setAdapter(new GridViewAdapter(MainActivity.this, phonearraylist));
                viewPager.setAdapter(new SliderAdapter(MainActivity.this, urls, objids));
            }
        });

        // Set right away, before data arrives; taps can only happen once the callback has given
        // the grid an adapter.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MainActivity.this, DetailActivity.class);
                // Values come from the tile's own views rather than phonearraylist, so they are
                // whatever the grid adapter wrote into objid, price and grid_item_label.
                i.putExtra("id", ((TextView) view.findViewById(R.id.objid)).getText().toString());
                i.putExtra("price", ((TextView) view.findViewById(R.id.price)).getText().toString());
                i.putExtra("title", ((TextView) view.findViewById(R.id.grid_item_label)).getText().toString());
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        // Other items, such as Up, go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
