/*
 * Robolectric tests of the feedback screen against the running Parse server. One test types a
 * unique message, clicks send, waits for the screen to finish and checks that exactly one matching
 * row was saved. The other checks that a blank message is refused with a toast, the screen stays
 * open and no row is saved.
 */
package co.zalvibex.smartbuy;

import static co.zalvibex.smartbuy.TestData.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule public TestData data = new TestData();

    @Test
    public void sendSavesTheMessage() throws Exception {
        Feedback activity = Robolectric.buildActivity(Feedback.class).setup().get();
        // A random suffix makes the query match only this run's row.
        String message = "Great prices " + UUID.randomUUID();
        ((EditText) activity.findViewById(R.id.feedbackText)).setText(message);
        activity.findViewById(R.id.sendButton).performClick();
        // The screen finishes only after a successful save, so this waits for the server.
        await(activity::isFinishing);
        List<ParseObject> saved = ParseQuery.getQuery("feedback").whereEqualTo("message", message).find();
        assertEquals(1, saved.size());
        // Handed to the rule so the saved row is deleted after the test.
        data.made.addAll(saved);
    }

    @Test
    public void anEmptyMessageIsNotSent() throws Exception {
        Feedback activity = Robolectric.buildActivity(Feedback.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackText)).setText("  ");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Blank text would trim to "", so no row with an empty message may exist.
        assertTrue(ParseQuery.getQuery("feedback").whereEqualTo("message", "").find().isEmpty());
    }
}
