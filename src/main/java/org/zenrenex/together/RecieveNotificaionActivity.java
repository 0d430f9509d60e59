package org.zenrenex.together;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point for push notifications. It routes to the news screen or relaunches the app, then
 * finishes immediately.
 */
public class RecieveNotificaionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("parse", "trasclusentactivity");
        Intent recievedIntent = getIntent();
        JSONObject jsonData = null;
        String alert = null;
        try {
            // getExtras() returns null when the intent has no extras, and that would throw here. A
            // JSONException is caught instead, which leaves alert null so the code falls through
            // to the launcher path.
            jsonData = new JSONObject(recievedIntent.getExtras().getString("com.parse.Data"));
             alert = jsonData.getString("alert");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("parse",String.valueOf(jsonData));
         // The prefix match ignores case. Any other alert, or a missing one, goes to the default
         // launch screen.
         if(alert != null && alert.toLowerCase().startsWith("latest news")){
             Log.d("parse","latest news recieved");
             Intent intent = new Intent(getApplicationContext(), NewsActivity.class);
             startActivity(intent);
         }else{
             Log.d("parse","simle notification recievd");
             Intent intent = new Intent(getApplicationContext(), AssetsDownloadActivity.class);
             // MAIN, LAUNCHER and CLEAR_TOP make this act like tapping the app icon. NEW_TASK is
             // required because it is started from the application context.
             intent.setAction("android.intent.action.MAIN");
             intent.addCategory("android.intent.category.LAUNCHER");
             intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
             getApplicationContext().startActivity(intent);
         }
         finish();
        
    }

}
