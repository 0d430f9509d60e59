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
            // The data extra may be missing, in which case parsing is skipped. A malformed payload
            // raises a JSONException, which is caught. Either way alert stays null so the code
            // falls through to the launcher path.
            String data = recievedIntent.getStringExtra("com.parse.Data");
            if (data != null) {
                jsonData = new JSONObject(data);
                alert = jsonData.getString("alert");
            }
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
