/*
 * Builds a slide-down news panel under a "get more news" button, animates it open and closed, and
 * posts an entered email address to a remote form endpoint; a static helper also turns a view into
 * a bitmap. initializeMoreNewsPopUp styles the texts and wires the listeners. Tapping the button
 * calls openDropDown. The follow and visit entries call closeDropDown before acting, and the
 * sign-up button or the keyboard's done action reach emailSignUp, which starts an AsyncTask.
 * openDropDown and closeDropDown share the instance flag mAnimating, so only one of their
 * animation chains runs at a time, and each chain clears the flag at its last slide step.
 */
package org.zenrenex.together.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import org.zenrenex.together.R;
import org.zenrenex.together.ShareDialog;
import org.zenrenex.together.tracking.NewsTracker;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.WWFTextView;

/**
 * Class contains methods to be used across the application.
 *
 */
public class ViewUtils {

    /**
     * Address opened through an ACTION_VIEW intent by the visit-our-page handler.
     */
    private static final String VISIT_OUR_PAGE_URL = "http://www.nature-org.example/together";
    /**
     * Scale factor read from AppUtils for the current activity on each initializeMoreNewsPopUp
     * call and used there for letter spacing; for example, a ratio of 0.75 gives the button label
     * 4 × 0.75 = 3.
     */
    private float mScreenWidthRatio;
    /**
     * Height scale factor that multiplies the fixed line spacing of 2.5, so a ratio of 2 gives an
     * extra spacing of 5.
     */
    private float mScreenHeightRatio;
    /**
     * True from the start of an open or close chain until its slide animation ends; while it is
     * set, openDropDown and closeDropDown return without doing anything.
     */
    private boolean mAnimating;

    /**
     * Convert a View into a bitmap
     *
     * @param view View to be converted
     * @return Bitmap of the view
     */
    public static Bitmap viewToBitmap(View view) {
        // The cache must be enabled before buildDrawingCache renders into it; the returned bitmap
        // is the view's drawing cache, and caching stays enabled after the method returns.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Initialize the bottom layout that reveals the option for the user to receive email updates.
     *
     * @param getMoreNews The button when tapped will slide the bottom layout into view
     * @param width       Width of the drop down in pixels
     * @param rightMargin Right margin of the drop down in pixels
     */
    public void initializeMoreNewsPopUp(View getMoreNews, int width, int rightMargin) {
        // The context must be an Activity, because every cast below and the findViewById lookups
        // on the activity depend on it; any other context throws ClassCastException here.
        final Context context = getMoreNews.getContext();
        // Both ratios are stored in fields before any spacing is set, because the code below
        // multiplies by them.
        mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) context);
        mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) context);

        // The button label gets the bold asset font and letter spacing scaled by the width ratio.
        WWFTextView getMoreNewsText = (WWFTextView) getMoreNews.findViewById(R.id.get_more_news_text);
        getMoreNewsText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/wwf.ttf"), Typeface.BOLD);
        getMoreNewsText.setCustomLetterSpacing(4f * mScreenWidthRatio);
        getMoreNewsText.setText(context.getString(R.string.get_more_news));

        // The drop-down is looked up in the whole activity, not inside getMoreNews, and its layout
        // params must be RelativeLayout params or the cast below fails.
        final View getMoreNewsDropDown = ((Activity) context).findViewById(R.id.get_more_news_drop_down);

        // Set width and right margin so the "get_more_news_drop_down" lines up with its anchor
        RelativeLayout.LayoutParams getMoreNewsDropDownParams = (RelativeLayout.LayoutParams) getMoreNewsDropDown.getLayoutParams();
        // Both values are pixels supplied by the caller; setLayoutParams reapplies the changed
        // params so the next layout uses them.
        getMoreNewsDropDownParams.width = width;
        getMoreNewsDropDownParams.rightMargin = rightMargin;
        getMoreNewsDropDown.setLayoutParams(getMoreNewsDropDownParams);

        // Start initialising values
        WWFTextView getMoreNewsDropDownText = (WWFTextView) getMoreNewsDropDown.findViewById(R.id.get_more_news_drop_down_text);
        getMoreNewsDropDownText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/wwf.ttf"), Typeface.BOLD);
        // The drop-down title uses tighter spacing than the button label, 2.5 × ratio instead of 4
        // × ratio; for example, ratio 2 gives 5 against 8.
        getMoreNewsDropDownText.setCustomLetterSpacing((float) (2.5 * mScreenWidthRatio));
        getMoreNewsDropDownText.setText(context.getString(R.string.get_more_news));

        // The four body texts share one italic asset font through AppUtils.setFont.
        AppUtils.setFont(context, (TextView) getMoreNewsDropDown.findViewById(R.id.keep_up_to_date), "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(context, (EditText) getMoreNewsDropDown.findViewById(R.id.email_signup_edit_text), "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(context, (TextView) getMoreNewsDropDown.findViewById(R.id.email_signup_confirmation), "fonts/agaramondproitalic.ttf");
        AppUtils.setFont(context, (TextView) getMoreNewsDropDown.findViewById(R.id.email_signup_error_description_text), "fonts/agaramondproitalic.ttf");

        ((WWFTextView) getMoreNewsDropDown.findViewById(R.id.follow_us_text)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/wwf.ttf"), Typeface.BOLD);
        ((WWFTextView) getMoreNewsDropDown.findViewById(R.id.visit_our_page_text)).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/wwf.ttf"), Typeface.BOLD);

        ((ReducedLineSpacingTextView) getMoreNewsDropDown.findViewById(R.id.keep_up_to_date)).setLineSpacing((float) (2.5 * mScreenHeightRatio), 1);
        ((ReducedLineSpacingTextView) getMoreNewsDropDown.findViewById(R.id.email_signup_confirmation)).setLineSpacing((float) (2.5 * mScreenHeightRatio), 1);
        ((ReducedLineSpacingTextView) getMoreNewsDropDown.findViewById(R.id.email_signup_error_description_text)).setLineSpacing((float) (2.5 * mScreenHeightRatio), 1);

        ((WWFTextView) getMoreNewsDropDown.findViewById(R.id.follow_us_text)).setCustomLetterSpacing(4f * mScreenWidthRatio);
        ((WWFTextView) getMoreNewsDropDown.findViewById(R.id.follow_us_text)).setText(context.getString(R.string.news_follow_us));
        ((WWFTextView) getMoreNewsDropDown.findViewById(R.id.visit_our_page_text)).setCustomLetterSpacing(4f * mScreenWidthRatio);
        ((WWFTextView) getMoreNewsDropDown.findViewById(R.id.visit_our_page_text)).setText(context.getString(R.string.visit_our_page));

        // The container is the unit that openDropDown and closeDropDown show and hide; the inner
        // drop-down is what slides.
        final View getMoreNewsDropDownContainer = ((Activity) context).findViewById(R.id.get_more_news_drop_down_container);

        // A new tracker is created per click, records the event and is destroyed right away. The
        // drop-down then starts closing, and the dialog opens at the same time as that animation.
        getMoreNewsDropDown.findViewById(R.id.follow_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from tracking, closing or the dialog is printed and swallowed, so
                // the click never crashes the activity.
                try {
                    NewsTracker newsTracker = new NewsTracker(context, null);
                    newsTracker.followUsClick();
                    newsTracker.onDestroy();

                    closeDropDown(getMoreNewsDropDownContainer);

                    ShareDialog dialog = new ShareDialog(context);
                    dialog.show();
                    // The size is set after show(), scaled from 805 by 430: a width ratio of 0.5
                    // gives 402 by 215 pixels.
                    dialog.getWindow().setLayout((int) (AppUtils.getScreenWidthRatio((Activity) context) * 805), (int) (AppUtils.getScreenWidthRatio((Activity) context) * 430));
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

        // If starting the browser intent throws, for example when no activity can handle it, the
        // catch shows the no_browser toast instead.
        getMoreNewsDropDown.findViewById(R.id.visit_our_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    NewsTracker newsTracker = new NewsTracker(context, null);
                    newsTracker.visitOurWebsiteClick();
                    newsTracker.onDestroy();

                    closeDropDown(getMoreNewsDropDownContainer);

                    Intent intentWWF = new Intent(Intent.ACTION_VIEW, Uri.parse(VISIT_OUR_PAGE_URL));
                    context.startActivity(intentWWF);
                } catch (Exception ex) {
                    Toast.makeText(context, context.getString(R.string.no_browser), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        });

        // Records the tap, then hands the whole drop-down to emailSignUp, which validates the
        // input and sends it.
        getMoreNewsDropDown.findViewById(R.id.email_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsTracker newsTracker = new NewsTracker(context, null);
                newsTracker.emailSignUpclick();
                newsTracker.onDestroy();
                emailSignUp(getMoreNewsDropDown);
            }
        });

        ((EditText) getMoreNewsDropDown.findViewById(R.id.email_signup_edit_text)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's done action submits. Returning false leaves the action
                // unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    emailSignUp(getMoreNewsDropDown);
                }
                return false;
            }
        });

        getMoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 500 ms is the slide duration only; the fade of the label before it is fixed at
                // 500 ms inside openDropDown.
                openDropDown(getMoreNewsDropDownContainer, 500);
            }
        });
    }

    /**
     * Open the view that allows user to input their email id.
     *
     * @param getMoreNewsDropDownContainer Container holding the drop down
     * @param duration                     Animation duration in milliseconds
     */
    public void openDropDown(final View getMoreNewsDropDownContainer, final int duration) {

        // A tap during any running open or close chain is ignored rather than queued.
        if (!mAnimating) {
            mAnimating = true;
            // Fade out text
            final Context context = getMoreNewsDropDownContainer.getContext();
            // The button label and open arrow are found in the activity, not in the container, and
            // fade from 1 to 0 together before the panel appears.
            final TextView textView = (TextView) ((Activity) context).findViewById(R.id.get_more_news_text);
            final ImageView imageView = (ImageView) ((Activity) context).findViewById(R.id.news_arrow_open);
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator fadeOutText = ObjectAnimator.ofFloat(textView, "alpha", 1, 0);
            ObjectAnimator fadeOutImage = ObjectAnimator.ofFloat(imageView, "alpha", 1, 0);
            animatorSet.playTogether(fadeOutText, fadeOutImage);
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE, unlike GONE, keeps the container in layout, so the posted
                    // runnable can read the drop-down's real height after the next layout pass.
                    getMoreNewsDropDownContainer.setVisibility(View.INVISIBLE);

                    final ImageView closeArrow = (ImageView) getMoreNewsDropDownContainer.findViewById(R.id.news_arrow_close);
                    final View getMoreNewsDropDown = getMoreNewsDropDownContainer.findViewById(R.id.get_more_news_drop_down);

                    // Posting defers the height read until the view has been laid out; read
                    // immediately, the height could still be zero and the slide would not move.
                    getMoreNewsDropDown.post(new Runnable() {
                        public void run() {
                            int height = getMoreNewsDropDown.getHeight();

                            // The drop-down slides from one full height above its resting place
                            // down to it; for a height of 300 it starts at -300.
                            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getMoreNewsDropDown,
                                    "translationY", -height, 0);
                            objectAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    // The container becomes visible only when the slide starts, so
                                    // the panel never shows at its resting position first. The
                                    // close arrow is reset to transparent before it fades in.
                                    getMoreNewsDropDownContainer.setVisibility(View.VISIBLE);
                                    closeArrow.setAlpha(0f);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ObjectAnimator fadeInButton = ObjectAnimator.ofFloat(closeArrow, "alpha", 0, 1);
                                    fadeInButton.start();
                                    // The flag is cleared once the slide ends, while the
                                    // close-arrow fade-in started just before may still be
                                    // running.
                                    mAnimating = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            objectAnimator.setDuration(duration);
                            objectAnimator.start();
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Hide the view that allows user to input their email id.
     *
     * @param getMoreNewsDropDownContainer Container holding the drop down
     */
    public void closeDropDown(final View getMoreNewsDropDownContainer) {

        // Same guard as openDropDown: a close request during any running chain is dropped.
        if (!mAnimating) {
            mAnimating = true;
            final ImageView closeArrow = (ImageView) getMoreNewsDropDownContainer.findViewById(R.id.news_arrow_close);
            // The close arrow fades out first at the ObjectAnimator default duration, and the
            // panel starts to slide up only when that fade ends.
            ObjectAnimator fadeOutButton = ObjectAnimator.ofFloat(closeArrow, "alpha", 1, 0);
            fadeOutButton.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ((EditText) getMoreNewsDropDownContainer.findViewById(R.id.email_signup_edit_text)).setText("");
                    getMoreNewsDropDownContainer.findViewById(R.id.email_signup_edit_text).setVisibility(View.VISIBLE);
                    getMoreNewsDropDownContainer.findViewById(R.id.email_signup_button).setVisibility(View.VISIBLE);
                    getMoreNewsDropDownContainer.findViewById(R.id.email_signup_confirmation).setVisibility(View.GONE);
                    getMoreNewsDropDownContainer.findViewById(R.id.email_signup_progress_bar).setVisibility(View.GONE);
                    getMoreNewsDropDownContainer.findViewById(R.id.email_signup_error_description).setVisibility(View.GONE);
                    final View getMoreNewsDropDown = getMoreNewsDropDownContainer.findViewById(R.id.get_more_news_drop_down);

                    // No post is needed here because the panel is already laid out from opening.
                    // It slides from 0 to -height, for example from 0 to -300.
                    int height = getMoreNewsDropDown.getHeight();
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(getMoreNewsDropDown,
                            "translationY", 0, -height);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // GONE removes the container from layout once it has slid out of
                            // sight.
                            getMoreNewsDropDownContainer.setVisibility(View.GONE);

                            // Fade in text
                            final Context context = getMoreNewsDropDownContainer.getContext();
                            // The label and open arrow fade back from 0 to 1 over 500 ms,
                            // reversing the fade done in openDropDown.
                            TextView textView = (TextView) ((Activity) context).findViewById(R.id.get_more_news_text);
                            ImageView imageView = (ImageView) ((Activity) context).findViewById(R.id.news_arrow_open);
                            AnimatorSet animatorSetForText = new AnimatorSet();
                            ObjectAnimator fadeInText = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
                            ObjectAnimator fadeInimage = ObjectAnimator.ofFloat(imageView, "alpha", 0, 1);
                            animatorSetForText.playTogether(fadeInText, fadeInimage);
                            animatorSetForText.setDuration(500);
                            animatorSetForText.start();
                            // The flag is cleared at the start of the label fade, not at its end.
                            mAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    objectAnimator.setDuration(500);
                    objectAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            fadeOutButton.start();
        }
    }

    /**
     * Register the email id by sending it to the sign-up service.
     *
     * @param getMoreNewsDropDown The popup view containing all the email explanation text
     */
    private void emailSignUp(final View getMoreNewsDropDown) {
        // The progress bar shows while a request runs, and the same address is not sent twice.
        if (getMoreNewsDropDown.findViewById(R.id.email_signup_progress_bar).getVisibility() == View.VISIBLE) {
            return;
        }
        try {
            // Check network connection
            final Context context = getMoreNewsDropDown.getContext();

            // The network check comes first; with no network an alert is shown and the entered
            // text is never read.
            if (AppUtils.isNetworkAvailable(context)) {

                String enteredText = ((EditText) getMoreNewsDropDown.findViewById(R.id.email_signup_edit_text)).getText().toString();

                if (!TextUtils.isEmpty(enteredText.trim())) {
                    // A new task is built for every request because an AsyncTask instance can
                    // execute only once.
                    EmailsignUpRequesttask email = new EmailsignUpRequesttask(getMoreNewsDropDown);
                    email.execute(enteredText);
                } else {
                    Toast.makeText(context, context.getString(R.string.empty_email_id), Toast.LENGTH_SHORT).show();
                }

            } else {
                AppUtils.showAlert(context, context.getString(R.string.news_email_signup_no_network_title), context.getString(R.string.news_email_signup_no_network_message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Class to perform email notification signup service call.
     */
    private class EmailsignUpRequesttask extends AsyncTask<String, Void, Boolean> {

        /**
         * The drop-down whose progress bar, error, field, button and confirmation the task toggles
         * on the UI thread.
         */
        View getMoreNewsDropDown;

        public EmailsignUpRequesttask(View view) {
            this.getMoreNewsDropDown = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request. Showing the progress bar here also makes
            // emailSignUp's guard reject further submits until onPostExecute hides it.
            getMoreNewsDropDown.findViewById(R.id.email_signup_progress_bar).setVisibility(View.VISIBLE);
            getMoreNewsDropDown.findViewById(R.id.email_signup_error_description).setVisibility(View.GONE);

        }

        @Override
        protected Boolean doInBackground(String... email) {

            // Only the first argument is used; emailSignUp always passes exactly one.
            String emailValue = email[0];

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://blogs-host.example/t/app-email-android.php");

            // The body is one form-encoded field, email_address, holding the text as entered.
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(1);

            nameValuePair.add(new BasicNameValuePair("email_address", emailValue));

            try {
                post.setEntity(new UrlEncodedFormEntity(nameValuePair));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                HttpResponse response = client.execute(post);
                // Only a body with a positive declared length is read. An empty body or an unknown
                // length, which is reported as negative, falls through to return false.
                if (response.getEntity().getContentLength() > 0) {
                    // Lines are joined without separators, so the check below sees the body as a
                    // single string.
                    BufferedReader br = new BufferedReader(new InputStreamReader((response.getEntity().getContent())), 65728);
                    String line = null;

                    StringBuilder sb = new StringBuilder();

                    try {
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        br.close();
                    }
                    String result = sb.toString();
                    // Success means the body contains "SUCCESS" in any letter case. An English
                    // locale for upper-casing keeps the match independent of the device language;
                    // for example, "ok: success" gives true.
                    if (result.toUpperCase(Locale.ENGLISH).contains("SUCCESS")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // Runs on every path, including the returns inside the try, so the client's
                // connections are always shut down.
                client.getConnectionManager().shutdown();
            }
            // Protocol and I/O failures, and responses without a readable body, all end here as
            // failure.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            // Runs on the UI thread with the background result. The progress bar is always hidden.
            // On success the field and button are replaced by the confirmation; on failure only
            // the error is shown, and the field stays filled for a retry.
            getMoreNewsDropDown.findViewById(R.id.email_signup_progress_bar).setVisibility(View.GONE);
            if (response) {
                getMoreNewsDropDown.findViewById(R.id.email_signup_edit_text).setVisibility(View.GONE);
                getMoreNewsDropDown.findViewById(R.id.email_signup_button).setVisibility(View.GONE);
                getMoreNewsDropDown.findViewById(R.id.email_signup_confirmation).setVisibility(View.VISIBLE);
            } else {
                getMoreNewsDropDown.findViewById(R.id.email_signup_error_description).setVisibility(View.VISIBLE);
            }
        }

    }


}
