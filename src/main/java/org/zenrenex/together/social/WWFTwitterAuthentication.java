/*
 * Signs the user in to Twitter with OAuth inside an embedded WebView, then posts the edited share
 * text as a status. On start it reads the message and tracking extras, sizes the dialog, and
 * checks a login flag kept in private shared preferences. If the flag is missing, a background
 * task fetches a request token and the WebView loads its sign-in page. When the WebView reaches
 * the callback URL, a second task exchanges the verifier for an access token and saves it with the
 * flag. The Post button runs a third task that posts the status, reports the result, records the
 * share and closes the screen.
 */
package org.zenrenex.together.social;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.zenrenex.together.BaseActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.tracking.ShareTracker;
import org.zenrenex.together.utils.AppUtils;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class WWFTwitterAuthentication extends BaseActivity {

    /**
     * Query parameter that saveAccessToken reads from the callback URL to complete the token
     * exchange.
     */
    private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
    /**
     * Sent when requesting the token. shouldOverrideUrlLoading treats any URL containing this
     * string as the end of the sign-in flow.
     */
    private static final String TWITTER_CALLBACK_URL="oauth://t4jwwf";

    private static final String TWITTER_CONSUMER_KEY="YOUR_TWITTER_CONSUMER_KEY";
    private static final String TWITTER_CONSUMER_SECRET="YOUR_TWITTER_CONSUMER_SECRET";
    /**
     * The login flag decides whether sign-in is skipped, and postToTwitter reads the saved token
     * and secret.
     */
    private static final String PREFERENCE_NAME = "twitter_oauth";
    private static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    private static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    private static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
    /**
     * Destination label passed to the share tracker after a successful post.
     */
    private static final String DESTINATION = "Twitter";

    private SharedPreferences mSharedPreferences;
    private ProgressBar mProgressBar;
    private WebView mLoginWebView;
    private EditText mShareText;
    private View mButtonPost;
    private View mButtonCancel;

    private Resources mResources;
    private ShareTracker mShareTracker;

    /**
     * These are static so that the client and request token set by loginToTwitter on a background
     * thread are still there for saveAccessToken later. The exchange only works after a login in
     * the same process.
     */
    private static Twitter mTwitter;
    private static RequestToken mRequestToken;
    private String mMessage;
    private String mPortraitKey;
    private String mAction;
    private String mLocation;

    /**
     * Action codes that choose both the background work in TwitterAssistant and its follow-up on
     * the UI thread.
     */
    private static final int TWITTER_LOGIN = 1;
    private static final int TWITTER_LOGIN_SUCCESS = 2;
    private static final int TWITTER_POST = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.twitter_activity);

        mSharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
        mResources = getResources();

        Intent intent=getIntent();
        // The three other extras are read only when the message body extra is present. Without it
        // all four fields stay null.
        if(intent.hasExtra("intent_extras_message_body")) {
            mMessage = intent.getStringExtra("intent_extras_message_body");
            mPortraitKey = intent.getStringExtra("intent_extras_animal_portrait_key");
            mAction = intent.getStringExtra("intent_extras_tracker_action");
            mLocation = intent.getStringExtra("intent_extras_tracker_location");
        }

        initilize();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        int fadeInAni = android.R.anim.fade_in;
        int fadeOutAni = android.R.anim.fade_out;
        // The fade transition is applied after the default back handling has finished the
        // activity.
        overridePendingTransition(fadeInAni, fadeOutAni);
    }

    private void initilize() {
        mShareTracker = new ShareTracker(this);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.twitter_share_dialog);
        FrameLayout.LayoutParams mainParms = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        // The dialog takes half the screen width and the full height. For example, a
        // 1920-pixel-wide screen gives a width of 960.
        mainParms.width = AppUtils.getScreenWidth(WWFTwitterAuthentication.this) / 2;
        mainParms.height = AppUtils.getScreenHeight(WWFTwitterAuthentication.this);

        mProgressBar = (ProgressBar)findViewById(R.id.progress_bar);
        mButtonCancel = findViewById(R.id.button_cancel);
        mButtonPost = findViewById(R.id.button_post);
        mLoginWebView = (WebView)findViewById(R.id.twitter_login_view);
        mLoginWebView.setVisibility(View.VISIBLE);
        mShareText = (EditText)findViewById(R.id.twitter_share_text);
        mShareText.setText(mMessage);
        // mMessage is only set when the intent carries the message body extra. Without that extra
        // it stays null, so the cursor is placed from the text shown instead.
        mShareText.setSelection(mShareText.getText().length());

        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) mButtonCancel.getLayoutParams();
        // Each button is 100 scaled by the width ratio and truncated by the int cast. A ratio of
        // 1.5 gives 150.
        parms.width = (int) (100.0f * AppUtils.getScreenWidthRatio(WWFTwitterAuthentication.this));

        parms = (RelativeLayout.LayoutParams) mButtonPost.getLayoutParams();
        parms.width = (int) (100.0f * AppUtils.getScreenWidthRatio(WWFTwitterAuthentication.this));

        mButtonPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String status = mShareText.getText().toString();
                // Text made only of whitespace is rejected. Otherwise the untrimmed text is
                // posted.
                if (status.trim().length() > 0) {
                    new TwitterAssistant(WWFTwitterAuthentication.this, TWITTER_POST).execute(status);
                } else{
                    AppUtils.showToastMessage(WWFTwitterAuthentication.this,mResources.getString(R.string.enter_status_message));
                }
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                int fadeInAni = android.R.anim.fade_in;
                int fadeOutAni = android.R.anim.fade_out;
                overridePendingTransition(fadeInAni, fadeOutAni);
            }
        });

        // This runs last because it changes the visibility of views found above.
        chechTwitterAuthentication();
    }

    private void chechTwitterAuthentication(){
        // When already logged in, the web view and spinner are hidden and only the compose box
        // remains.
        if(isTwitterLoggedInAlready()){
            mLoginWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        } else{
            new TwitterAssistant(this, TWITTER_LOGIN).execute();
        }
    }

    private void loginToTwitter() {
        // This runs on the background thread. It creates a fresh client from the consumer
        // credentials and stores it in the static field for the later token exchange.
        if(!isTwitterLoggedInAlready()){
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
            builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
            Configuration configuration = builder.build();
            TwitterFactory factory = new TwitterFactory(configuration);
            mTwitter = factory.getInstance();
            try{
                // On failure mRequestToken is cleared to null. openTwitterLoginDialog then shows
                // the authentication error.
                mRequestToken = mTwitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
            } catch(TwitterException ex){
                mRequestToken = null;
                ex.printStackTrace();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openTwitterLoginDialog(){
        // Called on the UI thread once loginToTwitter has finished. A null token means the request
        // failed.
        if(mRequestToken != null){
            mLoginWebView.setVisibility(View.VISIBLE);
            WebViewClient webViewClient = new WebViewController();
            mLoginWebView.setWebViewClient(webViewClient);
            // JavaScript is enabled so the sign-in page can run in the embedded view.
            mLoginWebView.getSettings().setJavaScriptEnabled(true);
            mLoginWebView.loadUrl(mRequestToken.getAuthenticationURL());
        }else{
            AppUtils.showAlert(WWFTwitterAuthentication.this,mResources.getString(R.string.follow_twitter),
                    mResources.getString(R.string.authentication_error));
        }
    }

    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return mSharedPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }

    private void loginResult(String url) {
        // The callback URL becomes args[0] for the exchange step.
        new TwitterAssistant(this, TWITTER_LOGIN_SUCCESS).execute(url);
    }

    private void saveAccessToken(String url) {
        Uri uri = Uri.parse(url);
        String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
        // On any exception nothing is saved, so loginSuccess sees no flag, shows the failure toast
        // and closes.
        try {
            // Get the access token
            AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, verifier);
            // Shared Preferences
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(PREF_KEY_OAUTH_TOKEN, accessToken.getToken());
            editor.putString(PREF_KEY_OAUTH_SECRET, accessToken.getTokenSecret());
            // Store login status - true
            editor.putBoolean(PREF_KEY_TWITTER_LOGIN, true);
            // commit writes synchronously, so the flag can already be read when loginSuccess
            // checks it in onPostExecute.
            editor.commit(); // save changes
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginSuccess() {
        // Reads the flag that saveAccessToken may just have written.
        if(isTwitterLoggedInAlready()){
            mLoginWebView.setVisibility(View.GONE);
        } else {
            AppUtils.showToastMessage(WWFTwitterAuthentication.this, mResources.getString(R.string.login_failed));
            finish();
        }
    }

    private boolean postToTwitter(String message){
        twitter4j.Status response = null;
        try {
            // A new client is built from the saved token for each post, not from the static
            // mTwitter. Posting therefore also works on a later launch where the login step was
            // skipped.
            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
            builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
            // Access Token
            String access_token = mSharedPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
            // Access Token Secret
            String access_token_secret = mSharedPreferences.getString(PREF_KEY_OAUTH_SECRET, "");
            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            TwitterFactory twitterFactory = new TwitterFactory(builder.build());
            Twitter twitter = twitterFactory.getInstance(accessToken);
            // The result is true only when updateStatus returns a status. A TwitterException gives
            // false.
            response = twitter.updateStatus(message);
            if(response != null) {
                return true;
            }
        } catch (TwitterException e) {
            return false;
        }
        return false;
    }

    private void tweetSuccess(Boolean isSuccess) {
        if(isSuccess){
            AppUtils.showToastMessage(WWFTwitterAuthentication.this,mResources.getString(R.string.posted_successfully));
            // Only on success is the portrait marked as shared and the share recorded with the
            // action and location from the extras.
            AppUtils.setSharedOrigami(WWFTwitterAuthentication.this, mPortraitKey);
            mShareTracker.shareSummary(mAction, DESTINATION, mLocation);
        }else{
            AppUtils.showToastMessage(WWFTwitterAuthentication.this,mResources.getString(R.string.posting_error));
        }
        // The screen closes whether the post worked or failed.
        finish();
    }

    private class WebViewController extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressBar != null)
                mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean catched = false;
            if (url.contains(TWITTER_CALLBACK_URL)) {
                catched = true;
                loginResult(url);
            }
            return catched;
        }
    }

    private class TwitterAssistant extends AsyncTask<String, String, String> {

        private Context mContext;
        /**
         * Set in doInBackground and read in onPostExecute. It is meaningful only for the post
         * action.
         */
        private boolean mIsSuccess;
        private int mActionType;

        public TwitterAssistant(Context context,int actionType) {
            mContext = context;
            mActionType = actionType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown on the UI thread before any background work starts.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // The login action is started with no arguments, so args[0] is read only for the
            // exchange and post actions.
            switch(mActionType){
                case TWITTER_LOGIN:{
                    loginToTwitter();
                    break;
                }
                case TWITTER_LOGIN_SUCCESS:{
                    saveAccessToken(args[0]);
                    break;
                }
                case TWITTER_POST:{
                    mIsSuccess = postToTwitter(args[0]);
                    break;
                }
                default:
                    break;
            }
            // The return value is unused. Results pass through mIsSuccess, the static token fields
            // and the shared preferences.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Back on the UI thread, this hides the spinner and then runs the follow-up for the
            // same action code.
            mProgressBar.setVisibility(View.GONE);
            if(mActionType == TWITTER_LOGIN){
                openTwitterLoginDialog();
            }else if(mActionType == TWITTER_LOGIN_SUCCESS){
                loginSuccess();
            }else if(mActionType == TWITTER_POST){
                tweetSuccess(mIsSuccess);
            }
        }
    }
}
