/*
 * Runs the app on the host: builds MainActivity with the launch intent and waits until the grid
 * has an adapter. It also waits for at least min(count, 2) tiles to be laid out, with none still
 * showing the stub picture. It then prints the toolbar title and each product's title and price.
 * Last, it draws the window into an ARGB bitmap and writes it as a PNG.
 */
package co.zalvibex.smartbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host driver that the README's start command runs: starts the app as the launcher does, waits
 * for the products and their pictures, prints the main screen and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent supplies the action and categories the launcher would send.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        GridView grid = activity.gridview;
        // The stub's own bitmap, used with sameAs to tell a placeholder tile from a loaded one.
        Bitmap stub = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.stub)).getBitmap();
        TestData.await(() -> {
            // min(count, 2): with 0 products no tile is needed, with 1 product one tile, otherwise
            // at least two must be laid out before the picture check.
            if (grid.getAdapter() == null || grid.getChildCount() < Math.min(grid.getAdapter().getCount(), 2)) return false;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.grid_item_image);
                // A tile still showing the placeholder means its download has not arrived.
                if (((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(stub)) return false;
            }
            return true;
        });
        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // Reads every adapter item, including tiles not laid out on screen.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            PhoneList phone = (PhoneList) grid.getAdapter().getItem(i);
            System.out.println(phone.getTitle() + "  " + phone.getPrice());
        }
        View window = activity.getWindow().getDecorView();
        // Sized to the laid-out window; NATIVE graphics mode makes draw render real pixels.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // target is relative to the working directory and must already exist; try-with-resources
        // closes the file.
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
