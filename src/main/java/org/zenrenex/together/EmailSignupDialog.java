/*
 * Dialog that collects an email address and posts it to a sign-up service in the background, then
 * replaces its heading and description with a thank-you or an error message depending on the
 * reply. onCreate binds the widgets, scales sizes by the screen width ratio and starts a sign-up
 * tracker. Either the go button or the keyboard Done action launches EmailsignUpRequesttask. The
 * task disables the edit box while the request runs, and the go button checks that enabled state.
 * The context passed in must be an Activity, because onCreate casts it to get the screen ratio.
 */
package org.zenrenex.together;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.zenrenex.together.tracking.EmailSignUpTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.WWFTextView;

public class EmailSignupDialog extends Dialog implements android.view.View.OnClickListener {

    // Layout Parameters for email edit text
    private static final int    EMAIL_EDIT_TEXT_WIDTH = 285;
    private static final int    EMAIL_EDIT_TEXT_HEIGHT = 65;
    /**
     * The go icon size at the standard screen width, scaled by the same ratio as the edit text.
     */
    private static final int    EMAIL_GO_ICON_WIDTH = 20;
    private static final int    EMAIL_GO_ICON_HEIGHT = 27;

    // Widgets
    WWFTextView                 mHeaderTxt;
    TextView                    mDescriptionTxt;
    ProgressBar                 mProgressBar;
    EditText                    mEmailEdit;
    ImageView                   mErrorImg;
    Context                     mContext;
    RelativeLayout              mEditTextContainerLayout;
    EmailSignUpTracker          mEmailSignUpTracker;

    public EmailSignupDialog(Context context) {
        super(context);
        // Kept for resources, assets and the Activity cast in onCreate.
        this.mContext = context;
    }

    public EmailSignupDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_email_sign_up);

        mHeaderTxt = (WWFTextView) findViewById(R.id.email_signup_dialog_heading);
        mDescriptionTxt = (TextView) findViewById(R.id.email_signup_dialog_description);
        mErrorImg = (ImageView) findViewById(R.id.email_signup_error_icon);
        ImageView closeButton = (ImageView) findViewById(R.id.email_signup_dialog_close_button);
        ImageView signUpClickButton = (ImageView) findViewById(R.id.email_signup_button);
        mEmailEdit = (EditText) findViewById(R.id.email_signup_dialog_textbox);
        mProgressBar = (ProgressBar) findViewById(R.id.email_signup_progress_bar);
        mEditTextContainerLayout = (RelativeLayout) findViewById(R.id.edit_text_conatiner);

        // The letter spacing and the line spacing below both scale with the screen width ratio,
        // e.g. 2.5 becomes 5.0 at ratio 2.
        mHeaderTxt.setCustomLetterSpacing((float) (2.5 * AppUtils.getScreenWidthRatio((Activity) mContext)));
        mHeaderTxt.setText(mContext.getResources().getString(R.string.get_email));
        mDescriptionTxt.setLineSpacing((float) (7.0 * AppUtils.getScreenWidthRatio((Activity) mContext)), 1);
        
        // Email Sign up Tracker
        mEmailSignUpTracker = new EmailSignUpTracker(mContext, "How you can help");
        // Marks the start of a sign-up; the close button ends the tracker with onDestroy.
        mEmailSignUpTracker.emailSignUpStart();

        AppUtils.setFont(mContext, mHeaderTxt, "fonts/wwf.ttf");
        AppUtils.setFont(mContext, mDescriptionTxt, "fonts/agaramondproitalic.ttf");

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/agaramondproitalic.ttf");
        mEmailEdit.setTypeface(tf);
        // Example: at ratio 2 the edit text becomes 570 by 130 px and the icon 40 by 54 px.
        mEmailEdit.setWidth((int) (EMAIL_EDIT_TEXT_WIDTH * AppUtils.getScreenWidthRatio((Activity) mContext)));
        mEmailEdit.setHeight((int) (EMAIL_EDIT_TEXT_HEIGHT * AppUtils.getScreenWidthRatio((Activity) mContext)));
        signUpClickButton.getLayoutParams().width = (int) (EMAIL_GO_ICON_WIDTH * AppUtils.getScreenWidthRatio((Activity) mContext));
        signUpClickButton.getLayoutParams().height = (int) (EMAIL_GO_ICON_HEIGHT * AppUtils.getScreenWidthRatio((Activity) mContext));

        mEmailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done sends only non-empty text. Returning false leaves the keyboard's default
                // Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    final String enteredEmail = mEmailEdit.getText().toString();
                    if (!TextUtils.isEmpty(enteredEmail)) {
                        new EmailsignUpRequesttask().execute(enteredEmail);
                    }
                }
                return false;
            }
        });
        closeButton.setOnClickListener(this);
        signUpClickButton.setOnClickListener(this);
    }

    // Posts the entered email address to the sign up service
    private class EmailsignUpRequesttask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request, so the box is disabled before any second
            // click can be handled.
            mProgressBar.setVisibility(View.VISIBLE);
            mEmailEdit.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // params comes from the execute() call: params[0] is the email entered.
            String emailId = params[0];

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("https://newsletter.example/t/app-email-android.php");

            // The request body is a single form-encoded field named email_address.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);
            nameValuePair.add(new BasicNameValuePair("email_address", emailId));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = httpClient.execute(httpPost);
                // getContentLength returns -1 when the length is unknown; that case and an empty
                // body both count as failure without reading.
                if (response.getEntity().getContentLength() > 0) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which does not affect the substring
                    // check below.
                    BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()), 65728);
                    while ((line = rd.readLine()) != null) {
                        sb.append(line);
                    }
                    rd.close();
                    // Success is decided only by the reply containing "success" in any case. The
                    // English locale keeps upper-casing independent of the device language.
                    if (sb.toString().toUpperCase(Locale.ENGLISH).contains("SUCCESS")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs on every path, including the returns above, so the
                // connection manager is always shut down; exceptions fall through to return false.
                httpClient.getConnectionManager().shutdown();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. Success hides the input area and shows the confirmation.
            // Failure restores the input, hides the progress bar and shows the error icon and
            // text, so the user can retry.
            if (result) {
                mEmailSignUpTracker.newEmailAdded();
                mEditTextContainerLayout.setVisibility(View.GONE);
                mHeaderTxt.setText(mContext.getString(R.string.thank_you));
                mDescriptionTxt.setText(mContext.getString(R.string.email_signup_confirmation));
            } else {

                mEmailEdit.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mErrorImg.setVisibility(View.VISIBLE);

                mHeaderTxt.setText(mContext.getString(R.string.email_error_heading));
                mDescriptionTxt.setText(mContext.getString(R.string.email_error_description));
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.email_signup_dialog_close_button:
                // Only the close button ends the tracker; the dialog is dismissed afterwards.
                mEmailSignUpTracker.onDestroy();
                dismiss();
                break;

            case R.id.email_signup_button:

                final String enteredEmail = mEmailEdit.getText().toString();

                // The enabled check blocks a second request while one is in flight, since
                // onPreExecute disables the box.
                if (!TextUtils.isEmpty(enteredEmail) && mEmailEdit.isEnabled()) {
                    new EmailsignUpRequesttask().execute(enteredEmail);
                }
                break;
        }
    }
}
