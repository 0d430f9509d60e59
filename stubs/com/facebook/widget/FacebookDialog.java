// Stand-in for the Facebook SDK 3.x native share dialog (no Facebook app or service here): it can be
// presented only where the Facebook app is installed, and presenting it posts the link at once.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Request;

public class FacebookDialog {

	private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	/** A presented dialog whose result comes back to the activity. */
	public static class PendingCall {
		PendingCall() {
		}
	}

	public static class ShareDialogBuilder {
		private final Activity mActivity;
		private String mDescription;
		private String mLink;

		public ShareDialogBuilder(Activity activity) {
			mActivity = activity;
		}

		public ShareDialogBuilder setDescription(String description) {
			mDescription = description;
			return this;
		}

		public ShareDialogBuilder setLink(String link) {
			mLink = link;
			return this;
		}

		/** @throws FacebookException when the Facebook app is not installed */
		public FacebookDialog build() {
			if (!canPresentShareDialog(mActivity, ShareDialogFeature.SHARE_DIALOG)) {
				throw new FacebookException(
						"Unable to create Intent; this likely means the Facebook app is not installed.");
			}
			Bundle params = new Bundle();
			params.putString("description", mDescription);
			params.putString("link", mLink);
			return new FacebookDialog(params);
		}
	}

	private final Bundle mParams;

	private FacebookDialog(Bundle params) {
		mParams = params;
	}

	/** True where the Facebook app is installed. */
	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		try {
			context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Hands the link to the Facebook app, which posts it to the user's feed. */
	public PendingCall present() {
		Request.post("me/feed", mParams);
		return new PendingCall();
	}
}
