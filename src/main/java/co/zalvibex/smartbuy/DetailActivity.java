/*
 * Shows one product, found by its Parse objectId from the "id" extra, with its prices across
 * several stores. RemoteDataTask loads the product row in the background. Its onPostExecute then
 * fills the title, the starting price, the image, the share text and a button that subscribes to
 * or unsubscribes from the product's push channel. At the same time, a products_stores query fills
 * each store's price label and collects every store link into links. Buy buttons call BuyClick,
 * which records the button so openUrl can open the matching links. An interstitial ad is requested
 * on create and on each resume, and is shown after Back once it has loaded.
 */
package co.zalvibex.smartbuy;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailActivity extends ActionBarActivity {

    /**
     * Copied from the "price" intent extra when the screen is created.
     */
    private String mainPrice;

    /**
     * pb is the spinner shown until the products_stores query returns. The p_ bars are hidden by
     * HttpAsyncTask once a store's price is scraped.
     */
    ProgressBar pb,p_daraz,p_mega,p_symbios,p_shophive;

    /**
     * pt holds the title and pp the starting price. dp, mp, sp, shp and hp hold the prices for the
     * daraz, mega, symbios, shophive and homeshopping stores.
     */
    TextView pt,pp,mp,dp,shp,sp,hp;

    ImageLoader imageLoader;

    ImageView img;

    /**
     * The share intent is built in two places: the action and type in onCreateOptionsMenu, the
     * text in RemoteDataTask. It reaches the share provider only once both exist.
     */
    Intent myIntent = new Intent();

    /**
     * The last buy button pressed. BuyClick sets it and openUrl reads it.
     */
    Button bClicked;

    /**
     * links holds every store link in the order the query returns them. details receives title,
     * image URL and channel name, in that order, from RemoteDataTask.
     */
    ArrayList<String> links, details,stores;


    ActionBar actionBar;

    ShareActionProvider myShareActionProvider;

    List<ParseObject> ob;

    private InterstitialAd interstitial;
    AdRequest adRequest;
    /**
     * showAd becomes true once an ad has loaded, so the next Back shows it. fromBuyButton decides
     * whether closing or leaving the ad opens the store link. onResume clears both.
     */
    boolean showAd= false,fromBuyButton=false;

    /**
     * Does not show the ad; it only marks it ready for onBackPressed.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            showAd = true;
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity, so the ad appears over whatever screen comes
        // back.
        super.onBackPressed();
        if(showAd){
            interstitial.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showAd=false;
        fromBuyButton=false;
        // Requests a fresh ad on every resume, because the flags above were just reset.
        interstitial.loadAd(adRequest);
    }

    /**
     * The Parse objectId that keys both the products query and the products_stores query.
     */
    private String objId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);



        interstitial = new InterstitialAd(this);
        // Put Inter AdUnit below
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Request for Ads
        adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        interstitial.loadAd(adRequest);
        // The listener ties ad events to the flags: a loaded ad sets showAd, and closing or
        // leaving the ad opens the chosen store link only when fromBuyButton is set.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }

            @Override
            public void onAdClosed() {
                if(fromBuyButton) {
                    openUrl();
                }

            }

            @Override
            public void onAdLeftApplication() {
                if(fromBuyButton) {
                    openUrl();
                }

            }
        });


        pb = (ProgressBar) findViewById(R.id.pb);
        imageLoader = new ImageLoader(this);
        img = (ImageView) findViewById(R.id.imageView3);

        pt = (TextView) findViewById(R.id.productTitle);
        if (pb != null) {
            pb.setIndeterminate(true);
            // MULTIPLY tints the indeterminate spinner drawable with the given blue.
            pb.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0099FF"), PorterDuff.Mode.MULTIPLY);
        }

        dp = (TextView) findViewById(R.id.darazPrice);
        mp = (TextView) findViewById(R.id.megaPrice);
        sp = (TextView) findViewById(R.id.symbiosPrice);
        shp = (TextView) findViewById(R.id.shophivePrice);
        hp = (TextView) findViewById(R.id.hp);


        pp = (TextView) findViewById(R.id.productPrice);

        links = new ArrayList<String>();
        details = new ArrayList<String>();
        stores = new ArrayList<String>();


        objId = getIntent().getStringExtra("id");
        mainPrice = getIntent().getStringExtra("price");

        // Runs in the background; its result comes back on the main thread in onPostExecute.
        new RemoteDataTask(objId).execute();
        title = getIntent().getStringExtra("title");


            // This query runs at the same time as RemoteDataTask, so either may finish first. Its
            // callback runs on the main thread and touches only the store labels and links.
            ParseQuery<ParseObject> query = ParseQuery.getQuery("products_stores");
            query.whereEqualTo("product_id", objId);
            query.findInBackground(new FindCallback<ParseObject>() {
                public void done(List<ParseObject> objects, ParseException e) {
                    // Hidden before the results are handled, so the spinner disappears even when
                    // the handling below fails.
                    pb.setVisibility(View.INVISIBLE);
                    // Any exception in handling the rows, such as a missing link or store_id
                    // field, or a price that is not a Number, is caught and shown as a toast.
                    try {
                        for (ParseObject p : objects) {
                            // Every row's link is kept whatever its store, so openUrl can later
                            // pick links by the store name inside the URL.
                            links.add(p.get("link").toString());
                            if (p.get("store_id").equals("daraz")) {
                                // A price of 0 means the store lacks the product. String.valueOf
                                // makes a numeric 0 and a text "0" match alike. Any other price is
                                // grouped in US style, for example 265858 shows as "265,858 PKR".
                                if(String.valueOf(p.get("price")).equals("0")){
                                    dp.setText("Not Available");
                                }
                                else {
                                    dp.setText(NumberFormat.getNumberInstance(Locale.US).format(p.get("price"))+" PKR");
                                }
                            }
                            if (p.get("store_id").equals("shophive")) {
                                if(String.valueOf(p.get("price")).equals("0")){
                                    shp.setText("Not Available");
                                }
                                else {
                                    shp.setText(NumberFormat.getNumberInstance(Locale.US).format(p.get("price"))+" PKR");
                                }
                            }
                            if (p.get("store_id").equals("mega")) {
                                if(String.valueOf(p.get("price")).equals("0")){
                                    mp.setText("Not Available");
                                }
                                else {
                                    mp.setText(NumberFormat.getNumberInstance(Locale.US).format(p.get("price"))+" PKR");
                                }
                            }
                            if (p.get("store_id").equals("symbios")) {
                                if(String.valueOf(p.get("price")).equals("0")){
                                    sp.setText("Not Available");
                                }
                                else {
                                    sp.setText(NumberFormat.getNumberInstance(Locale.US).format(p.get("price"))+" PKR");
                                }
                            }
                            if (p.get("store_id").equals("homeshopping")) {
                                if(String.valueOf(p.get("price")).equals("0")){
                                    hp.setText("Not Available");
                                }
                                else {
                                    hp.setText(NumberFormat.getNumberInstance(Locale.US).format(p.get("price"))+" PKR");
                                }
                            }
                        }


                    } catch (Exception er) {
                        Toast.makeText(getBaseContext(), er.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });


        /* Setting up Custom Toolbar */
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        if (t != null) setSupportActionBar(t);

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


    }

    public void subscribeMe(View v){
        ParsePush.subscribeInBackground("");
    }
    public void openUrl() {

        // openUrl needs bClicked to be set already, which BuyClick does before calling it.
        Button b = bClicked;
        String action = "";
        // Maps the pressed button to a fragment of text expected inside that store's link.
        if (b.getId() == R.id.mega_button) {
            action = "mega.pk";
        }
        else if(b.getId() == R.id.daraz_button){
            action = "daraz.pk";
        }
        else if(b.getId() == R.id.symbios_button){
            action = "symbios.pk";
        }
        else if(b.getId() == R.id.shophive_button){
            action = "shophive";
        }
        else if(b.getId() == R.id.homeshopping_button){
            action = "homeshopping";
        }

        // Opens every link that contains the fragment, so two links for one store start two
        // browser views. The > 0 test requires the fragment to appear after the first character,
        // for example after a URL's scheme.
        for(int i=0;i<links.size();i++){
            if(links.get(i).indexOf(action) >0){
                String url = links.get(i);
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse(url));
                startActivity(in);
            }
        }

    }
    public void BuyClick(View v){
        // Called from the layout with the tapped view, which must be a Button for this cast.
        bClicked = (Button) v;

        // Opens the store link directly; the ad callbacks reach openUrl only when fromBuyButton is
        // set.
        openUrl();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail, menu);


        MenuItem item = menu.findItem(R.id.shareAction);
        // The share provider exists only from this point on, which is why RemoteDataTask checks it
        // for null.
        myShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);



        // The share text is added in RemoteDataTask.onPostExecute; the provider gets the intent
        // once it holds that text.
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.setType("text/plain");
        // Hands over the intent only when RemoteDataTask has already added the text.
        if (myIntent.hasExtra(Intent.EXTRA_TEXT)) myShareActionProvider.setShareIntent(myIntent);



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        return super.onOptionsItemSelected(item);
    }
    /**
     * Performs a blocking HTTP GET on the calling thread, so it must run off the main thread, as
     * HttpAsyncTask does. Returns {page body, css}. On any failure the error is logged and the
     * entries left unset stay null.
     */
    public String[] GET(String url,String css){
        String[] results = new String[2];
        try{

            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(new HttpGet(url));
            String content = EntityUtils.toString(httpResponse.getEntity());
            results[0] = content;



            // The selector is passed through so onPostExecute knows what to look for in the page.
            results[1] = css;

        }
        catch (Exception e){
            Log.d("InputStream", e.getLocalizedMessage());
        }

        return results;
    }

    /**
     * Loads the product row off the main thread. It returns title, image URL and channel name as a
     * list, or null if no row was found or the query failed.
     */
    private class RemoteDataTask extends AsyncTask<Void, Void, ArrayList<String> > {
        private String id;

        public RemoteDataTask(String id){
            this.id = id;

        }


        @Override
        protected ArrayList<String>  doInBackground(Void... params) {


            try {
                // Look up the product in the "products" class on Parse
                ParseQuery<ParseObject> query = new ParseQuery<ParseObject>(
                        "products");
                query.whereEqualTo("objectId",id);
                // find() blocks until the result arrives, which is allowed here only because this
                // runs in doInBackground.
                ob = query.find();
                // Returns inside the loop, so only the first matching row is used.
                for (ParseObject product : ob) {

                    ParseFile image  = (ParseFile)product.get("img");
                    String title = (String)product.get("title");
                    String chname = (String)product.get("channelname");
                    // Writes the activity's price field from the background thread. onPostExecute,
                    // which runs afterwards on the main thread, formats it.
                    price = (Integer)product.get("price");
                    // The order matters: onPostExecute reads index 0 as the title, 1 as the image
                    // URL and 2 as the channel name.
                    details.add(title);
                    details.add(image.getUrl());
                    details.add(chname);
                    // Returns the activity's own details list, not a copy.
                    return details;


                }
            } catch (com.parse.ParseException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final ArrayList<String> data) {
            // data is null when the product was not found or the query failed; the page then stays
            // empty.
            if (data == null) return;
            actionBar.setTitle(data.get(0).toString());
            subBtn = (Button) findViewById(R.id.subscribeButton);
            // getList returns null when the installation has no channels yet.
            List<String> subscribedChannels = ParseInstallation.getCurrentInstallation().getList("channels");
            if (subscribedChannels == null) subscribedChannels = new ArrayList<String>();
            // Marks the product as subscribed if its channel name is among them, which sets the
            // button's starting label.
            for(String channel:subscribedChannels){
                if(channel.equals(data.get(2).toString())){
                    subBtn.setText("Unsubscribe");
                    subscribed = true;
                }
            }
            // Each tap toggles the subscription. The label and the subscribed flag change only in
            // the success callbacks, so a failed call leaves both as they were and shows the error
            // as a toast.
            subBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String chname = data.get(2).toString();
                    if(subscribed){

                        ParsePush.unsubscribeInBackground(chname, new SaveCallback() {
                            @Override
                            public void done(ParseException er) {
                                if (er != null) {
                                    Toast.makeText(getBaseContext(), er.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                subBtn.setText("Get Price Alerts");
                                subscribed = false;
                                Toast.makeText(getBaseContext(),"Now you will not get price alerts of this device",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    else {
                        ParsePush.subscribeInBackground(chname, new SaveCallback() {
                            @Override
                            public void done(ParseException er) {
                                if (er != null) {
                                    Toast.makeText(getBaseContext(), er.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                subBtn.setText("Unsubscribe");
                                subscribed = true;
                                Toast.makeText(getBaseContext(),"Now You will get Price alerts for this device",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            pt.setText(data.get(0).toString());
            // Uses the price set in doInBackground, grouped in US style: 265858 becomes "Starting
            // from 265,858 PKR".
            pp.setText("Starting from "+NumberFormat.getNumberInstance(Locale.US).format(price)+" PKR");

            // ImageLoader fetches the image from the Parse file URL and puts it into img.
            imageLoader.DisplayImage(data.get(1).toString(), img);

            // The share text is set here because the title and price are not known until now.
            myIntent.putExtra(Intent.EXTRA_TEXT, data.get(0).toString() + " starting from " + NumberFormat.getNumberInstance(Locale.US).format(price) + " PKR at Smart Buy. Download App now https://play.google.com/store/apps/details?id=co.zalvibex.smartbuy");
            // The share provider exists only after onCreateOptionsMenu, which hands on the intent
            // when the task finishes first.
            if (myShareActionProvider != null) myShareActionProvider.setShareIntent(myIntent);
        }
    }



    /**
     * Scrapes one store's price from a web page. It is run with a page URL and a CSS selector, and
     * id chooses the label to fill. GET does the fetch in doInBackground, and onPostExecute parses
     * the page with Jsoup.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String[] > {
        protected String id;

        public HttpAsyncTask(String id){
            this.id = id;
        }
        @Override
        protected String[] doInBackground(String... urls) {

            // Both arguments are required: urls[0] is the page and urls[1] is the selector.
            return GET(urls[0],urls[1]);
        }
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String[] results) {

            Document doc = Jsoup.parse(results[0]);
            Elements ele = doc.select(results[1]);
            // Each matching element overwrites the label, so the last match is the one left on
            // screen.
            for (Element el : ele) {
                if (id.equals("daraz")) {
                    Integer i = 0;
                    try {
                        NumberFormat.getNumberInstance(Locale.UK).parse("265,858").intValue();
                    } catch (java.text.ParseException e) {

                    }

                    Toast.makeText(getBaseContext(), String.valueOf(i), Toast.LENGTH_LONG).show();
                    dp.setText(StringUtils.generalTrim(el.text()));
                    p_daraz.setVisibility(View.INVISIBLE);
                }
                if (id.equals("mega")) {
                    // Only mega's text goes through megaTrim; the other stores use generalTrim.
                    mp.setText(StringUtils.megaTrim(el.text()));
                    p_mega.setVisibility(View.INVISIBLE);
                }

                if (id.equals("symbios")) {
                    sp.setText(StringUtils.generalTrim(el.text()));
                    p_symbios.setVisibility(View.INVISIBLE);
                }

                if (id.equals("shophive")) {
                    shp.setText(StringUtils.generalTrim(el.text()));
                    p_shophive.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * subBtn is set in RemoteDataTask.onPostExecute and used by its subscribe callbacks.
     */
    private Button subBtn;
    private String title;
    TextView tv1;
    /**
     * Stays 0 until RemoteDataTask reads the product's price.
     */
    Integer price = 0;
    /**
     * True while this device's installation channels include the product's channel; changed only
     * after a subscribe or unsubscribe call succeeds.
     */
    private boolean subscribed = false;
}
