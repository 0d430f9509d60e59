// Stand-in for the Facebook SDK 3.x Session (no Facebook service here): opening it signs the user in at
// once with the permissions asked for; state changes reach the callbacks on the main looper.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {

	private static final String SAVE_SESSION_KEY = "com.facebook.sdk.Session.saveSessionKey";
	private static final String SAVED_STATE = "state";
	private static final String SAVED_PERMISSIONS = "permissions";

	private static Session sActiveSession;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback mCallback;
		private List<String> mPermissions = Collections.emptyList();

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			mPermissions = new ArrayList<String>(permissions);
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, String... permissions) {
			mPermissions = Arrays.asList(permissions);
		}
	}

	public Session(Context context) {
	}

	public static synchronized Session getActiveSession() {
		return sActiveSession;
	}

	public static synchronized void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * Opens a new active session with the login UI; without it there is no cached token to open
	 * from, so nothing is opened and null returned.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	/** Writes the session's state and permissions into the bundle, for restoreSession. */
	public static void saveSession(Session session, Bundle bundle) {
		if (session == null || bundle == null) {
			return;
		}
		Bundle saved = new Bundle();
		synchronized (session) {
			saved.putString(SAVED_STATE, session.mState.name());
			saved.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.mPermissions));
		}
		bundle.putBundle(SAVE_SESSION_KEY, saved);
	}

	/** The session saved in the bundle, with the callback added; null when none was saved. */
	public static Session restoreSession(Context context, TokenCachingStrategy cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		Bundle saved = bundle == null ? null : bundle.getBundle(SAVE_SESSION_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.mState = SessionState.valueOf(saved.getString(SAVED_STATE));
		ArrayList<String> permissions = saved.getStringArrayList(SAVED_PERMISSIONS);
		if (permissions != null) {
			session.mPermissions.addAll(permissions);
		}
		if (callback != null) {
			session.addCallback(callback);
		}
		return session;
	}

	/** No login activity is ever started, so there is no result to take. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	public void addCallback(StatusCallback callback) {
		synchronized (mCallbacks) {
			if (callback != null && !mCallbacks.contains(callback)) {
				mCallbacks.add(callback);
			}
		}
	}

	public void removeCallback(StatusCallback callback) {
		synchronized (mCallbacks) {
			mCallbacks.remove(callback);
		}
	}

	public synchronized SessionState getState() {
		return mState;
	}

	public synchronized boolean isOpened() {
		return mState.isOpened();
	}

	public synchronized boolean isClosed() {
		return mState.isClosed();
	}

	public synchronized List<String> getPermissions() {
		return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
	}

	public void openForRead(OpenRequest openRequest) {
		open(openRequest);
	}

	public void openForPublish(OpenRequest openRequest) {
		open(openRequest);
	}

	/** Grants the permissions on the main looper, as OPENED_TOKEN_UPDATED. */
	public void requestNewPublishPermissions(final NewPermissionsRequest newPermissionsRequest) {
		synchronized (this) {
			if (!mState.isOpened()) {
				throw new UnsupportedOperationException(
						"Session: an attempt was made to request new permissions for a session that is not currently open.");
			}
		}
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (Session.this) {
					addPermissions(newPermissionsRequest.mPermissions);
				}
				setState(SessionState.OPENED_TOKEN_UPDATED);
			}
		});
	}

	/** OPENING now, then OPENED with the requested permissions on the main looper. */
	private void open(final OpenRequest openRequest) {
		synchronized (this) {
			if (mState != SessionState.CREATED && mState != SessionState.CREATED_TOKEN_LOADED) {
				throw new UnsupportedOperationException(
						"Session: an attempt was made to open a session that has a pending request.");
			}
		}
		if (openRequest != null) {
			addCallback(openRequest.mCallback);
		}
		setState(SessionState.OPENING);
		mHandler.post(new Runnable() {
			public void run() {
				synchronized (Session.this) {
					if (openRequest != null) {
						addPermissions(openRequest.mPermissions);
					}
				}
				setState(SessionState.OPENED);
			}
		});
	}

	private void addPermissions(List<String> permissions) {
		for (String permission : permissions) {
			if (!mPermissions.contains(permission)) {
				mPermissions.add(permission);
			}
		}
	}

	/** Moves to the state and calls every callback with it on the main looper. */
	private void setState(final SessionState state) {
		synchronized (this) {
			mState = state;
		}
		final List<StatusCallback> callbacks;
		synchronized (mCallbacks) {
			callbacks = new ArrayList<StatusCallback>(mCallbacks);
		}
		mHandler.post(new Runnable() {
			public void run() {
				for (StatusCallback callback : callbacks) {
					callback.call(Session.this, state, null);
				}
			}
		});
	}
}
