package co.zalvibex.smartbuy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;

import com.parse.ParseReset;

/** The app's own Application, after undoing the Parse setup that the previous test left behind. */
public class TestApp extends SmartBuyApp {
    @Override
    public void onCreate() {
        // Granted before Parse initializes and uses the network.
        shadowOf(this).grantPermissions(permission.INTERNET, permission.ACCESS_NETWORK_STATE);
        // Robolectric creates a new Application for every test, and Parse must be destroyed before
        // it can be initialized again.
        ParseReset.reset();
        super.onCreate();
    }
}
