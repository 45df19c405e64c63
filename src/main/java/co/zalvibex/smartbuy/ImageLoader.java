/*
 * Sets pictures fetched from URLs on image views. DisplayImage records which url each view wants,
 * then shows a cached bitmap at once or else the stub placeholder. In the second case it hands the
 * download to a shared pool of four threads. The worker decodes the stream, stores the bitmap in
 * the cache shared by all loaders, and posts back to the main looper. There the view gets the
 * bitmap only if it still wants that url.
 */
package co.zalvibex.smartbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the web: a placeholder at once, then the fetched picture, each fetched once
 * and kept in memory.
 */
public class ImageLoader {
    /**
     * Static, so a url fetched through one loader is reused by every other one; no entry is ever
     * removed.
     */
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // The url each view waits for; a recycled view waits for its newest url only.
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so the posted runnable sets the bitmap on the UI thread.
     */
    private final Handler handler;

    public ImageLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void DisplayImage(final String url, final ImageView view) {
        // Recorded before the cache check, so a download still pending for this view's older url
        // loses the final check.
        imageViews.put(view, url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageResource(R.drawable.stub);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap fetched;
                try {
                    InputStream in = new URL(url).openStream();
                    fetched = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    Log.e("ImageLoader", url, e);
                    return;
                }
                // decodeStream gives null for data it cannot decode; such a url is not cached and
                // the stub stays shown.
                if (fetched == null) return;
                cache.put(url, fetched);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a grid cell recycled from url A to url B; when A's download
                        // finishes later it finds B in the map and leaves the view alone.
                        if (url.equals(imageViews.get(view))) view.setImageBitmap(fetched);
                    }
                });
            }
        });
    }
}
