/*
 * Shows a share screen for either one animal or the app as a whole, with buttons for social and
 * email sharing, an adoption link, origami instructions and a streamed share video. onCreate loads
 * the two tap sounds and calls initilizeUI. initilizeUI reads the launching intent and turns the
 * portrait key into a display name, video URL, share link and adoption URL through
 * getAnimalFromPortraitKey. It then scales every view from design units by the screen ratios and
 * fades the content in. Tapping the loader runs playShareVideo, which pauses the background music
 * and creates a fresh video view; completion or error goes through fadeOutShareVideo, which
 * releases that view and resumes the music. Whether mShareVideoView is null tells whether a video
 * exists, and mMuteAudioForcefully together with AudioUtils.smbIsAudioMute ties each music pause
 * to its later resume.
 */
package org.zenrenex.together;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.zenrenex.together.social.WWFSocialHelper;
import org.zenrenex.together.tracking.MoreWaysToHelpTracker;
import org.zenrenex.together.tracking.OrigamiTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.WWFMediaController;
import org.zenrenex.together.widget.WWFTextView;
import org.zenrenex.together.widget.WWFVideoView;

/**
 * Handles its own button taps through onClick and the navigation bar's item taps through the
 * NavigationBarHelper callbacks, finishing with result codes that the calling screen acts on.
 */
public class ShareAppActivity extends BaseActivity implements
		android.view.View.OnClickListener,NavigationBarHelper.OnNavigationBarItemClickListener {
	
	private View mShareBGViewOrigami,mShareBGViewApp;
	/**
	 * mAnimalPortraitKey is either the key passed in the intent or the share_page_text_part
	 * string. The other five are filled by getAnimalFromPortraitKey and initilizeUI; mAnimalName
	 * and mLocation can stay null when their intent extras are missing.
	 */
	private String mAnimalPortraitKey, mAnimalName, mAnimalDisplayName,mAnimalVideoUrl,mAnimalAdoptUrl,mShareLink,mLocation;
	private WWFSocialHelper mWWFSocialHelper;
	/**
	 * mIsAnimal is true only when the intent carried a portrait key. mMuteAudioForcefully is true
	 * only while this screen itself has paused music that was playing, so resumeBackgroundMusic
	 * can undo exactly that pause.
	 */
	private boolean mIsAnimal,mIsOrigamiVideo,mMuteAudioForcefully;
	private ImageView mCloseButton;
	private Resources mResources;
	private LinearLayout mMainLayout;
	private RelativeLayout mShareVideoAnchorView;
	/**
	 * Filled once in initilizeUI from AppUtils. Every size in this class is a design value
	 * multiplied by a ratio, width ratio for horizontal values and usually height ratio for
	 * vertical ones; the full-screen toggle uses the raw screen size.
	 */
	private float mScreenWidth, mScreenHeight, mScreenWidthRatio,mScreenHeightRatio;
	/**
	 * The intent that launched this screen; it is reused as the result intent, with navigation
	 * extras added before setResult.
	 */
	private Intent mNavigationIntent;
	private OrigamiTracker mOrigamiTracker;
	private MoreWaysToHelpTracker mMoreWaysToHelpTracker;
	private WWFVideoView mShareVideoView;
	private WWFMediaController mMediaController;
	/**
	 * mIsShareVideoPlaying is set in onStop when a playing video is paused because the app went to
	 * background, and is consumed once in onResume. mIsFullscreen is flipped only by the media
	 * controller's toggleFullScreen.
	 */
	private boolean mIsShareVideoPlaying,mIsFullscreen;
	private ImageView mLoaderAnimImg;
	private RelativeLayout mShareVideoViewLayout;
	/**
	 * Each pool is built with a single stream. The matching int holds the value load returned,
	 * which play needs in order to name that sample.
	 */
	private SoundPool mCloseSound, mClickSound;
	private int mClickSoundStreamId,mCloseSoundStreamId;
	/**
	 * Volume bounds for the fades: MediaPlayer volumes run from 0.0 (silent) to 1.0 (full).
	 */
	private final float MINIMUM_VOLOUME = 0.0f;
	private final float MAXIMUM_VOLOUME = 1.0f;
	/**
	 * A fade lasts 1500 ms and CountDownTimer ticks about every 15 ms, so a fade has roughly 100
	 * volume steps.
	 */
	private final long FADE_DURATION = 1500;
	private final long INTERVAL = 15;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_app);
		// A fresh activity instance always has these fields null, so each pool is created and its
		// sound loaded once per instance; onDestroy releases both.
		if (mCloseSound == null) {
			mCloseSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			if (mCloseSound != null) {
				mCloseSoundStreamId = mCloseSound.load(this, R.raw.wwf_close_go, 1);
			}
		}

		if (mClickSound == null) {
			mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			if (mClickSound != null) {
				mClickSoundStreamId = mClickSound.load(ShareAppActivity.this,R.raw.wwf_tapgo, 1);
			}
		}
		// Runs after the pools exist. The UI setup does not depend on them, but the tap handlers
		// it enables do.
		initilizeUI(savedInstanceState);
	}

	@Override
    protected void onStart() {
        super.onStart();
        // addCallback here is paired with removeCallback in onStop, so the social helper listens
        // only while the screen is visible.
        if(mWWFSocialHelper != null){
			mWWFSocialHelper.addCallback();
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the social helper store its session state, which initilizeFacebookSession reads
        // back from the restored Bundle in initilizeUI.
        if(mWWFSocialHelper != null){
			mWWFSocialHelper.saveInstanceState(outState);
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mWWFSocialHelper != null){
			mWWFSocialHelper.onResume();
		}
		
		// Restarts a video that onStop paused for backgrounding. The flag is cleared so a later
		// resume does not restart a video the user paused through the controller.
		if(mShareVideoView != null && mIsShareVideoPlaying){
			mShareVideoView.start();
			mIsShareVideoPlaying = false;
		}
		
		// Draw the audio button as unmuted while the background music stays muted for the video
		if(mMuteAudioForcefully){
			AudioUtils.smbIsAudioMute = false;
			if(mNavigationBarHelper != null){
				mNavigationBarHelper.drawAudioState();
			}	
			// The flag is set back to true so the rest of the app still treats the music as muted
			// until resumeBackgroundMusic clears it.
			AudioUtils.smbIsAudioMute = true;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(mWWFSocialHelper != null){
			mWWFSocialHelper.onPause();
		}
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        // Playback is paused only when AppUtils reports the whole application went to background.
        // The flag records that this pause was automatic so onResume can undo it.
        if (AppUtils.isApplicationSentToBackground(this)){
        	if(mShareVideoView != null && mShareVideoView.isPlaying()){
        		mShareVideoView.pause();
        		mIsShareVideoPlaying = true;
        	}
        }
        if(mWWFSocialHelper != null){
        	mWWFSocialHelper.removeCallback();
        }        
    }
 
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(mWWFSocialHelper != null){
    		mWWFSocialHelper.onDestroy();
    	}
    	
    	// A playing video is stopped before release. The field is nulled so nothing later in this
    	// instance uses the released view.
    	if(mShareVideoView != null){
    		if(mShareVideoView.isPlaying()){
    			mShareVideoView.stopPlayback();
    		}
    		mShareVideoView.release();
    	    mShareVideoView = null;
    	}
    	
    	if(mLoaderAnimImg != null){
    		mLoaderAnimImg = null;
    	}
    	
    	if(mMediaController != null){
    		mMediaController.removeAllViews();
    		mMediaController = null;
    	}
    	
    	// Both SoundPools are released here; the click and close sounds cannot play after this
    	// point.
    	if(mClickSound != null){
    		mClickSound.release();
    	}
    	
    	 if(mCloseSound != null){
    		 mCloseSound.release();
    	 }
    	
    	if(mOrigamiTracker != null){
    		mOrigamiTracker.onDestroy();
    	}
    	
    	if(mMoreWaysToHelpTracker != null){
    		mMoreWaysToHelpTracker.onDestroy();
    	}
    }
    
    /**
     * Order matters here. The screen ratios are read before any size is computed,
     * mNavigationBarHelper is built before animateNavigationIcon is called, and
     * getAnimalFromPortraitKey runs before mAnimalDisplayName is formatted into the share text.
     */
    private void initilizeUI(Bundle savedInstanceState) {
		mScreenWidth = AppUtils.getScreenWidth(this);
		mScreenHeight = AppUtils.getScreenHeight(this);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio(this);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio(this);
		mResources = getResources();
		String currentNavigationIcon = null;
		mNavigationIntent = getIntent();
		// The current icon and the animal name are read only when the current_nav extra is
		// present; otherwise both stay null and are passed on as null.
		if(mNavigationIntent != null && mNavigationIntent.hasExtra("intent_extras_current_nav")){
			currentNavigationIcon = mNavigationIntent.getStringExtra("intent_extras_current_nav");
			mAnimalName = mNavigationIntent.getStringExtra("intent_extras_animal_name");
		}

		// Assigned to the inherited mNavigationBarHelper field, which onResume, onActivityResult
		// and the music methods also read.
		mNavigationBarHelper = new NavigationBarHelper(this, false,this);
		
		mWWFSocialHelper = new WWFSocialHelper(this);
		if(mWWFSocialHelper != null){
			mWWFSocialHelper.initilizeFacebookSession(savedInstanceState);
		}
		mShareBGViewOrigami  = findViewById(R.id.share_bg_view_origami);
		mShareBGViewApp = findViewById(R.id.share_bg_view_app);
		// Example: an extra of "tiger" gives key "tiger" and mIsAnimal true. With no extra, the
		// key becomes the share_page_text_part string and mIsAnimal is false, and
		// getAnimalFromPortraitKey then takes its fallback branch unless that string equals one of
		// the known keys.
		if(mNavigationIntent != null && mNavigationIntent.hasExtra("intent_extras_animal_portrait_key")){
			mAnimalPortraitKey = mNavigationIntent.getStringExtra("intent_extras_animal_portrait_key");
			mIsAnimal = true;
		}else{
			mAnimalPortraitKey = mResources.getString(R.string.share_page_text_part);
			mIsAnimal = false;
		}
		getAnimalFromPortraitKey(mAnimalPortraitKey);
		// There are three cases. A true origami extra sets the story-complete location and
		// animates the icon in origami mode. A false extra leaves mLocation null and skips the
		// animation. No extra sets the app-share location.
		if(mNavigationIntent.hasExtra("intent_extras_origami_video")){
			mIsOrigamiVideo = mNavigationIntent.getBooleanExtra("intent_extras_origami_video", false);
			if(mIsOrigamiVideo){
				mLocation = "Portrait Story Complete";
				mNavigationBarHelper.animateNavigationIcon(false,currentNavigationIcon,null, mAnimalName,true,false);
			}
		}else{
			mLocation = "How You Can Help (App Share)";
			mNavigationBarHelper.animateNavigationIcon(false,currentNavigationIcon,null, mAnimalName,false,false);
		}	
		mCloseButton = (ImageView)findViewById(R.id.close_button);
		final RelativeLayout.LayoutParams relativeParmms = (RelativeLayout.LayoutParams) mCloseButton.getLayoutParams();
		// Both sides use the width ratio so the button stays square. For example, a width ratio of
		// 0.5 gives (int)(57*0.5) = 28 px, and the 36.5 margins become 18 px.
		relativeParmms.width = (int)(57 * mScreenWidthRatio);
		relativeParmms.height = (int)(57 * mScreenWidthRatio);
		relativeParmms.rightMargin = (int)(36.5 * mScreenWidthRatio);
		relativeParmms.topMargin = (int)(36.5 * mScreenWidthRatio);
		
		mMainLayout = (LinearLayout)findViewById(R.id.main_layout);
		LinearLayout facebookLayout = (LinearLayout)findViewById(R.id.app_share_facebook_layout);
		LinearLayout tweetLayout = (LinearLayout)findViewById(R.id.app_share_tweet_layout);
		LinearLayout emailLayout = (LinearLayout)findViewById(R.id.app_share_email_layout);
		LinearLayout adoptLayout = (LinearLayout)findViewById(R.id.app_share_adopt_layout);
		ImageView facebookButton = (ImageView)findViewById(R.id.app_share_facebook);
		ImageView tweetButton = (ImageView)findViewById(R.id.app_share_tweet);
		ImageView emailButton = (ImageView)findViewById(R.id.app_share_email);
		ImageView adoptButton = (ImageView)findViewById(R.id.app_share_adopt);
		LinearLayout origamiButtonLayout = (LinearLayout)findViewById(R.id.origami_button_layout);
		TextView origamiText = (TextView)findViewById(R.id.origami_text);
		ImageView origamiButton = (ImageView)findViewById(R.id.origami_button);
		mShareVideoAnchorView = (RelativeLayout)findViewById(R.id.video_anchor_view);
		// Offsets the text and buttons column in design units: 330 from the left, 320 from the
		// right and 165 from the top.
		final RelativeLayout.LayoutParams relativeParmms1 = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
		relativeParmms1.leftMargin =(int)(330 * mScreenWidthRatio);
		relativeParmms1.topMargin = (int)(165 * mScreenHeightRatio);
		relativeParmms1.rightMargin = (int)(320 * mScreenWidthRatio);
		
		// The video box is 630 by 355 design units at top 165. toggleFullScreen restores exactly
		// these numbers, so the two places must change together.
		final RelativeLayout.LayoutParams relativeParmms2 = (RelativeLayout.LayoutParams) mShareVideoAnchorView.getLayoutParams();
		relativeParmms2.width = (int)(630 * mScreenWidthRatio);
		relativeParmms2.height = (int)(355 * mScreenHeightRatio);
	    relativeParmms2.topMargin = (int)(165 * mScreenHeightRatio);
	    
	    // All four share buttons get the same 57 by 57 width-scaled size and a 6-unit
	    // height-scaled gap below them; their row layouts get 10 units of padding on every side
	    // but the bottom.
	    LinearLayout.LayoutParams linearParmms = (LinearLayout.LayoutParams)facebookButton.getLayoutParams();
	    linearParmms.width = (int)(57 * mScreenWidthRatio);
	    linearParmms.height = (int)(57 * mScreenWidthRatio);
		linearParmms.bottomMargin =(int)(6 * mScreenHeightRatio);
		facebookLayout.setPadding((int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), 0);
		
		LinearLayout.LayoutParams linearParmms1 = (LinearLayout.LayoutParams)tweetButton.getLayoutParams();
		linearParmms1.width = (int)(57 * mScreenWidthRatio);
	    linearParmms1.height = (int)(57 * mScreenWidthRatio);
		linearParmms1.bottomMargin =(int)(6 * mScreenHeightRatio);
		tweetLayout.setPadding((int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), 0);
		
		LinearLayout.LayoutParams linearParmms2 = (LinearLayout.LayoutParams)emailButton.getLayoutParams();
		linearParmms2.width = (int)(57 * mScreenWidthRatio);
	    linearParmms2.height = (int)(57 * mScreenWidthRatio);
		linearParmms2.bottomMargin =(int)(6 * mScreenHeightRatio);
		emailLayout.setPadding((int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), 0);
		
		LinearLayout.LayoutParams linearParmms3 = (LinearLayout.LayoutParams)adoptButton.getLayoutParams();
		linearParmms3.width = (int)(57 * mScreenWidthRatio);
	    linearParmms3.height = (int)(57 * mScreenWidthRatio);
		linearParmms3.bottomMargin =(int)(6 * mScreenHeightRatio);
		adoptLayout.setPadding((int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), (int)(10 * mScreenWidthRatio), 0);
		
		// The origami button sits 36.5 width-scaled units from the bottom-right corner, mirroring
		// the close button's top-right offset.
		RelativeLayout.LayoutParams relativeParmms3 = (RelativeLayout.LayoutParams) origamiButtonLayout.getLayoutParams();
		relativeParmms3.rightMargin =(int)(36.5 * mScreenWidthRatio);
		relativeParmms3.bottomMargin =(int)(36.5 * mScreenWidthRatio);
		AppUtils.setFont(this, origamiText, "fonts/agaramondproitalic.ttf");
		
		WWFTextView shareText = (WWFTextView) findViewById(R.id.share_app_text);
		// mAnimalDisplayName is set on every branch of getAnimalFromPortraitKey, so it is never
		// null here. Locale.US keeps the lowercasing independent of the device language; for
		// example "Giant Pandas" becomes "giant pandas" before it is formatted into
		// share_page_text.
		final String text = mResources.getString(R.string.share_page_text,mAnimalDisplayName.toLowerCase(Locale.US));
		shareText.setText(text);
		// Adds 7.5 height-scaled pixels between lines with a multiplier of 1, and tightens letter
		// spacing by half a width-scaled unit.
		shareText.setLineSpacing(7.5f*mScreenHeightRatio,1f);
		shareText.setCustomLetterSpacing(-.5f*mScreenWidthRatio);
		AppUtils.setFont(this, shareText, "fonts/agaramondproitalic.ttf");
		final LinearLayout.LayoutParams linearParmms4 = (LinearLayout.LayoutParams) shareText.getLayoutParams();
		linearParmms4.topMargin = (int)(28 * mScreenHeightRatio);
		linearParmms4.bottomMargin =(int)(20 *mScreenHeightRatio);
		
		mShareVideoViewLayout = (RelativeLayout)findViewById(R.id.share_video_view_layout);
		final LinearLayout.LayoutParams linearParmms5 = (LinearLayout.LayoutParams) mShareVideoViewLayout.getLayoutParams();
		// Matches the 355-unit height of the video anchor, so the area under the video keeps the
		// same height.
		linearParmms5.height = (int) (355 * mScreenHeightRatio);
		TextView facebookText = (TextView) findViewById(R.id.app_share_facebook_text);
		TextView tweetText = (TextView) findViewById(R.id.app_share_tweet_text);
		TextView emailText = (TextView) findViewById(R.id.app_share_email_text);
		TextView adoptText = (TextView) findViewById(R.id.app_share_adopt_text);
		
		
		AppUtils.setFont(this, facebookText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, tweetText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, emailText, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(this, adoptText, "fonts/agaramondproitalic.ttf");
		
		// For an animal, the background bitmap comes from the downloaded file at
		// /animals/<key>/origami_icon.jpg, and the button image is looked up by name. For example,
		// key "tiger" gives "bg_share_animal_tiger". Otherwise the adopt and origami controls are
		// hidden and the app background is shown.
		if(mIsAnimal){
			String filePath = "/animals/"+mAnimalPortraitKey+"/origami_icon.jpg";
			mShareBGViewOrigami.setBackgroundDrawable(new BitmapDrawable(getResources(), FileUtility.getBitmap(this, filePath)));
			adoptLayout.setVisibility(View.VISIBLE);
			String imageName = "bg_share_animal_"+ mAnimalPortraitKey;
			origamiButton.setImageResource(mResources.getIdentifier(imageName, "drawable", getPackageName()));
			fadeIn(origamiButtonLayout);
		}else{
			adoptLayout.setVisibility(View.GONE);
			origamiButtonLayout.setVisibility(View.GONE);
			mShareBGViewOrigami.setVisibility(View.GONE);
			mShareBGViewApp.setVisibility(View.VISIBLE);
		}
		// These fades start the views from alpha 0, so the screen appears over one second instead
		// of popping in.
		fadeIn(mCloseButton);
		fadeIn(mMainLayout);
		// Created with the portrait key; the video-completion and instruction-view events are
		// recorded through it.
		mOrigamiTracker = new OrigamiTracker(ShareAppActivity.this,mAnimalPortraitKey);
	}
    
    /**
     * Maps a portrait key to the display name, share video URL, share link and adoption URL.
     * Matching is exact and case-sensitive, and a null key falls through to the last branch. That
     * branch sets the fallback name, trailer video and trailer link, and leaves mAnimalAdoptUrl
     * unchanged.
     */
    private void getAnimalFromPortraitKey(String animalPortraitKey) {
		// Each known branch appends its file name to this base. For example, "tiger" gives the
		// base followed by "Share_Tigers.mp4". The fallback branch replaces the whole URL instead.
		mAnimalVideoUrl = "http://media.charity.example/Android/share/video/";
    	if ("giant_panda".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Giant Pandas";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_GiantPandas.mp4";
			mShareLink = "https://www.youtube.com/watch?v=e6IIf03ulCU";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Panda.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("tiger".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Tigers";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Tigers.mp4";
			mShareLink = "https://www.youtube.com/watch?v=0qHCu6sUMng";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Tiger.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("rhino".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Rhinos";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Rhinos.mp4";
			mShareLink = "https://www.youtube.com/watch?v=2eZ64_pi0Ls";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Sumatran-Rhino.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("marine_turtle".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Marine Turtles";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_MarineTurtles.mp4";
			mShareLink = "https://www.youtube.com/watch?v=t8fV_WtFf6w";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Sea-Turtle.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("bison".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Bison";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Bison.mp4";
			mShareLink = "https://www.youtube.com/watch?v=tiPlKca0En4";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Bison.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("whale".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Whales";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Whales.mp4";
			mShareLink = "https://www.youtube.com/watch?v=kw6DghLZbGY";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Blue-Whale.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("gorilla".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Gorillas";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Gorillas.mp4";
			mShareLink = "https://www.youtube.com/watch?v=5WW1vLdqTM4";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Gorilla.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("snow_leopard".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Snow Leopards";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_SnowLeopards.mp4";
			mShareLink = "https://www.youtube.com/watch?v=vukO8XddiyM";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Snow-Leopard.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("elephant".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Elephants";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Elephants.mp4";
			mShareLink = "https://www.youtube.com/watch?v=WHQdh_pFcgs";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/African-Elephant.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("dolphin".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Dolphins";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Dolphins.mp4";
			mShareLink = "https://www.youtube.com/watch?v=5eLnMCSoh2Q";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Dolphin.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("jaguar".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Jaguars";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Jaguars.mp4";
			mShareLink = "https://www.youtube.com/watch?v=DXv14UmDMUw";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Jaguar.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("shark".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Sharks";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Sharks.mp4";
			mShareLink = "https://www.youtube.com/watch?v=RuvemwUwjus";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Great-White-Shark.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("monarch_butterfly".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Monarch Butterflies";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_MonarchButterflies.mp4";
			mShareLink = "https://www.youtube.com/watch?v=jn1TJ7KHZrE";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Monarch-Butterfly.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("polar_bear".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Polar Bears";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_PolarBears.mp4";
			mShareLink = "https://www.youtube.com/watch?v=zX62ty-a4Og";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Polar-Bear.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("penguin".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Penguins";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Penguins.mp4";
			mShareLink = "https://www.youtube.com/watch?v=mAwx57X9Bi0";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Emperor-Penguin.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else if ("orangutan".equals(animalPortraitKey)) {
			mAnimalDisplayName = "Orangutans";
			mAnimalVideoUrl = mAnimalVideoUrl+"Share_Orangutans.mp4";
			mShareLink = "https://www.youtube.com/watch?v=yKTqcMji60I";
			mAnimalAdoptUrl = "http://gifts.charity.example/gift-center/gifts/Species-Adoptions/Orangutan.aspx?utm_campaign=app-share&amp;utm_medium=app&amp;utm_source=app-share&amp;sc=AWY1303WCI00";
		} else {
			mAnimalDisplayName = mResources.getString(R.string.share_page_text_part);
			mAnimalVideoUrl = "http://media.charity.example/Android/share/video/Share_Trailer_Android.mp4";
			mShareLink = "http://youtu.be/pCkjfC5se7c";
		}
	}
    
    private void playShareVideo(){
    	// A tap on the loader while a video is loading or playing starts nothing more.
    	if (mShareVideoView != null) {
    		return;
    	}
    	// The music is paused before the player is created, so it is already silent when the video
    	// starts.
    	pauseBackgroundMusic();
    	// A new view is made for each play and is destroyed in fadeOutShareVideo. Together with
    	// the null check above, at most one video view exists at a time.
    	mShareVideoView = new WWFVideoView(this);
    	mShareVideoAnchorView.addView(mShareVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	RelativeLayout.LayoutParams relativeParmms = (RelativeLayout.LayoutParams) mShareVideoView.getLayoutParams();
    	// Pins the video view to all four edges of the anchor so it follows the anchor's size,
    	// including the full-screen toggle.
    	relativeParmms.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	relativeParmms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    	relativeParmms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	relativeParmms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	
    	mMediaController = new WWFMediaController(this);
    	mLoaderAnimImg = (ImageView) findViewById(R.id.loader_animation);
		// The frame animation runs on the loader image as a busy indicator until 800 ms after the
		// video is prepared.
		mLoaderAnimImg.setBackgroundResource(R.drawable.activity_indiactor_animation_list);
		AnimationDrawable frameAnimation = (AnimationDrawable) mLoaderAnimImg.getBackground();
		frameAnimation.start();
    	// setVideoPath runs on a separate thread, off the UI thread. If it throws, the exception
    	// is only printed and the loader keeps animating, because nothing else hides it.
    	new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mShareVideoView.setVideoPath(mAnimalVideoUrl);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
    	mShareVideoView.requestFocus();
    	
    	// When preparation finishes, the controller is anchored to the video box and playback
    	// starts. After 800 ms the loader is hidden and reset to the play image for the next tap,
    	// and the picture and the sound both fade in.
    	mShareVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mediaPlayer) {
				mMediaController.setAnchorView(mShareVideoAnchorView);
				mShareVideoView.start();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mLoaderAnimImg.setVisibility(View.GONE);
						mLoaderAnimImg.setBackgroundResource(R.drawable.play);
						fadeIn(mShareVideoAnchorView);
						fadeInAudio();
					}
				},800);
				// Bridges the custom controller to the MediaPlayer this callback received, so the
				// controller's buttons act on that player directly.
				mMediaController.setMediaPlayer(new WWFMediaController.MediaPlayerControl() {
					@Override
					public void start() {
						mediaPlayer.start();
					}

					@Override
					public void seekTo(int pos) {
						mediaPlayer.seekTo(pos);
					}

					@Override
					public void pause() {
						mediaPlayer.pause();
					}

					@Override
					public boolean isPlaying() {
						return mediaPlayer.isPlaying();
					}

					@Override
					public int getDuration() {
						return mediaPlayer.getDuration();
					}

					@Override
					public int getCurrentPosition() {
						// The position is read only while playing; when paused or stopped the
						// controller is told 0.
						if (mediaPlayer.isPlaying()) {
							return mediaPlayer.getCurrentPosition();
						}
						return 0;
					}

					@Override
					public int getBufferPercentage() {
						// Always reports 0; the controller gets no buffering progress.
						return 0;
					}

					@Override
					public boolean canSeekForward() {
						return true;
					}

					@Override
					public boolean canSeekBackward() {
						return true;
					}

					@Override
					public boolean canPause() {
						return true;
					}

					@Override
					public boolean isFullScreen() {
						return mIsFullscreen;
					}

					// Switches between the raw screen size with no top margin and the 630 by 355
					// design box at top 165. For example, with ratios 0.5 and 0.6 the small box is
					// 315 by 213 px at a top margin of 99 px.
					@Override
					public void toggleFullScreen() {
						RelativeLayout.LayoutParams relativeParmms = (RelativeLayout.LayoutParams) mShareVideoAnchorView.getLayoutParams();
						if (!mIsFullscreen) {
							mIsFullscreen = true;
							relativeParmms.width = (int) mScreenWidth; 
							relativeParmms.height = (int) mScreenHeight; 
							relativeParmms.topMargin = 0;
						} else {
							mIsFullscreen = false;
							relativeParmms.width = (int) (630 * mScreenWidthRatio);
                            relativeParmms.height = (int) (355 * mScreenHeightRatio);
                            relativeParmms.topMargin = (int) (165 * mScreenHeightRatio);
						}
					}
				});
			}
		});
    	
    	 mShareVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the video shows the controller. Returning false leaves the event
				// unconsumed, so other touch handling still sees it.
				mMediaController.show();
				return false;
			}
		});
    	 
    	 mShareVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             @Override
             public void onCompletion(MediaPlayer mp) {
                      mp.stop();
                      // Only a natural end counts as a completed video for the tracker; the error
                      // path fades out without this call.
                      mOrigamiTracker.vedioCompleted();
                       fadeOutShareVideo(mShareVideoAnchorView);
             }
         });
    	 
    	 mShareVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
 			@Override
 			public boolean onError(MediaPlayer mp, int what, int extra) {
 				// Returning true marks the error as handled, so MediaPlayer does not go on to call
 				// the completion listener (its stop is not allowed after an error). The video is
 				// faded out and released here, without counting it as completed.
 				fadeOutShareVideo(mShareVideoAnchorView);
 				return true;
 			}
 		});
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 5 is the animal grid opened in onClickAnimal. Its result 1 closes this
		// screen with result 2 and marks the animal icon open; 4 closes with result 1; 9 restarts
		// from SplashActivity; 0 only re-animates the icon. Any other request code belongs to the
		// Facebook login.
		if(requestCode == 5){
			if(resultCode == 1){
				mNavigationBarHelper.setOpenIcon(mAnimalName);
				setResult(2,data);
				finish();
				// On the origami path the closing screen only fades out, with no enter animation;
				// elsewhere both fades run.
				if(mIsOrigamiVideo){
					overridePendingTransition(0, android.R.anim.fade_out);
				}else{
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}else if(resultCode == 4){
				setResult(1,data);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else if(resultCode == 9){
				Intent intent = new Intent(this, SplashActivity.class);
				intent.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
				// NEW_TASK with CLEAR_TASK empties the current task so the splash screen becomes
				// its only activity; finish then also closes this one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
				finish();
			}else if(resultCode == 0){
				mNavigationBarHelper.animateNavigationIcon(true,mAnimalName,null, mAnimalName,false,true);
			}
		}else{
			if(mWWFSocialHelper != null){
				mWWFSocialHelper.setFacebookLoginResult(requestCode,resultCode,data);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The volume fade starts only if a video view exists. The key is added to the result so
		// the caller knows which animal this screen showed.
		fadeOutAudio();
		mNavigationIntent.putExtra("intent_extras_animal_portrait_key", mAnimalPortraitKey);
		setResult(0, mNavigationIntent);
		// Restores the music this screen paused, and also re-enables the audio button that
		// pauseBackgroundMusic disabled.
		resumeBackgroundMusic();
		super.onBackPressed();
		// super.onBackPressed has already finished the activity, so the transition set here
		// applies to the close.
		if(mIsOrigamiVideo){
			overridePendingTransition(0, android.R.anim.fade_out);
		}else{
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_button:
			// The close button fades over 500 ms while the close sound plays, and onBackPressed is
			// called after the same 500 ms so the fade finishes first.
			mCloseButton.animate().alpha(0f).setDuration(500);
			if (mCloseSound != null) {
				mCloseSound.play(mCloseSoundStreamId, 1, 1, 0, 0, 1f);
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onBackPressed();
				}
			},500);
			break;
			
		// The loader image doubles as the play button. Without a network the user gets an alert;
		// with one, playShareVideo ignores the tap while a video already exists.
		case R.id.loader_animation:
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1f);
			}
			if(AppUtils.isNetworkAvailable(ShareAppActivity.this)){
				playShareVideo();
			}else{
				AppUtils.showAlert(ShareAppActivity.this,mResources.getString(R.string.alert_dialog_title), mResources.getString(R.string.alert_dialog_message));
			}
			
		break;
		case R.id.app_share_facebook:
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1f);
			}
			onClickFacebookShare();
			break;
		case R.id.app_share_tweet:
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1f);
			}
			onClickTwitterShare();
			break;
		case R.id.app_share_email:
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1f);
			}
			onClickEmailShare();
			break;
		case R.id.app_share_adopt:
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1f);
			}
			onClickAdopt();
			break;
		case R.id.origami_button_layout:
			if (mClickSound != null) {
				mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1f);
			}
			loadOrigamiInstructions();
			break;
		default:
			break;
		}
	}
	
	private void loadOrigamiInstructions() {
		// The view is counted before the file check, so a tap counts even when no PDF is present.
		mOrigamiTracker.instructionViewed();
		// The PDF is read from the app's file directory under
		// /animals/<key>/origami_instructions.pdf. If that file does not exist, the tap does
		// nothing more.
		final String filePath = FileUtility.getFilePath(this) + "/animals/" + mAnimalPortraitKey + "/origami_instructions.pdf";
		final File file = new File(filePath);
		if (file != null && file.exists()) {
			if (!canDisplayPdf()) {
				// When no viewer is found, the view intent is still sent on devices where
				// AppUtils.isKindleFire() is true; elsewhere an alert explains that a PDF reader
				// is missing.
				if(AppUtils.isKindleFire()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/pdf");
					// NO_HISTORY keeps the viewer activity out of the back stack once the user
					// leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}else{
					AppUtils.showAlert(this,mResources.getString(R.string.no_pdf_reader_title), mResources.getString(R.string.no_pdf_reader_message));
				}
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns true when at least one activity accepts ACTION_VIEW for the application/pdf type
	 * with the default category.
	 */
	public boolean canDisplayPdf() {
	    PackageManager packageManager = getPackageManager();
	    Intent testIntent = new Intent(Intent.ACTION_VIEW);
	    testIntent.setType("application/pdf");
	    return packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
	}
	
	private void onClickFacebookShare() {
		if(mWWFSocialHelper != null){
			if(AppUtils.isNetworkAvailable(this)){
				// Underscores become spaces, for example "snow_leopard" becomes "snow leopard".
				// For an animal, this name fills message_part2, and the label passed to the helper
				// then becomes "snow leopard origami"; for the app share the label is "App share".
				String animalName  = mAnimalPortraitKey.replace("_", " ");
				String description = null;
				if(mIsAnimal){
					description = mResources.getString(R.string.message_part2, animalName) + " "
							+ mResources.getString(R.string.app_name) + " "
							+ mResources.getString(R.string.message_part1) + " "
							+ "http://www.charity.example/app";
					animalName = animalName + " origami";
				}else{
					description = mResources.getString(R.string.check_out) + " "
							+ mResources.getString(R.string.app_name) + " "
							+ mResources.getString(R.string.message_part1) + " "
							+ "http://www.charity.example/app";
					animalName = "App share";
				}
				// The helper receives the text, the share link, the raw key, the label and
				// mLocation, which may be null when the origami extra was false.
				mWWFSocialHelper.shareWithFacebook(description, mShareLink,mAnimalPortraitKey,animalName,mLocation);
			}else{
				AppUtils.showAlert(this,mResources.getString(R.string.alert_dialog_title), mResources.getString(R.string.alert_dialog_message));
			}
		}
	}
	
	private void onClickTwitterShare() {
		if(mWWFSocialHelper != null){
			if(AppUtils.isNetworkAvailable(this)){
				String animalName  = mAnimalPortraitKey.replace("_", " ");
				String twitText = null;
				if(mIsAnimal){
					// The app name and account strings are joined with no space between them, and
					// the share link goes last. The same pattern is used for the app share, which
					// starts with the download string instead.
					twitText = mResources.getString(R.string.message_part2, animalName) + " "
							+ mResources.getString(R.string.twitter_app_name)
							+ mResources.getString(R.string.twitter_app_account) + " "
							+ mShareLink;
					animalName = animalName + " origami";
				}else{
					twitText = mResources.getString(R.string.download)
							+ " " + mResources.getString(R.string.twitter_app_name)
							+ mResources.getString(R.string.twitter_app_account) + " "
							+ mShareLink;
					animalName = "App share";
				}
				mWWFSocialHelper.shareWithTwitter(twitText,mAnimalPortraitKey,animalName,mLocation);
			}else{
				AppUtils.showAlert(this,mResources.getString(R.string.alert_dialog_title), mResources.getString(R.string.alert_dialog_message));
			}
		}
	}
	
	private void onClickEmailShare() {
		if(mWWFSocialHelper != null){
			if(AppUtils.isNetworkAvailable(this)){
				String animalName  = mAnimalPortraitKey.replace("_", " ");
				String subject  = null;
				String body = null;
				if(mIsAnimal){
					subject = mResources.getString(R.string.app_name)+" - "+mAnimalDisplayName;
					// The body is HTML, with a bold first line and <br/> breaks. The animal
					// version links mShareLink; the app version always links the trailer address
					// written here.
					body = "<b>"+mResources.getString(R.string.message_part2, animalName) + " "+ mResources.getString(R.string.app_name) + " " + mResources.getString(R.string.message_part1)+"</b><br/><br/>"+ mResources.getString(R.string.watch_video) + " "+ mShareLink+ "<br/>"+ 
					mResources.getString(R.string.learn_about_app) + " http://www.charity.example/app<br/><br/><br/>" + mResources.getString(R.string.message_part3);
					animalName = animalName + " origami";
				}else{
					subject = mResources.getString(R.string.app_name)+" "+mResources.getString(R.string.android_app);
					body = "<b>"+mResources.getString(R.string.check_out) + " "+ mResources.getString(R.string.app_name) + " " + mResources.getString(R.string.message_part1)+"</b><br/><br/>"+ mResources.getString(R.string.watch_trailer) + " "+ 
					"http://youtu.be/pCkjfC5se7c"+ "<br/>"+ 
					mResources.getString(R.string.learn_about_app) + " http://www.charity.example/app<br/><br/><br/>" + mResources.getString(R.string.message_part3);
					animalName = "App share";
				}
				mWWFSocialHelper.shareWithEMail(subject,body,mAnimalPortraitKey,animalName,mLocation);
			}else{
				AppUtils.showAlert(this,mResources.getString(R.string.alert_dialog_title), mResources.getString(R.string.alert_dialog_message));
			}
		}
	}
	
	private void onClickAdopt() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// mAnimalAdoptUrl is set only for the known animal keys in getAnimalFromPortraitKey.
		intent.setData(Uri.parse(mAnimalAdoptUrl));					
		startActivity(intent);
		// A new tracker is made on each tap; the field keeps only the last one, which onDestroy
		// shuts down.
		mMoreWaysToHelpTracker = new MoreWaysToHelpTracker(ShareAppActivity.this);
		mMoreWaysToHelpTracker.adoptClick();
	}
	
	/**
	 * Fades the given view from alpha 1 to 0 over one second. When the fade ends, the controller
	 * and the video view are torn down and the field is nulled so playShareVideo can run again.
	 * The loader returns as a play button, the music resumes, and the view is hidden with its
	 * alpha put back to 1.
	 */
	private void fadeOutShareVideo(final View view){
		view.setVisibility(View.VISIBLE);
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
		alphaAnimation.setDuration(1000);
		alphaAnimation.start();
		alphaAnimation.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) { }
			
			@Override
			public void onAnimationRepeat(Animator animation) { }
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mMediaController != null){
					mMediaController.resetMediaPlayer();
					mMediaController.removeAllViews();
				    mMediaController = null;
				}
				// Release runs before the view is removed and nulled, so the player is not left
				// open after its view is gone.
				mShareVideoView.release();
				mShareVideoAnchorView.removeView(mShareVideoView);
				mShareVideoView = null;
				mLoaderAnimImg.setBackgroundResource(R.drawable.play);
				mLoaderAnimImg.setVisibility(View.VISIBLE);
				resumeBackgroundMusic();
				// Alpha is restored only after the view is hidden, so the reset never shows on
				// screen.
				view.setVisibility(View.GONE);
				view.setAlpha(1.0f);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {	}
		});
	}
	
	private void fadeIn(View view){
		// The view is made visible first, so the fade from alpha 0 to 1 over 1000 ms is actually
		// seen.
		view.setVisibility(View.VISIBLE);
		final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
		alphaAnimation.setDuration(1000);
		alphaAnimation.start();
	}
	
	@Override
	public void onClickHome() {
	}
	
	@Override
	public void onClickAnimal() {
		// REORDER_TO_FRONT brings an existing grid activity forward instead of stacking a new one.
		// Its result comes back to onActivityResult under request code 5.
		Intent intent = new Intent(this, AnimalGridPanelActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// The grid is told where the user came from: the animal name on the origami path, "Share
		// App" otherwise.
		if(mIsOrigamiVideo){
			intent.putExtra("intent_extras_previous_nav", mAnimalName);
		}else{
			intent.putExtra("intent_extras_previous_nav", "Share App");
		}
		intent.putExtra("intent_extras_animal_name", mAnimalName);
	    startActivityForResult(intent, 5);
	    mNavigationBarHelper.animateAnimalGridIcon(mAnimalName,null);
	}

	@Override
	public void onClickGlobe() {
		mNavigationIntent.putExtra("intent_extras_previous_nav","Share App");
		mNavigationIntent.putExtra("intent_extras_current_nav","Globe");
		mNavigationIntent.putExtra("intent_extras_animal_name",mAnimalName);
		// Result 1 with these navigation extras asks the calling screen to open the Globe view;
		// this screen only finishes.
		setResult(1,mNavigationIntent);
		finish();
		overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
	}

	@Override
	public void onClickShare() {
		// Acts only on the origami path. When the user is already on the app share screen, the tap
		// does nothing.
		if(mIsOrigamiVideo){
			mNavigationIntent.putExtra("intent_extras_previous_nav","Globe");
			mNavigationIntent.putExtra("intent_extras_current_nav","Share App");
			mNavigationIntent.putExtra("intent_extras_animal_name",mAnimalName);
			setResult(1,mNavigationIntent);
			finish();
			overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
		}
	}

	@Override
	public void onClickNewsFeed() {
		// Like onClickGlobe, but the current_nav extra asks the caller to open the news feed.
		mNavigationIntent.putExtra("intent_extras_previous_nav","Share App");
		mNavigationIntent.putExtra("intent_extras_current_nav","News Feed");
		mNavigationIntent.putExtra("intent_extras_animal_name",mAnimalName);
		setResult(1,mNavigationIntent);
		finish();
		overridePendingTransition(R.anim.fade_in_nav, R.anim.fade_out_nav);
	}

	@Override public void onClickMusic() {	}

	@Override public void onClickAbout() {	}
	
	private void pauseBackgroundMusic() {
		Log.d("AUDIO","pause audio");
		// Other audio is flagged as playing in both cases. Music is paused and recorded as
		// force-muted only when it was not already muted, so a mute the user chose is never marked
		// as this screen's doing.
		AudioUtils.setOtherAudioPlaying(true);
		if (!AudioUtils.smbIsAudioMute){
			AudioUtils.pauseAudio();
			mMuteAudioForcefully = true;
			AudioUtils.smbIsAudioMute = true;
		}
		
		if(mNavigationBarHelper != null){
			// The audio button is disabled while the video plays, so the user cannot switch music
			// back on over it.
			mNavigationBarHelper.disableAudioButton();
		}	
	}
	
	private void resumeBackgroundMusic() {
		Log.d("AUDIO","resume audio");
		AudioUtils.setOtherAudioPlaying(false);
		// The mute flag is cleared only if this screen set it. For example, music that was already
		// muted before the video stays muted, and resumeAudio is skipped.
		if(mMuteAudioForcefully){
			AudioUtils.smbIsAudioMute = false;
		}	
		if(!AudioUtils.smbIsAudioMute){
			AudioUtils.resumeAudio();
		}	
		
		if(mNavigationBarHelper != null){
			mNavigationBarHelper.drawAudioState();
		}	
		// Cleared after the redraw, so a later onResume no longer draws the button in its special
		// state.
		mMuteAudioForcefully = false;
		
		if(mNavigationBarHelper != null){
			mNavigationBarHelper.enableAudioButton();
		}	
	}
	
	private void fadeInAudio(){
		try {
			if(mShareVideoView != null){
				mShareVideoView.setVolume(MINIMUM_VOLOUME,MINIMUM_VOLOUME);
				new CountDownTimer(FADE_DURATION, INTERVAL) {			     
				     public void onTick(long millisUntilFinished) {
				    	 // The volume rises linearly with elapsed time. For example, with 750 ms
				    	 // left, (1500 - 750) / 1500 * 1.0 gives 0.5.
				    	 final float sound = (float) (FADE_DURATION - millisUntilFinished) / FADE_DURATION * MAXIMUM_VOLOUME;
				    	 try {
				    		 mShareVideoView.setVolume(sound, sound);
						} catch (Exception e) {
							e.printStackTrace();
						} 
				     }
				     public void onFinish() {
				    	 try {
				    		 // The final tick may land short of full volume, so onFinish sets
				    		 // exactly 1.0.
				    		 mShareVideoView.setVolume(MAXIMUM_VOLOUME, MAXIMUM_VOLOUME);
						} catch (Exception e) {
							e.printStackTrace();
						} 
				     }
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void fadeOutAudio(){
		try {
			if(mShareVideoView != null){
				mShareVideoView.setVolume(MAXIMUM_VOLOUME,MAXIMUM_VOLOUME);
				new CountDownTimer(FADE_DURATION, INTERVAL) {			     
				     public void onTick(long millisUntilFinished) {
				    	 // The same elapsed fraction is subtracted from full volume. For example,
				    	 // with 300 ms left, the fraction is 1200 / 1500 = 0.8 and the volume is
				    	 // 0.2.
				    	 final float sound = (float) (FADE_DURATION - millisUntilFinished) / FADE_DURATION * MAXIMUM_VOLOUME;
				    	 try {
				    		 // Each tick reads mShareVideoView again; if the view has been nulled
				    		 // meanwhile, the resulting exception is caught and printed.
				    		 mShareVideoView.setVolume((MAXIMUM_VOLOUME - sound), (MAXIMUM_VOLOUME - sound));
						} catch (Exception e) {
							e.printStackTrace();
						} 
				     }
				     public void onFinish() {
				    	 try {
				    		 mShareVideoView.setVolume(MINIMUM_VOLOUME, MINIMUM_VOLOUME);
						} catch (Exception e) {
							e.printStackTrace();
						} 
				     }
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
