/*
 * Single entry point for sharing to Facebook, Twitter or email. Facebook calls and the activity
 * lifecycle calls are forwarded to one WWFFacebook built in the constructor. Facebook and Twitter
 * sharing first check for a network connection and show an alert when offline. Email does not
 * check. initilizeFacebookSession must run before the other forwarded lifecycle calls, because the
 * forwarded methods rely on state that it creates.
 */
package org.zenrenex.together.social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;

import org.zenrenex.together.R;
import org.zenrenex.together.tracking.ShareTracker;
import org.zenrenex.together.utils.AppUtils;

public class WWFSocialHelper {
	private Activity mActivity;
	private WWFFacebook mWWFFacebook;
	private Resources mResources;

	public WWFSocialHelper(Activity activity) {
		this.mActivity = activity;
		mResources = mActivity.getResources();
		mWWFFacebook = new WWFFacebook(mActivity);
	}

	/**
	 * Method to share the content on facebook
	 * 
	 * @param message
	 * @param shareLink
	 */
	public void shareWithFacebook(String message, String shareLink,
			String portraitKey, String action, String location) {
		// When offline, nothing is passed to WWFFacebook, so no session state or stored share data
		// changes.
		if (AppUtils.isNetworkAvailable(mActivity)) {
			mWWFFacebook.shareWithFacebook(message, shareLink, portraitKey,
					action, location);
		} else {
			AppUtils.showAlert(mActivity, mResources.getString(R.string.alert_dialog_title),
					mResources.getString(R.string.alert_dialog_message));
		}
	}

	public void initilizeFacebookSession(Bundle savedInstanceState) {
		if (mWWFFacebook != null) {
			mWWFFacebook.initilizeFacebookSession(savedInstanceState);
		}
	}

	public void onResume() {
		if (mWWFFacebook != null) {
			mWWFFacebook.onResume();
		}
	}

	public void saveInstanceState(Bundle outState) {
		if (mWWFFacebook != null) {
			mWWFFacebook.saveInstanceState(outState);
		}
	}

	public void setFacebookLoginResult(int requestCode, int responseCode,
			Intent data) {
		if (mWWFFacebook != null) {
			mWWFFacebook.setFacebookLoginResult(requestCode, responseCode, data);
		}
	}

	public void onPause() {
		if (mWWFFacebook != null) {
			mWWFFacebook.onPause();
		}
	}

	public void onDestroy() {
		if (mWWFFacebook != null) {
			mWWFFacebook.onDestroy();
		}
	}

	public void addCallback() {
		if (mWWFFacebook != null) {
			mWWFFacebook.addCallback();
		}
	}

	public void removeCallback() {
		if (mWWFFacebook != null) {
			mWWFFacebook.removeCallback();
		}
	}

	/**
	 * Method to share on twitter
	 * 
	 * @param message
	 */
	public void shareWithTwitter(String message, String portraitKey,
			String action, String location) {
		if (AppUtils.isNetworkAvailable(mActivity)) {
			// Twitter is handled by a separate activity, and these string keys are the only
			// channel for the share data. The portrait key is added only when non-null, while
			// action and location are added even when null.
			Intent intent = new Intent(mActivity, WWFTwitterAuthentication.class);
			intent.putExtra("intent_extras_message_body", message);
			if (portraitKey != null) {
				intent.putExtra("intent_extras_animal_portrait_key", portraitKey);
			}
			intent.putExtra("intent_extras_tracker_action", action);
			intent.putExtra("intent_extras_tracker_location", location);
			mActivity.startActivity(intent);
			mActivity.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			AppUtils.showAlert(mActivity, mResources.getString(R.string.alert_dialog_title),
					mResources.getString(R.string.alert_dialog_message));
		}
	}

	/**
	 * Shares information through Email.
	 * 
	 * @param subject
	 *            Set the subject text of the Email.
	 * @param body
	 *            Set the body text of the Email.
	 */
	public void shareWithEMail(String subject, String body, String portraitKey,
			String action, String location) {
		// The message/rfc822 type limits the chooser to apps that handle email-style messages.
		// Html.fromHtml turns HTML markup in the body into styled text.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent
				.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
		mActivity.startActivity(emailIntent);
		// These run as soon as the mail app is launched, not after it sends, so they record that
		// the share was started even if the user abandons it.
		AppUtils.setSharedOrigami(mActivity, portraitKey);
		new ShareTracker(mActivity).shareSummary(action, "Email",location);
	}
}
