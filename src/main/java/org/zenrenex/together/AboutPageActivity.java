package org.zenrenex.together;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.AboutNameCustomView;
import org.zenrenex.together.widget.PrivacyPolicyCustomView;
import org.zenrenex.together.widget.WWFTextView;

public class AboutPageActivity extends BaseActivity implements OnClickListener {
	public final static int COPYRIGHT_BOTTOM_MARGIN = 20;
	/**
	 * Divided by three and scaled by the width ratio before being passed to setImgSize: at ratio
	 * 1.5, 14 / 3 * 1.5 gives 7.0.
	 */
	public final static float PRIVACY_TEXT_SIZE = 14;
	/**
	 * Holds one stream at a time, so a new play call can cut off a sound still playing; null after
	 * onDestroy.
	 */
	private SoundPool mClickSound;
	private int mClickSoundId;
	/**
	 * Sample id returned by load belongs to the pool that produced it, so it is reassigned
	 * whenever the pool is recreated.
	 */
	private int mCloseSoundId;
	/**
	 * Read once in setView; every scaled margin, padding and size on this screen is computed from
	 * these ratios, so they must be set before any layout value.
	 */
	private float mScreenHeightRatio;
	private float mScreenWidthRatio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_page);
		// Loaded here so the close sound is already loading by the time the user taps the close
		// button.
		mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mCloseSoundId = mClickSound.load(this, R.raw.wwf_close_go, 1);
		setView();
	}

	private void setView() {
		mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
		AppUtils.setFont(this, (TextView) findViewById(R.id.abtpage_tv),
				"fonts/wwf.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.splthnk_tv),
				"fonts/wwf.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.descr_tv),
				"fonts/agaramondproitalic.ttf");

		// Each credit entry is wired to this activity's onClick, which dispatches on the view id
		// to the matching web address.
		AboutNameCustomView firstNameView = (AboutNameCustomView) findViewById(R.id.cust_name1);
		firstNameView.setText(getString(R.string.firstname));
		firstNameView.setOnClickListener(this);
		// Unlike the other name entries, this one is cast to TextView and gets its font set
		// explicitly below.
		TextView secondNameView = (TextView) findViewById(R.id.cust_name2);
		secondNameView.setText(getString(R.string.secondname1));
		AppUtils.setFont(this, secondNameView, "fonts/wwf.ttf");
		secondNameView.setOnClickListener(this);

		AboutNameCustomView secondNameAltView = (AboutNameCustomView) findViewById(R.id.cust_name2a);
		secondNameAltView.setText(getString(R.string.secondname2));
		secondNameAltView.setOnClickListener(this);
		AboutNameCustomView thirdNameView = (AboutNameCustomView) findViewById(R.id.cust_name3);
		thirdNameView.setText(getString(R.string.thirdname));
		thirdNameView.setOnClickListener(this);
		AboutNameCustomView fourthNameView = (AboutNameCustomView) findViewById(R.id.cust_name4);
		fourthNameView.setText(getString(R.string.fourthname));
		fourthNameView.setOnClickListener(this);
		AboutNameCustomView fifthNameView = (AboutNameCustomView) findViewById(R.id.cust_name5);
		fifthNameView.setText(getString(R.string.fifthname1));
		fifthNameView.setOnClickListener(this);

		AboutNameCustomView fifthNameAltView = (AboutNameCustomView) findViewById(R.id.cust_name5a);
		fifthNameAltView.setText(getString(R.string.fifthname2));
		fifthNameAltView.setOnClickListener(this);

		AppUtils.setFont(this, (TextView) findViewById(R.id.firstdesign_tv),
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.seconddesign_tv),
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.thirddesign_tv),
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.fourthdesign_tv),
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.fifthdesign_tv),
				"fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, (TextView) findViewById(R.id.copyright_tv),
				"fonts/agaramondproitalic.ttf");

		PrivacyPolicyCustomView privacyView = (PrivacyPolicyCustomView) findViewById(R.id.privacy_tv);
		privacyView.setText(getResources().getString(R.string.privacy_policy_text));
		privacyView.setFont("fonts/agaramondproitalic.ttf");
		privacyView.setImgSize(PRIVACY_TEXT_SIZE / 3 * mScreenWidthRatio);
		privacyView.setOnClickListener(this);
		LinearLayout copyRightLayout = (LinearLayout) findViewById(R.id.bottomlayout);
		// Only the left and bottom sides get padding, and both use the width ratio.
		copyRightLayout.setPadding((int) (COPYRIGHT_BOTTOM_MARGIN * mScreenWidthRatio), 0, 0, (int) (COPYRIGHT_BOTTOM_MARGIN * mScreenWidthRatio));

		((TextView) findViewById(R.id.descr_tv)).setLineSpacing(8 * mScreenWidthRatio, 1);
		WWFTextView aboutPageTxt = (WWFTextView) findViewById(R.id.abtpage_tv);
		WWFTextView splThanksTxt = (WWFTextView) findViewById(R.id.splthnk_tv);
		aboutPageTxt.setText("ABOUT THE PROJECT");
		splThanksTxt.setText("SPECIAL THANKS");
		// Letter spacing grows with the width ratio: 2.5 at ratio 1.0, 5.0 at ratio 2.0.
		aboutPageTxt.setCustomLetterSpacing(2.5f * mScreenWidthRatio);
		splThanksTxt.setCustomLetterSpacing(2.5f * mScreenWidthRatio);
		// Negative margins pull a name line toward its neighbour so two-part names read as one
		// block; the int cast truncates toward zero, so -8 at height ratio 1.3 gives -10 from
		// -10.4. The cast requires each of these views to sit in a LinearLayout, or it throws
		// ClassCastException.
		LayoutParams linearParams = (LayoutParams) secondNameView.getLayoutParams();
		linearParams.bottomMargin = (int) (-8 * mScreenHeightRatio);
		linearParams.topMargin = (int) (12 * mScreenHeightRatio);
		LayoutParams linearParams1 = (LayoutParams) secondNameAltView.getLayoutParams();
		linearParams1.topMargin = (int) (-4 * mScreenHeightRatio);
		linearParams1.bottomMargin = (int) (-6 * mScreenHeightRatio);
		LayoutParams linearParams2 = (LayoutParams) thirdNameView.getLayoutParams();
		linearParams2.topMargin = (int) (12 * mScreenHeightRatio);
		linearParams2.bottomMargin = (int) (-6 * mScreenHeightRatio);
		LayoutParams linearParams3 = (LayoutParams) fourthNameView.getLayoutParams();
		linearParams3.topMargin = (int) (12 * mScreenHeightRatio);
		linearParams3.bottomMargin = (int) (-6 * mScreenHeightRatio);
		LayoutParams linearParams4 = (LayoutParams) fifthNameView.getLayoutParams();
		linearParams4.bottomMargin = (int) (-8 * mScreenHeightRatio);
		linearParams4.topMargin = (int) (12 * mScreenHeightRatio);
		LayoutParams linearParams5 = (LayoutParams) fifthNameAltView.getLayoutParams();
		linearParams5.topMargin = (int) (-4 * mScreenHeightRatio);
		linearParams5.bottomMargin = (int) (-6 * mScreenHeightRatio);
		LayoutParams linearParams6 = (LayoutParams) firstNameView.getLayoutParams();
		linearParams6.bottomMargin = (int) (-6 * mScreenHeightRatio);

		LayoutParams linearParams7 = (LayoutParams) aboutPageTxt.getLayoutParams();
		linearParams7.bottomMargin = (int) (46 * mScreenHeightRatio);
		LayoutParams linearParams8 = (LayoutParams) splThanksTxt.getLayoutParams();
		linearParams8.bottomMargin = (int) (38 * mScreenHeightRatio);

		ImageView closeBtn = (ImageView) findViewById(R.id.closebtn);
		// Width and height both use the width ratio so the button stays square: 57 becomes 114 px
		// at ratio 2.
		closeBtn.getLayoutParams().width = (int) (57 * mScreenWidthRatio);
		closeBtn.getLayoutParams().height = (int) (57 * mScreenWidthRatio);
		// This cast requires the close button to sit in a RelativeLayout; its margins also use the
		// width ratio, 36.5 at ratio 2 giving 73.
		RelativeLayout.LayoutParams closeImgParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
		closeImgParams.topMargin = (int) (36.5 * mScreenWidthRatio);
		closeImgParams.rightMargin = (int) (36.5 * mScreenWidthRatio);
		closeBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Views matched by no case are ignored.
		switch (view.getId()) {
		case R.id.closebtn:
			// The fade and the delayed finish both last 500 ms, so the button is fully transparent
			// when the screen closes.
			findViewById(R.id.closebtn).animate().alpha(0).setDuration(500L);
			// The pool is null only after onDestroy has released it; then a fresh pool is built
			// and the sound reloaded before playing.
			if (mClickSound == null) {
				mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				mCloseSoundId = mClickSound.load(this, R.raw.wwf_close_go, 1);
				mClickSound.play(mCloseSoundId, 1, 1, 1, 0, 1f);
			} else {
				mClickSound.play(mCloseSoundId, 1, 1, 1, 0, 1f);
			}
			// Finishing is deferred so the fade and sound can run; the no-argument Handler posts
			// to the thread that creates it, here the UI thread.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
					// Same fade pair as onBackPressed, so both ways out look alike.
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}, 500L);
			break;

		case R.id.cust_name1:
			Intent name1Intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://STUDIO-ONE.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name1Intent);
			break;

		case R.id.cust_name2:
			Intent name2Intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://WWW.DESIGN-PARTNER.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name2Intent);
			break;

		// Both parts of the second name open the same page.
		case R.id.cust_name2a:
			Intent name2aIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://WWW.DESIGN-PARTNER.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name2aIntent);
			break;

		case R.id.cust_name3:
			Intent name3Intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://WWW.SOUND-PARTNER.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name3Intent);
			break;

		case R.id.cust_name4:
			Intent name4Intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://WWW.AGENCY-PARTNER.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name4Intent);
			break;

		case R.id.cust_name5:
			Intent name5Intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://WWW.ZOO-PARTNER.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name5Intent);
			break;

		case R.id.cust_name5a:
			Intent name5aIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("HTTP://WWW.PARK-PARTNER.EXAMPLE".toLowerCase(Locale.US)));
			startActivity(name5aIntent);
			break;
			
		// This address is already lowercase, so toLowerCase leaves it unchanged.
		case R.id.privacy_tv:
			Intent privacyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://organization.example/pages/privacy-policy"
					.toLowerCase(Locale.US)));
			startActivity(privacyIntent);
			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Guarded because the pool may already be null; nulling it afterward lets onClick detect a
		// released pool.
		if (mClickSound != null) {
			mClickSound.release();
			mClickSound = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the fade replaces the default exit animation of the finish
		// triggered by the back press.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
