/*
 * Shows an about screen with a toolbar as its action bar, an Up arrow that closes the screen, and
 * the app's version name read from the package manager.
 */
package co.zalvibex.smartbuy;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class About extends ActionBarActivity {
    ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        TextView vName = (TextView) findViewById(R.id.versionNo);
        /* Setting up Custom Toolbar */
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        if (t != null) setSupportActionBar(t);




        // Needs an action bar here, either the toolbar set above or one from the theme, because
        // the next two lines call it without a null check.
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        try
        {
            // Reads the versionName of this app's own package. If the lookup fails, the catch
            // below leaves the label with its layout text.
            String app_ver = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            vName.setText("Version : "+app_ver);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }





    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == android.R.id.home){
            // Up closes this screen and returns to whatever activity lies beneath it in the back
            // stack.
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);

    }
}
