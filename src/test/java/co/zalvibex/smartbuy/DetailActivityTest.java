/*
 * Robolectric tests of the product page against a running Parse server. Each test saves its rows
 * through the TestData rule, launches DetailActivity with the product id as a grid tap does, and
 * polls with await until the page shows what the server holds. The page's AsyncTasks go to a
 * paused executor, so start returns with the page built but not loaded, and runAll lets the load
 * proceed. Tests use this to order the menu against the load. The checks cover title, price and
 * picture, store prices and links, price-alert channels, sharing, back, Up and GET.
 */
package co.zalvibex.smartbuy;

import static co.zalvibex.smartbuy.TestData.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Deletes every row the test saved once the test ends.
     */
    @Rule public TestData data = new TestData();

    DetailActivity activity;
    /**
     * Holds the page's AsyncTasks until runAll, so the test decides when loading starts.
     */
    PausedExecutorService tasks = new PausedExecutorService();

    /**
     * Starts the page as a tile tap does, with its menu made, while the product's RemoteDataTask is
     * held back until the test runs it.
     */
    private void start(ParseObject product) {
        // Must be set before the activity is built so the tasks started during setup land in the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent intent = new Intent().putExtra("id", product.getObjectId());
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Runs the main-thread messages posted during setup before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void open(ParseObject product) {
        start(product);
        // Lets the held tasks run; their results still reach the views later, so callers follow
        // with an await.
        tasks.runAll();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void awaitProduct() throws InterruptedException {
        // An empty title means the product has not been shown yet.
        await(() -> !text(R.id.productTitle).isEmpty());
    }

    private void awaitStores() throws InterruptedException {
        // The progress bar pb turning INVISIBLE is taken as the end of the store lookup.
        await(() -> activity.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
    }

    /**
     * Fetches the installation from the server so the list reflects saved subscriptions, not only
     * local state; the checked exception is rethrown unchecked so await's lambdas can call this.
     */
    private static List<String> serverChannels() {
        try {
            ParseInstallation installation = ParseInstallation.getCurrentInstallation();
            installation.fetch();
            return installation.getList("channels");
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void showsTheProduct() throws Exception {
        ParseObject product = data.product(125000);
        open(product);
        awaitProduct();
        // The title is expected both in the action bar and in the page body.
        assertEquals(product.getString("title"), activity.getSupportActionBar().getTitle());
        assertEquals(product.getString("title"), text(R.id.productTitle));
        // 125000 shows as "Starting from 125,000 PKR", with the same comma grouping as the grid.
        assertEquals("Starting from 125,000 PKR", text(R.id.productPrice));
        ImageView image = (ImageView) activity.findViewById(R.id.imageView3);
        // The test's picture is 48 px wide, the placeholder 64.
        await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
    }

    @Test
    public void anIdThatMatchesNoProductLeavesThePageEmpty() throws Exception {
        // A pointer whose id matches no row; the page must stay up and show no title.
        open(ParseObject.createWithoutData("products", "noSuchId"));
        // An extra idle lets any callbacks from the failed lookup run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.productTitle));
    }

    @Test
    public void aProductThatLoadsBeforeTheMenuIsStillShared() throws Exception {
        ParseObject product = data.product(125000);
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Intent intent = new Intent().putExtra("id", product.getObjectId());
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class, intent);
        // Stops at resume, so the page is not visible yet and has no menu when the product loads.
        activity = page.create().start().resume().get();
        tasks.runAll();
        awaitProduct();
        // Only now does the page become visible, after the product has loaded; the share provider
        // must still get the product's text.
        page.visible();
        await(() -> activity.myShareActionProvider != null);
        assertTrue(activity.myIntent.getStringExtra(Intent.EXTRA_TEXT).startsWith(product.getString("title")));
    }

    @Test
    public void showsEachStoresPrice() throws Exception {
        ParseObject product = data.product(125000);
        // Example: daraz at 124999 must show "124,999 PKR", mega at 0 "Not Available", and
        // symbios, with no row at all, keeps "-".
        data.store(product, "daraz", 124999, "https://www.daraz.pk/phone");
        data.store(product, "mega", 0, "https://www.mega.pk/phone");
        open(product);
        awaitStores();
        assertEquals("124,999 PKR", text(R.id.darazPrice));
        assertEquals("Not Available", text(R.id.megaPrice));
        assertEquals("-", text(R.id.symbiosPrice));
    }

    @Test
    public void aStoreRowThatCannotBeReadShowsAToast() throws Exception {
        ParseObject product = data.product(125000);
        // A store row without a link; the page must show a toast and leave that store's price at
        // "-".
        data.store(product, "daraz", 124999, null);
        open(product);
        awaitStores();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("-", text(R.id.darazPrice));
    }

    @Test
    public void buyOpensThatStoresLink() throws Exception {
        ParseObject product = data.product(125000);
        data.store(product, "daraz", 124999, "https://www.daraz.pk/phone");
        data.store(product, "mega", 125000, "https://www.mega.pk/phone");
        open(product);
        awaitStores();
        // Both stores have links, so the test checks that only mega's is opened.
        activity.findViewById(R.id.mega_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.mega.pk/phone", started.getDataString());
        // No second start, so the tap opened one link only.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void priceAlertsSubscribeAndUnsubscribeTheProductsChannel() throws Exception {
        ParseObject product = data.product(125000);
        // The unique channel saved with this product; alerts subscribe to this name.
        String channel = product.getString("channelname");
        open(product);
        awaitProduct();
        View button = activity.findViewById(R.id.subscribeButton);
        assertEquals("Get Price Alerts", text(R.id.subscribeButton));
        button.performClick();
        await(() -> text(R.id.subscribeButton).equals("Unsubscribe"));
        // Checked on the server, not only through the button label.
        assertTrue(serverChannels().contains(channel));
        button.performClick();
        await(() -> text(R.id.subscribeButton).equals("Get Price Alerts"));
        assertFalse(serverChannels().contains(channel));

        // Subscribed outside the page; a freshly opened page must read the installation's channels
        // and start as "Unsubscribe".
        ParsePush.subscribeInBackground(channel).waitForCompletion();
        open(product);
        await(() -> text(R.id.subscribeButton).equals("Unsubscribe"));
    }

    @Test
    public void aDeviceWithoutChannelsStillShowsTheProduct() throws Exception {
        ParsePush.unsubscribeInBackground("").waitForCompletion();
        // Removing the field leaves the installation with no channel list at all; the page must
        // still load and offer alerts.
        ParseInstallation.getCurrentInstallation().remove("channels");
        open(data.product(125000));
        awaitProduct();
        assertEquals("Get Price Alerts", text(R.id.subscribeButton));
    }

    @Test
    public void aFailedSubscribeIsNotShownAsDone() throws Exception {
        open(data.product(125000));
        awaitProduct();
        // The server refuses text in the installation's number field, so the subscribing save fails.
        ParseInstallation.getCurrentInstallation().put("badge", "none");
        activity.findViewById(R.id.subscribeButton).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        // A failed save must leave the button with its first label.
        assertEquals("Get Price Alerts", text(R.id.subscribeButton));
    }

    @Test
    public void alertsButtonSubscribesToBroadcastsBeforeTheProductLoads() throws Exception {
        ParseObject product = data.product(125000);
        // Starts from a device not on the channel SmartBuyApp subscribes at start.
        ParsePush.unsubscribeInBackground("").waitForCompletion();
        assertFalse(serverChannels().contains(""));
        // start rather than open: tasks are held, so the click happens before the product has
        // loaded.
        start(product);
        activity.findViewById(R.id.subscribeButton).performClick();
        // The click alone must put that channel back on the server.
        await(() -> serverChannels().contains(""));
    }

    @Test
    public void shareSendsTheProductAndItsPrice() throws Exception {
        ParseObject product = data.product(125000);
        open(product);
        awaitProduct();
        assertEquals(Intent.ACTION_SEND, activity.myIntent.getAction());
        assertEquals("text/plain", activity.myIntent.getType());
        // Only the start of the shared text is checked: the title, then " starting from 125,000
        // PKR at Smart Buy.".
        assertTrue(activity.myIntent.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith(product.getString("title") + " starting from 125,000 PKR at Smart Buy."));
    }

    @Test
    public void backShowsTheInterstitialAd() throws Exception {
        open(data.product(125000));
        // Back must both finish the page and log under the InterstitialAd tag.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void upLeadsToTheMainScreen() throws Exception {
        open(data.product(125000));
        int options = activity.getSupportActionBar().getDisplayOptions();
        // The bit test reads just the Up flag among the display options.
        assertTrue((options & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // AppCompat's Up navigates to this intent; Robolectric does not record the navigation itself.
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void getFetchesAPageWithItsSelector() {
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class).get();
        // Built without setup, since GET needs no lifecycle. Against the local Parse server's
        // health endpoint it returns the body as [0] and the selector as [1]; against port 1,
        // where nothing listens, both are null.
        String[] results = page.GET("http://localhost:1337/parse/health", "div.price");
        assertEquals("{\"status\":\"ok\"}", results[0]);
        assertEquals("div.price", results[1]);
        results = page.GET("http://localhost:1/", "div.price");
        assertNull(results[0]);
        assertNull(results[1]);
    }
}
