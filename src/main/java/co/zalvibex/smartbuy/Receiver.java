/*
 * Handles a tap on a Parse push by reading product_id from the push's JSON data. "feedback" opens
 * Feedback, any other id opens DetailActivity for that product, and a missing or unreadable id
 * opens MainActivity.
 */
package co.zalvibex.smartbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends ParsePushBroadcastReceiver {
    @Override
    public void onPushOpen(Context context, Intent intent) {
        Log.e("Push","Clicked");
        Intent i;
        Bundle extras = intent.getExtras();
        // The push payload arrives as a JSON string under this extra key.
        String jsonData = extras.getString("com.parse.Data");
        String productId = "";
        try {
            JSONObject jObject = new JSONObject(jsonData);
            // A missing key or bad JSON throws, leaving productId empty, which leads to
            // MainActivity below.
            productId = jObject.getString("product_id");
        } catch (JSONException er) {
            er.printStackTrace();
        }



        if(!productId.equals("")) {
            if(productId.equals("feedback")) {
                i = new Intent(context, Feedback.class);
            }
            else {
                i = new Intent(context, DetailActivity.class);
                i.putExtra("id", productId);
            }
        }
        else {
            i = new Intent(context, MainActivity.class);
        }
        // Needed because this context is a receiver's, not an activity's, so the activity must
        // start in a new task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
