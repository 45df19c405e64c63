/*
 * Screen for sending a feedback message. onCreate sets the toolbar with an Up arrow and keeps the
 * text field. sendFeedback is called with the clicked view; it trims the text and refuses an empty
 * message with a toast. Otherwise it saves the message as a new "feedback" row in the background,
 * and closes the screen only once the save has succeeded.
 */
package co.zalvibex.smartbuy;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

/**
 * Lets the user send a feedback message, stored in the Parse class "feedback".
 */
public class Feedback extends ActionBarActivity {
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        /* Setting up Custom Toolbar */
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        message = (EditText) findViewById(R.id.feedbackText);
    }

    public void sendFeedback(View v) {
        // Trimming first means a message of only spaces counts as empty, so "  " is refused just
        // like "".
        String text = message.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(getBaseContext(), "Please write your feedback first", Toast.LENGTH_SHORT).show();
            return;
        }
        ParseObject feedback = new ParseObject("feedback");
        feedback.put("message", text);
        feedback.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On failure the screen stays open with the error shown, so the typed text is kept
                // for another try.
                if (e != null) {
                    Toast.makeText(getBaseContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getBaseContext(), "Thank you for your feedback", Toast.LENGTH_SHORT).show();
                // Closing only here keeps the screen up until the row exists on the server.
                finish();
            }
        });
    }
}
