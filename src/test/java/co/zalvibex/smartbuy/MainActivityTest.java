/*
 * Robolectric tests of the main screen against the running Parse server. startWithProduct saves
 * one product, starts the screen, waits for the grid adapter and records the product's position,
 * since the server may hold other products. The tests then check that product's tile text and
 * picture. They also check that a grid tap and a slider page tap each start DetailActivity for it,
 * and that the menu opens About, whose Up closes it.
 */
package co.zalvibex.smartbuy;

import static co.zalvibex.smartbuy.TestData.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.parse.ParseObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TestData data = new TestData();

    MainActivity activity;
    ParseObject product;
    /**
     * Grid index of the test's product; stays -1 unless startWithProduct finds it.
     */
    int position = -1;

    /** Starts the main screen and waits until the grid holds the product saved by the test. */
    private void startWithProduct() throws Exception {
        product = data.product(125000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter is set only when the product query returns, so its presence means loading is
        // done.
        await(() -> activity.gridview.getAdapter() != null);
        ListAdapter adapter = activity.gridview.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matched by object id; there is no break, so the last matching index is kept.
            if (((PhoneList) adapter.getItem(i)).getObjId().equals(product.getObjectId())) position = i;
        }
        assertTrue("the saved product is in the grid", position >= 0);
    }

    @Test
    public void gridShowsTheServersProducts() throws Exception {
        startWithProduct();
        // Builds a fresh tile from the adapter rather than reading a laid-out child, since the
        // product may be off screen.
        View tile = activity.gridview.getAdapter().getView(position, null, activity.gridview);
        assertEquals(product.getString("title"), ((TextView) tile.findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals("125,000 PKR", ((TextView) tile.findViewById(R.id.price)).getText().toString());
        ImageView image = (ImageView) tile.findViewById(R.id.grid_item_image);
        // The test's picture is 48 px wide, the placeholder 64.
        await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
    }

    @Test
    public void tappingATileOpensItsProduct() throws Exception {
        startWithProduct();
        GridView grid = activity.gridview;
        // performItemClick runs the screen's listener with this view, so the extras come from the
        // tile's text views.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(product.getObjectId(), started.getStringExtra("id"));
        // The price is passed on as the grid's formatted text, not as a number.
        assertEquals("125,000 PKR", started.getStringExtra("price"));
        assertEquals(product.getString("title"), started.getStringExtra("title"));
    }

    @Test
    public void tappingASliderPageOpensItsProduct() throws Exception {
        startWithProduct();
        // The same position works for the slider because its url and id lists were built in the
        // same order as the grid list.
        View page = (View) activity.viewPager.getAdapter().instantiateItem(activity.viewPager, position);
        page.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(product.getObjectId(), started.getStringExtra("id"));
    }

    @Test
    public void menuOpensAboutWithTheVersion() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu exists because setup() ran the activity through to visible.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(About.class.getName(), started.getComponent().getClassName());
        About about = Robolectric.buildActivity(About.class, started).setup().get();
        assertEquals("Version : 1.0", ((TextView) about.findViewById(R.id.versionNo)).getText().toString());
        // Up on About must finish it.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }
}
