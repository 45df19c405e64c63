/*
 * JUnit rule for tests that need server rows. product and store build "products" and
 * "products_stores" rows and save them synchronously through save, which records each one in made.
 * after deletes every recorded row once the test ends. await is the polling helper the Robolectric
 * tests share to wait for background Parse and image work.
 */
package co.zalvibex.smartbuy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseFile;
import com.parse.ParseObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Rows a test saves on the running Parse server, deleted again after the test. */
public class TestData extends ExternalResource {
    final List<ParseObject> made = new ArrayList<>();

    ParseObject product(int price) throws Exception {
        ParseObject p = new ParseObject("products");
        // The random title and channel keep rows from different tests and runs apart.
        p.put("title", "Phone " + UUID.randomUUID());
        p.put("price", price);
        // With dashes removed the channel is "c" followed by 32 hex digits.
        p.put("channelname", "c" + UUID.randomUUID().toString().replace("-", ""));
        // The launcher icon serves as the product picture; the path is relative to the project
        // root.
        p.put("img", new ParseFile("phone.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png"))));
        return save(p);
    }

    ParseObject store(ParseObject product, String storeId, int price, String link) throws Exception {
        ParseObject s = new ParseObject("products_stores");
        s.put("product_id", product.getObjectId());
        s.put("store_id", storeId);
        s.put("price", price);
        // null leaves the link field unset, which tests use for a row the page cannot read.
        if (link != null) s.put("link", link);
        return save(s);
    }

    ParseObject save(ParseObject o) throws Exception {
        o.save();
        made.add(o);
        return o;
    }

    /** Runs the main looper until the condition holds, while Parse and the image loader work in the background. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds, each 50 ms of looper time plus 25 ms of real sleep, so at least 10 s
        // of real time before failing.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // Checked once more so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    @Override
    protected void after() {
        try {
            // Deleted in the order they were saved, one server call each.
            for (ParseObject o : made) o.delete();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
