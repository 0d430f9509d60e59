/*
 * Shows a title-less dialog with a styled heading, a close button and four follow icons, and
 * handles their taps itself. onCreate builds the layout and registers the dialog as the click
 * listener for the close button and each icon. onClick then switches on the tapped view's id: the
 * close button dismisses the dialog, and each icon opens one fixed web page through
 * AppUtils.loadWebPage.
 */
package org.zenrenex.together;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.WWFTextView;

public class ShareDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Source of resources, the heading font and the screen width ratio; it must be an Activity,
	 * because onCreate casts it to one.
	 */
	private Context mContext;

	public ShareDialog(Context context) {
		super(context);

		mContext = context;
	}

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, since the window rejects
		// feature requests once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_follow_us);

		WWFTextView followUsTxt = (WWFTextView) findViewById(R.id.share_dialog_follow_us_txt);
		
		// Spacing scales with screen width: a width ratio of 0.8 gives 0.8 * 2.5 = 2.0.
		followUsTxt.setCustomLetterSpacing((float) (AppUtils.getScreenWidthRatio((Activity) this.mContext) * 2.5));
		followUsTxt.setText(mContext.getResources().getString(R.string.follow_us_heading));
		AppUtils.setFont(mContext, followUsTxt, "fonts/wwf.ttf");
		
		ImageView closeImg = (ImageView) findViewById(R.id.share_dialog_close_button);

		ImageView facebookImg = (ImageView) findViewById(R.id.img_follow_facebook);
		ImageView twitterImg = (ImageView) findViewById(R.id.img_follow_twitter);
		ImageView YoutubeImg = (ImageView) findViewById(R.id.img_follow_youtube);
		ImageView GplusImg = (ImageView) findViewById(R.id.img_follow_gplus);

		closeImg.setOnClickListener(this);

		facebookImg.setOnClickListener(this);
		twitterImg.setOnClickListener(this);
		YoutubeImg.setOnClickListener(this);
		GplusImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Ids outside the five registered views fall to default and do nothing.
		switch (v.getId()) {

		case R.id.share_dialog_close_button:
			this.dismiss();

			break;
		case R.id.img_follow_facebook:
			AppUtils.loadWebPage(mContext, "https://www.facebook.com/exampleorg");
			break;
		case R.id.img_follow_twitter:
			AppUtils.loadWebPage(mContext, "https://twitter.com/example_org");
			break;
		case R.id.img_follow_youtube:
			AppUtils.loadWebPage(mContext, "http://www.youtube.com/exampleorg");
			break;
		case R.id.img_follow_gplus:
			AppUtils.loadWebPage(mContext, "https://plus.google.com/+ExampleOrg/posts");
			break;
		default:
			break;
		}

	}

}
