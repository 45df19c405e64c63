package co.zalvibex.smartbuy;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParsePush;

/**
 * Connects the app to its Parse backend, named in the string resources, and subscribes this device
 * to the broadcast channel.
 */
public class SmartBuyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in Application.onCreate, so Parse is set up before any activity queries it. TestApp
        // destroys it first for each test.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        ParsePush.subscribeInBackground("");
    }
}
