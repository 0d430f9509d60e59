// Stand-in for the Facebook SDK 3.x WebDialog (no Facebook web page here): a dialog that draws nothing.
// share() stands for the page's Share button: it posts and reports the post_id; closing the dialog
// (Back, cancel()) reports FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	public static class FeedDialogBuilder {
		private final Context mContext;
		private final Bundle mParams;
		private OnCompleteListener mListener;

		/** @throws FacebookException when the session is not open */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			if (session == null || !session.isOpened()) {
				throw new FacebookException("Attempted to use a Session that was not open.");
			}
			mContext = context;
			mParams = parameters == null ? new Bundle() : new Bundle(parameters);
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			mListener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(mContext, mParams, mListener);
		}
	}

	private final Bundle mParams;
	private final OnCompleteListener mListener;
	private boolean mCompleted;

	private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
		super(context);
		mParams = params;
		mListener = listener;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(null, new FacebookOperationCanceledException());
			}
		});
	}

	/** The user shares: the post goes to the feed, the dialog closes and reports the post_id. */
	public void share() {
		Bundle values = new Bundle();
		values.putString("post_id", Request.post("me/feed", mParams));
		complete(values, null);
		dismiss();
	}

	private void complete(Bundle values, FacebookException error) {
		if (mCompleted) {
			return;
		}
		mCompleted = true;
		if (mListener != null) {
			mListener.onComplete(values, error);
		}
	}
}
