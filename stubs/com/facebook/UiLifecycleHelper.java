// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: keeps an active session for the activity and its
// status callback registered while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

	private final Activity mActivity;
	private final Session.StatusCallback mCallback;
	private FacebookDialog.PendingCall mPendingCall;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	/** Makes sure a session is active: the one saved in the bundle, else a new one. */
	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session session = Session.restoreSession(mActivity, null, mCallback, savedInstanceState);
			if (session == null) {
				session = new Session(mActivity);
			}
			Session.setActiveSession(session);
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null && mCallback != null) {
			session.addCallback(mCallback);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null && mCallback != null) {
			session.removeCallback(mCallback);
		}
	}

	public void onDestroy() {
		mPendingCall = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		Session.saveSession(Session.getActiveSession(), outState);
	}

	/** Keeps the native dialog call whose result the activity waits for. */
	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		mPendingCall = pendingCall;
	}

	/** Hands a result on to the active session and ends the tracked dialog call. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(mActivity, requestCode, resultCode, data);
		}
		mPendingCall = null;
	}
}
