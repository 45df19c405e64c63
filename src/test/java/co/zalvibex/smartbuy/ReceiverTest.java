/*
 * Checks where a tapped push leads. open sends the OPEN broadcast with a JSON payload to this app,
 * idles the main looper so the receiver runs, and returns the activity started. A product_id opens
 * DetailActivity with that id, and the product_id "feedback" opens Feedback. A payload without
 * product_id opens MainActivity.
 */
package co.zalvibex.smartbuy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /** Sends the OPEN broadcast that tapping a push's notification sends, and returns the screen it started. */
    private Intent open(String json) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName()).putExtra("com.parse.Data", json));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Read from the application's shadow, which records activities started outside any
        // activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aTappedPushOpensTheScreenItNames() {
        Intent product = open("{\"product_id\":\"abc123\"}");
        assertEquals(DetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("abc123", product.getStringExtra("id"));
        assertEquals(Feedback.class.getName(), open("{\"product_id\":\"feedback\"}").getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), open("{\"alert\":\"New prices\"}").getComponent().getClassName());
    }
}
