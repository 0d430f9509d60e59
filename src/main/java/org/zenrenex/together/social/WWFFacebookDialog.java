/*
 * Shows an editable copy of a share message in an untitled dialog sized against the screen. Post
 * shows a progress bar and passes the edited text to the listener given at construction. Cancel
 * only dismisses. Nothing in this class hides the progress bar or closes the dialog after Post, so
 * any further handling is left to the listener.
 */
package org.zenrenex.together.social;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;

/**
 * WWFFacebookDialog class is responsible for showing dialog when using Graph
 * API.
 * 
 */
public class WWFFacebookDialog extends Dialog {

	private Context mContext;
	private String mMessage;
	private EditText mFacebookShareText;
	private OnFacebookPostClickListener mOnFacebookPostClickListener;

	public WWFFacebookDialog(Context context, String message,
			OnFacebookPostClickListener onFacebookPostClickListener) {
		super(context);
		this.mContext = context;
		this.mMessage = message;
		this.mOnFacebookPostClickListener = onFacebookPostClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_dialog_layout);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.facebook_share_dialog);
		FrameLayout.LayoutParams mainParms = (FrameLayout.LayoutParams) mainLayout
				.getLayoutParams();
		// The context is cast to Activity here, so it must be an Activity or this line throws
		// ClassCastException. The width is half the screen width, and the height is 20 of the grid
		// units reported by AppUtils.
		mainParms.width = AppUtils.getScreenWidth((Activity) mContext) / 2;
		mainParms.height = AppUtils.getScreenHeightGridUnit(mContext) * 20;
		mFacebookShareText = (EditText) findViewById(R.id.facebook_share_text);
		mFacebookShareText.setText(mMessage);
		// Moves the cursor to the end of the prefilled text so the user types after it. The null
		// guard is needed because length() on a null message would throw.
		if (mMessage != null) {
			mFacebookShareText.setSelection(mMessage.length());
		}

		Button buttonPost = (Button) findViewById(R.id.button_post);
		buttonPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ProgressBar) findViewById(R.id.progress_bar))
						.setVisibility(View.VISIBLE);
				// Passes the current, possibly edited, text of the field rather than the message
				// given to the constructor.
				mOnFacebookPostClickListener.onFacebookPostClick(mFacebookShareText
						.getText().toString());
			}
		});

		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	/**
	 * Interface for the button click to get the share message.
	 */
	public interface OnFacebookPostClickListener {
		void onFacebookPostClick(String message);
	}

}
