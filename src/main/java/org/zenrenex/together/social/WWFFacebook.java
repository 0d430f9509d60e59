package org.zenrenex.together.social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import org.zenrenex.together.R;
import org.zenrenex.together.tracking.ShareTracker;
import org.zenrenex.together.utils.AppUtils;

/**
 * WWFFacebook class is responsible for posting share on facebook wall.It creates
 * facebook session and then open a dialog for share.
 */
public class WWFFacebook implements WWFFacebookDialog.OnFacebookPostClickListener {

	private UiLifecycleHelper uiHelper;
	private Activity mActivity;
	private String mShareLink;
	private Resources mResources;
	private boolean mIsPostClick;
	private String mMessage;
	private static final String PUBLISH_ACTION_PERMISSION = "publish_actions";
	private static final String PUBLISH_STREAM_PERMISSION = "publish_stream";
	private static final String KEY_MY_WALL = "me/feed";
	private static final String KEY_LINK = "link";
	private static final String KEY_MESSAGE = "message";
	private WWFFacebookDialog mFacebookDialog;
	private boolean mIsPresentShareDialog;
	private String mPortraitKey;
	private ShareTracker mShareTracker;
	private String mAction;
	private String mLocation;
	private static final String DESTINATION = "Facebook";

	public WWFFacebook(Activity activity) {
		mActivity = activity;
		mResources = mActivity.getResources();
		mShareTracker = new ShareTracker(mActivity);
	}

	/**
	 * setFacebookLoginResult method passes the activity result on to the
	 * active facebook session.
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void setFacebookLoginResult(int requestCode, int resultCode,
			Intent data) {
		// Assumes initilizeFacebookSession has run first; otherwise uiHelper is null and this
		// call throws. The helper passes the result on to the active session as well.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * initilizeFacebookSession method is used to check if the facebook session
	 * is created or not.If session is not created a new session and add a
	 * callback for that session.
	 * 
	 * @param savedInstanceState
	 */
	public void initilizeFacebookSession(Bundle savedInstanceState) {
		Session session = null;
		// An existing active session is reused as is, so state restored from the bundle only
		// applies when no session is active yet.
		session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(mActivity, null,
						mStatusCallback, savedInstanceState);
			}
			if (session == null) {
				// Falls back to a fresh session when there is no saved state or restoring it gave
				// nothing, so an active session is always set afterwards.
				session = new Session(mActivity);
			}
			Session.setActiveSession(session);
		}
		// The helper is created on every call, and onResume, onPause, onDestroy and
		// saveInstanceState all dereference it, so this method must run before any of them.
		uiHelper = new UiLifecycleHelper(mActivity, mStatusCallback);
		uiHelper.onCreate(savedInstanceState);
		// Checked once here and cached; every later share chooses between the native share dialog
		// and the web feed dialog from this flag.
		mIsPresentShareDialog = FacebookDialog
				.canPresentShareDialog(mActivity,
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
	}

	public void onResume() {
		uiHelper.onResume();
	}

	/**
	 * saveInstanceState method is used to save the instance of the session.
	 * 
	 * @param sessionState
	 *            Bundle class type paramamter.
	 */
	public void saveInstanceState(Bundle sessionState) {
		Session session = Session.getActiveSession();
		// The session is saved before the helper writes its own state into the same bundle, which
		// is the bundle restoreSession reads back.
		Session.saveSession(session, sessionState);
		uiHelper.onSaveInstanceState(sessionState);
	}

	/**
	 * addCallback method is used to add a new callback for facebook session.
	 */
	public void addCallback() {
		Session session = Session.getActiveSession();
		session.addCallback(mStatusCallback);
	}

	/**
	 * This method is used to remove if there is any callback added for facebook
	 * session.
	 */
	public void removeCallback() {
		Session session = Session.getActiveSession();
		session.removeCallback(mStatusCallback);
	}

	public void onPause() {
		uiHelper.onPause();
	}

	public void onDestroy() {
		uiHelper.onDestroy();
	}

	// Callback for Facebook session state changes.
	private Session.StatusCallback mStatusCallback = new Session.StatusCallback() {

		@Override
		public void call(final Session session, SessionState state,
				Exception exception) {
			// Any callback whose session is opened, or which already has publish_actions, goes to
			// checkSessionState; a session that is neither produces no action.
			if (session.isOpened()
					|| session.getPermissions().contains(
							PUBLISH_ACTION_PERMISSION)) {
				checkSessionState(session, state, exception);
			} else if (session.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(
						mActivity).setCallback(this);
				List<String> permissions = new ArrayList<String>();
				permissions.add(PUBLISH_ACTION_PERMISSION);
				openRequest.setPermissions(permissions);
				session.openForPublish(openRequest);

			}
		}
	};

	/**
	 * shareWithFacebook is the method defined for posting share on facebook
	 * wall.It check through session is there and through them it posts on
	 * facebook wall.
	 * 
	 * @param message
	 * @param shareLink
	 * @param portraitKey
	 * @param action
	 * @param location
	 */
	public void shareWithFacebook(String message, String shareLink,
			String portraitKey, String action, String location) {
		mMessage = message;
		mShareLink = shareLink;
		mPortraitKey = portraitKey;
		mAction = action;
		mLocation = location;
		// Stays true after the first share request, so later session state changes will show the
		// share UI again.
		mIsPostClick = true;
		Session session = Session.getActiveSession();
		// An open session or the publish permission alone is enough to show the share UI;
		// otherwise a login is started and the share resumes from the status callback.
		boolean isPermissionUpdated = session.getPermissions().contains(
				PUBLISH_ACTION_PERMISSION);
		if (session.isOpened() || isPermissionUpdated) {
			showFacebookAlert();
		} else
			loginToFacebook();
	}

	/**
	 * Method to open facebook login dialog.
	 */
	private void loginToFacebook() {
		Session session = Session.getActiveSession();
		// A session that was created but never opened is opened in place; a closed or missing one
		// is replaced through openActiveSession.
		if (session != null && !session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(mActivity)
					.setCallback(mStatusCallback));
		} else {
			Session.openActiveSession(mActivity, true, mStatusCallback);
		}
	}

	/**
	 * checkSessionState method is used to verify the state of the session.
	 * 
	 * @param session
	 *            Session variable type.
	 * @param state
	 *            SessionState variable type.
	 * @param exception
	 *            Exception variable type.
	 */
	private void checkSessionState(Session session, SessionState state,
			Exception exception) {
		// Cancellation and refused authorization are reported before the token-update check, so
		// either error wins over the state.
		if (exception instanceof FacebookOperationCanceledException
				|| exception instanceof FacebookAuthorizationException) {
			AppUtils.showAlert(mActivity, mResources.getString(R.string.cancelled),
					mResources.getString(R.string.permission_not_granted));
		} else if (state == SessionState.OPENED_TOKEN_UPDATED) {
			AppUtils.showAlert(mActivity, mResources.getString(R.string.cancelled),
					mResources.getString(R.string.session_busy));
		}else if(mIsPostClick) {
			showFacebookAlert();
		}
	}

	private void showFacebookAlert() {
		try {
			if (mIsPresentShareDialog) {// In case facebook app is present in
										// user device use facebook sharing
										// native dialog.
				FacebookDialog shareDialog = createShareDialogBuilderForLink()
						.build();
				// Registering the pending call lets the lifecycle helper deliver the native
				// dialog's result when the activity returns.
				uiHelper.trackPendingDialogCall(shareDialog.present());

			}

			else {
				publishFeedDialog();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * postToFacebookWall method is used to create request object for facebook
	 * wall posting.
	 * 
	 * @param message
	 */
	private void postToFacebookWall(String message) {
		Bundle params = new Bundle();
		params.putString(KEY_MESSAGE, message);
		params.putString(KEY_LINK, mShareLink);
		Session session = Session.getActiveSession();
		boolean hasPermissions = session.getPermissions().contains(
				PUBLISH_ACTION_PERMISSION);
		// Without publish_actions only the permission request is made; the wall post is not sent
		// here and has to be requested again.
		if (!hasPermissions) {
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					mActivity, PUBLISH_ACTION_PERMISSION));
		} else {
			Request.Callback callback = new Request.Callback() {

				@Override
				public void onCompleted(Response response) {
					FacebookRequestError error = response.getError();
					if (error != null) {
						AppUtils.showToastMessage(mActivity, error.getErrorMessage());
					} else {
						AppUtils.showToastMessage(mActivity, 
								mResources.getString(R.string.posted_successfully));
						// Marking the share and tracking it happen only when the Graph request
						// reports no error.
						AppUtils.setSharedOrigami(mActivity,mPortraitKey);
						mShareTracker.shareSummary(mAction, DESTINATION,
								mLocation);
					}
					// Dismissed on both success and error, so mFacebookDialog must be set before
					// this request is sent.
					mFacebookDialog.dismiss();
				}
			};
			Request request = new Request(Session.getActiveSession(),
					KEY_MY_WALL, params, HttpMethod.POST, callback);

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	@Override
	public void onFacebookPostClick(String message) {

		// The message passed in is not used; both paths share mMessage and mShareLink from the
		// last shareWithFacebook call.
		if (mIsPresentShareDialog) {
			FacebookDialog shareDialog = createShareDialogBuilderForLink()
					.build();
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			publishFeedDialog();
		}
	}

	private FacebookDialog.ShareDialogBuilder createShareDialogBuilderForLink() {
		return new FacebookDialog.ShareDialogBuilder(mActivity).setDescription(mMessage).setLink(
				mShareLink);
	}

	private void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("description", mMessage);
		params.putString(KEY_LINK, mShareLink);
		 
		params.putString(KEY_MESSAGE, "message");
		
		
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(mActivity,
				Session.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							final String postId = values.getString("post_id");
							// A result without an error but also without post_id is treated as the
							// user cancelling.
							if (postId != null) {
								Toast.makeText(mActivity,
										mResources.getString(R.string.posted_successfully),
										Toast.LENGTH_LONG)
										.show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(
										mActivity.getApplicationContext(),
										"Publish cancelled",
										Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(mActivity.getApplicationContext(),
									"Publish cancelled", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Generic, ex: network error
							Toast.makeText(mActivity.getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}
					}

				}).build();
		feedDialog.show();
	}

}
