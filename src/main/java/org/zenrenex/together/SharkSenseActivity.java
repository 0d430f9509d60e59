/*
 * Runs a four-step shark screen: a looping background video, a frame-by-frame shark animation
 * loaded on a background thread, and a white ball that circles the ring images. Tapping the ball
 * raises mCircleCount (capped at 4) and fades in that step's header and description from the
 * SharkSenseEntity in the Intent. Tapping the replay button then runs the transition for the
 * current count: it shrinks or restores the shark and rings, swaps the distance text and shows the
 * ball again. The step-4 transition sets the count back to 0 so the cycle repeats. onDestroy
 * cancels the ball animator and releases the video and sound resources.
 */
package org.zenrenex.together;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

import org.zenrenex.together.entities.SharkSenseEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;

public class SharkSenseActivity extends BaseActivity {
    /**
     * Sizes in design units; each is multiplied by AppUtils' screen width or height ratio before
     * use, so the shark's width in pixels is 610 × the width ratio.
     */
    private static final int SHARK_IMG_WIDTH =  610;
    private static final int SHARK_IMG_HEIGHT = 410;
    /**
     * Negative extra line spacing, so description lines sit closer than the font's default;
     * setContents scales it by the height ratio.
     */
    private static final float DESC_LINE_SPCING = -4.5f;
    private static final float WHITE_BALL_IMAGE_DIMEN = 48.0f;
    private static final float FIRST_RING_IMG_DIMEN = 658.0f;
    private static final float CENTER_LAYOUT_WIDTH = 880.0f;
    private static final float SECOND_RING_IMG_DIMEN = 443.0f;
    private static final float THIRD_RING_IMG_DIMEN = 221.0f;
    /**
     * Target scales for the replay transitions: 658 × 0.67 ≈ 441 and 658 × 0.3358 ≈ 221, so the
     * first ring ends near the second and third ring sizes.
     */
    private static final float FIRST_RATIO = 0.67f;
    private static final float SECOND_RATIO = 0.29f;
    private static final float RING_SCALE_RATIO = 0.3358f;
    /**
     * Appended to FileUtility.getFilePath plus "/animals/" + PORTRAIT_KEY to form the background
     * video path.
     */
    public static final String SHARK_SENSE_BG_VIDEO_FILE_NAME = "/shark_sense_bg_video.mp4";
    /**
     * Folder under "/animals/shark" that getFrames passes to FileUtility.getAnimationDrawables
     * along with the "/shark_m_" prefix.
     */
    public static final String SHARK_SENSE_ANIM_DRAWABLES_PATH = "/shark_animation";
    /**
     * Frame count requested from the loader and also the count animate() adds; at 50 ms each, one
     * loop lasts 3.1 s.
     */
    private static final int NUM_OF_SHARK_IMGS = 62;
    /**
     * Duration of each shark frame in milliseconds.
     */
    protected int FRAME_TIME = 50;
    /**
     * Radius of the ball's circular path in design units; initialize() scales it by the width
     * ratio.
     */
    private static final float ROTATION_RADIUS = 329.0f;
    private static final String PORTRAIT_KEY = "shark";
    private SharkSenseEntity mSharkSenseEntity;
    /**
     * Header and description for the four steps, read from items 0 to 3 of the entity;
     * descriptions are upper-cased.
     */
    private String mFirstHeader,mSecondHeader,mThirdHeader,mFourthHeader;
    private String mFirstDesc,mSecondDesc,mThirdDesc,mFourthDesc;
    private ImageView mSharkImg, mReplayBtn , mWhiteBallImage, mWhiteBall1Image;
    private TextView mSenseHeaderText,mSenseDescText, mdistanceText;
    /**
     * Distance labels for steps 1 to 3; the fourth item's distance is not read.
     */
    private String mFirstDistance, mSecondDistance, mThirdDistance;    
    /**
     * Shark frames, filled once by the loader thread in getFrames and read by animate() on the UI
     * thread.
     */
    private Drawable[] mDrawables;
    private RelativeLayout mCentreLayout;
    private String mFilePath;
    private VideoView mVideo;
    private String mVideoPath;
    /**
     * Player handed over by the VideoView once prepared; released in onDestroy.
     */
    private MediaPlayer mMp;
    private ImageView mRingImg1, mRingImg2, mRingImg3;
    /**
     * mTapSound plays both the tap and the close sounds; each click handler recreates it if it is
     * null.
     */
    private SoundPool mTapSound, mClickSound;
    private int mClickSoundId;

    private int mCloseSoundId;
    /**
     * Current step, 0 to 4: a ball tap raises it (capped at 4), the replay handler reads it, and
     * the end of the step-4 transition sets it back to 0.
     */
    private int mCircleCount = 0;
    /**
     * Combined fade-in and endless orbit animator started in setContents; kept so onDestroy can
     * cancel it.
     */
    private AnimatorSet mBallRotation;
    /**
     * Orbit centre, radius and last position; initialize() recomputes all five on every frame of
     * the orbit.
     */
    private float cx, cy, r, prevX, prevY;
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shark_sense);
        
        Intent mIntent = getIntent();
        // When the extra is missing, every header, description and distance stays null, and the
        // TextViews are later given null text, which shows as empty.
        if (mIntent != null && mIntent.hasExtra("sharksenseEntity")) {
            mSharkSenseEntity = (SharkSenseEntity) mIntent.getSerializableExtra("sharksenseEntity");
            if (mSharkSenseEntity != null) {
                // The item list must hold at least four entries, because indexes 0 to 3 are read
                // without a size check.
                mFirstHeader = mSharkSenseEntity.getSharkSenseItemEntity().get(0).getHeaderText();
                mFirstDistance = mSharkSenseEntity.getSharkSenseItemEntity().get(0).getDistance();
                mFirstDesc = mSharkSenseEntity.getSharkSenseItemEntity().get(0).getDescription();
                
                mSecondHeader = mSharkSenseEntity.getSharkSenseItemEntity().get(1).getHeaderText();
                mSecondDistance = mSharkSenseEntity.getSharkSenseItemEntity().get(1).getDistance();
                mSecondDesc = mSharkSenseEntity.getSharkSenseItemEntity().get(1).getDescription();
                
                mThirdHeader = mSharkSenseEntity.getSharkSenseItemEntity().get(2).getHeaderText();
                mThirdDistance = mSharkSenseEntity.getSharkSenseItemEntity().get(2).getDistance();
                mThirdDesc = mSharkSenseEntity.getSharkSenseItemEntity().get(2).getDescription();
                
                mFourthHeader = mSharkSenseEntity.getSharkSenseItemEntity().get(3).getHeaderText();                
                mFourthDesc = mSharkSenseEntity.getSharkSenseItemEntity().get(3).getDescription();
                
                // Locale.ENGLISH makes the upper-casing independent of the device locale, so "i"
                // becomes "I" even under a Turkish locale.
                mFirstDesc = mFirstDesc.toUpperCase(Locale.ENGLISH);
                mSecondDesc = mSecondDesc.toUpperCase(Locale.ENGLISH);
                mThirdDesc = mThirdDesc.toUpperCase(Locale.ENGLISH);
                mFourthDesc = mFourthDesc.toUpperCase(Locale.ENGLISH);
            }
        }
        // Relative frame folder "/animals/shark/shark_animation"; getFrames passes it to
        // FileUtility without the getFilePath prefix that the video path uses.
        mFilePath = "/animals/" + PORTRAIT_KEY + SHARK_SENSE_ANIM_DRAWABLES_PATH;
        // The pool has one stream, so at most one sound plays at a time; load returns the ids that
        // play uses later.
        mTapSound = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0 );
        mClickSoundId = mTapSound.load(this, R.raw.wwf_tapgo, 1);
        mCloseSoundId = mTapSound.load(this, R.raw.wwf_close_go, 1);
        
        // Runs after the entity fields are read, because setContents shows mFirstDistance at once.
        setContents();
    }

    private void setContents() {
        mCentreLayout = (RelativeLayout) findViewById(R.id.centre_layout1);
        // Only the width is changed; the params object is edited in place and takes effect at the
        // next layout pass.
        LayoutParams parms = (LayoutParams) mCentreLayout.getLayoutParams();
        parms.width = (int) (CENTER_LAYOUT_WIDTH * AppUtils.getScreenWidthRatio(this));
        
        ImageView mCloseBtn = (ImageView) findViewById(R.id.img_close);
        // The close and replay buttons use 57 design units per side, scaled by the height and
        // width ratios separately, so they are square only when the two ratios match.
        mCloseBtn.getLayoutParams().height = (int) (57.0f * AppUtils.getScreenHeightRatio(this));
        mCloseBtn.getLayoutParams().width = (int) (57.0f * AppUtils.getScreenWidthRatio(this));
        
        mSenseHeaderText = (TextView) findViewById(R.id.sense_header);
        mSenseDescText = (TextView) findViewById(R.id.sense_desc);
        mdistanceText = (TextView) findViewById(R.id.distance_txt);
        AppUtils.setFont(getApplicationContext(), mSenseDescText, "fonts/wwf.ttf");
        AppUtils.setFont(getApplicationContext(), mSenseHeaderText, "fonts/wwf.ttf");
        AppUtils.setFont(getApplicationContext(), mdistanceText, "fonts/agaramondproitalic.ttf");
        mSenseDescText.setLineSpacing(DESC_LINE_SPCING * AppUtils.getScreenHeightRatio(this), 1.0f);

        mReplayBtn = (ImageView) findViewById(R.id.sense_replay);
        mReplayBtn.getLayoutParams().width = (int) (57.0f * AppUtils.getScreenWidthRatio(this));
        mReplayBtn.getLayoutParams().height = (int) (57.0f * AppUtils.getScreenHeightRatio(this));
        mWhiteBallImage = (ImageView) findViewById(R.id.white_ball);
        mWhiteBall1Image = (ImageView) findViewById(R.id.white_ball1);
        // The ball and ring images use the width ratio for both sides, so they stay square on any
        // aspect ratio.
        mWhiteBallImage.getLayoutParams().width = (int) (WHITE_BALL_IMAGE_DIMEN * AppUtils.getScreenWidthRatio(this));
        mWhiteBallImage.getLayoutParams().height = (int) (WHITE_BALL_IMAGE_DIMEN * AppUtils.getScreenWidthRatio(this));
        mWhiteBall1Image.getLayoutParams().width = (int) (WHITE_BALL_IMAGE_DIMEN * AppUtils.getScreenWidthRatio(this));
        mWhiteBall1Image.getLayoutParams().height = (int) (WHITE_BALL_IMAGE_DIMEN * AppUtils.getScreenWidthRatio(this));
        
        mRingImg1 = (ImageView) findViewById(R.id.spin_ring1);
        mRingImg1.getLayoutParams().width = (int) (FIRST_RING_IMG_DIMEN * AppUtils.getScreenWidthRatio(this));
        mRingImg1.getLayoutParams().height = (int) (FIRST_RING_IMG_DIMEN * AppUtils.getScreenWidthRatio(this));
        mRingImg2 = (ImageView) findViewById(R.id.spin_ring2);
        mRingImg2.getLayoutParams().width = (int) (SECOND_RING_IMG_DIMEN * AppUtils.getScreenWidthRatio(this));
        mRingImg2.getLayoutParams().height = (int) (SECOND_RING_IMG_DIMEN * AppUtils.getScreenWidthRatio(this));
        mRingImg3 = (ImageView) findViewById(R.id.spin_ring3);
        mRingImg3.getLayoutParams().width = (int) (THIRD_RING_IMG_DIMEN * AppUtils.getScreenWidthRatio(this));
        mRingImg3.getLayoutParams().height = (int) (THIRD_RING_IMG_DIMEN * AppUtils.getScreenWidthRatio(this));
         
        mSharkImg = (ImageView) (findViewById(R.id.shark_img));
        // The shark uses separate width and height ratios; getFrames passes the same scaled sizes
        // to the frame loader.
        mSharkImg.getLayoutParams().width = (int) (SHARK_IMG_WIDTH * AppUtils.getScreenWidthRatio(this));
        mSharkImg.getLayoutParams().height = (int) (SHARK_IMG_HEIGHT * AppUtils.getScreenHeightRatio(this));
        // Initial reveal: the shark and the distance fade in over 2 s, the first ring over 1.5 s.
        setFadeInAnimation(mSharkImg, 2000);
        mdistanceText.setText(mFirstDistance);
        setFadeInAnimation(mdistanceText,2000);                 
        setFadeInAnimation(mRingImg1,1500);
        
        // Starts loading frames off the UI thread; the shark view keeps its current image until
        // animate() swaps in the frame animation.
        getFrames();
                
        mWhiteBallImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pool recreated here has only the tap sound loaded.
                if (mTapSound == null) {
                    mTapSound = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0 );
                    mClickSoundId = mTapSound.load(SharkSenseActivity.this, R.raw.wwf_tapgo, 1);
                    mTapSound.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                } else {
                    mTapSound.play(mClickSoundId,1.0f,1.0f,1,0,1.0f);
                }
                // getX and getY include the orbit translation, so the copy appears where the ball
                // is drawn and fades out there over 300 ms while the real ball is hidden.
                mWhiteBall1Image.setX(mWhiteBallImage.getX());
                mWhiteBall1Image.setY(mWhiteBallImage.getY());
                setFadeOutWhiteBallAnimation(mWhiteBall1Image, 300);
                mWhiteBallImage.setVisibility(View.INVISIBLE);
                mReplayBtn.setVisibility(View.VISIBLE);                
                mCentreLayout.setVisibility(View.VISIBLE);
                mRingImg1.setImageResource(R.drawable.spin_ring2);
                // The cap holds the count at 4, so repeated taps at step 4 show the fourth text
                // again.
                if (mCircleCount < 4) {
                    mCircleCount++;
                }
                // From a count of 0, the first tap gives 1 and shows the first header and
                // description; the replay handler then runs the step-1 transition.
                if (mCircleCount == 1) {
                    mSenseHeaderText.setText(mFirstHeader);
                    mSenseDescText.setText(mFirstDesc);
                    setFadeInAnimation(mSenseHeaderText,1000);
                    setFadeInAnimation(mSenseDescText,1000);
                } else if (mCircleCount == 2) {
                    mSenseHeaderText.setText(mSecondHeader);
                    mSenseDescText.setText(mSecondDesc);
                    setFadeInAnimation(mSenseHeaderText,1000);
                    setFadeInAnimation(mSenseDescText,1000);
                    // Steps 2 to 4 hide the inner rings while their text is shown; the replay
                    // transitions bring them back.
                    mRingImg2.setVisibility(View.INVISIBLE);
                    mRingImg3.setVisibility(View.INVISIBLE);
                } else if (mCircleCount == 3) {
                    mSenseHeaderText.setText(mThirdHeader);
                    mSenseDescText.setText(mThirdDesc);
                    setFadeInAnimation(mSenseHeaderText,1000);
                    setFadeInAnimation(mSenseDescText,1000);
                    mRingImg2.setVisibility(View.INVISIBLE);
                    mRingImg3.setVisibility(View.INVISIBLE);
                } else if (mCircleCount == 4) {
                    mSenseHeaderText.setText(mFourthHeader);
                    mSenseDescText.setText(mFourthDesc);
                    setFadeInAnimation(mSenseHeaderText,1000);
                    setFadeInAnimation(mSenseDescText,1000);
                    // At step 4 the replay button shows the reply image; the end of the step-4
                    // transition sets it back to next_selector.
                    mReplayBtn.setImageResource(R.drawable.reply_selector);
                    mRingImg2.setVisibility(View.INVISIBLE);
                    mRingImg3.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        mCloseBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The 500 ms fade matches the delay before finish, so the fade completes before
                // the activity closes.
                findViewById(R.id.img_close).animate().alpha(0).setDuration(500);
                if (mTapSound == null) {
                    mTapSound = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0);
                    // A pool recreated here has only the close sound loaded.
                    mCloseSoundId = mTapSound.load(SharkSenseActivity.this, R.raw.wwf_close_go, 1);
                    mTapSound.play(mCloseSoundId, 1.0f, 1.0f, 1, 0, 1.0f);                    
                } else {
                    mTapSound.play(mCloseSoundId,1.0f,1.0f,1,0,1.0f);
                }
                // The Handler uses the UI thread's looper because this runs in a click callback;
                // finish and the fade transition run 500 ms later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        SharkSenseActivity.this.finish();
                        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }
                }, 500);
            }
        });  
        
        mReplayBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // Clears the current text and distance first; each branch below fades the next
                // distance back in.
                setFadeOutAnimation(mSenseHeaderText,300);
                setFadeOutAnimation(mSenseDescText,300);
                // An invisible view receives no clicks, so a second replay can't start
                // mid-transition; only the next ball tap shows the button again.
                mReplayBtn.setVisibility(View.INVISIBLE);              
                setFadeOutAnimation(mdistanceText,300);
                if (mTapSound == null) {
                    mTapSound = new SoundPool( 1, AudioManager.STREAM_MUSIC, 0 );
                    mClickSoundId = mTapSound.load(SharkSenseActivity.this, R.raw.wwf_tapgo, 1);
                    mTapSound.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                } else {
                    mTapSound.play(mClickSoundId,1.0f,1.0f,1,0,1.0f);
                }
		
                // The branch runs the transition that follows the step whose text was just shown.
                // The count is changed only by the step-4 reset. With a count of 0, no branch
                // matches and only the fades and the sound run.
                if (mCircleCount == 1) {
                    Log.d("TAG", "mCircleCount = " + mCircleCount);
                    Log.d("TAG", "Inside first condition ");
                    // Step 1: after 300 ms the shark and the first ring shrink together to 0.67
                    // over 1 s.
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mSharkImg, "scaleX",
                            FIRST_RATIO);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mSharkImg, "scaleY",
                            FIRST_RATIO);
                    scaleDownX.setDuration(1000);
                    scaleDownY.setDuration(1000);
                    
                    ObjectAnimator ringScaleDownX = ObjectAnimator.ofFloat(mRingImg1, "scaleX",
                            FIRST_RATIO);
                    ObjectAnimator ringScaleDownY = ObjectAnimator.ofFloat(mRingImg1, "scaleY",
                            FIRST_RATIO);
                    ringScaleDownX.setDuration(1000);
                    ringScaleDownY.setDuration(1000);
                    

                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.setStartDelay(300);
                    scaleDown.playTogether(scaleDownX, scaleDownY,ringScaleDownX,ringScaleDownY);
                    scaleDown.start();
                    scaleDown.addListener(new AnimatorListener() {
                        
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                        
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once shrunk, the first ring goes back to full scale with the
                            // spin_ring1 image and fades in while the second ring appears. The
                            // distance switches to the second value and the ball returns.
                            mRingImg2.setVisibility(View.VISIBLE);
                            mRingImg1.setImageResource(R.drawable.spin_ring1);
                            mRingImg1.setScaleX(1.0f);
                            mRingImg1.setScaleY(1.0f);
                            setFadeInAnimation(mRingImg1,1000);
                            setFadeOutAnimation(mdistanceText, 100);
                            mdistanceText.setText(mSecondDistance);
                            setFadeInAnimation(mdistanceText, 2000);
                            mWhiteBallImage.setVisibility(View.VISIBLE);
                            setFadeInAnimation(mWhiteBallImage,1100);

                        }
                        
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                } else if (mCircleCount == 2) {
                    Log.d("TAG", "mCircleCount = " + mCircleCount);
                    Log.d("TAG", "Inside first condition ");
                    // Step 2: the shark shrinks to 0.29 and the first ring to 0.3358, close to
                    // 221/658, the third ring's size over the first.
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mSharkImg, "scaleX",
                            SECOND_RATIO);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mSharkImg, "scaleY",
                            SECOND_RATIO);
                    scaleDownX.setDuration(1000);
                    scaleDownY.setDuration(1000);
                    
                    ObjectAnimator ringScaleDownX = ObjectAnimator.ofFloat(mRingImg1, "scaleX",
                            RING_SCALE_RATIO);
                    ObjectAnimator ringScaleDownY = ObjectAnimator.ofFloat(mRingImg1, "scaleY",
                            RING_SCALE_RATIO);
                    ringScaleDownX.setDuration(1000);
                    ringScaleDownY.setDuration(1000);
                    
                   
                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.setStartDelay(300);
                    scaleDown.playTogether(scaleDownX, scaleDownY,ringScaleDownX,ringScaleDownY);
                    scaleDown.start();
                    scaleDown.addListener(new AnimatorListener() {
                        
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                        
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Both inner rings become visible, and the second fades in over 500
                            // ms; the rest of the step waits for that fade's end callback.
                            mRingImg3.setVisibility(View.VISIBLE);
                            mRingImg2.setVisibility(View.VISIBLE);
                            mRingImg2.clearAnimation();
                            ObjectAnimator alphaAnimator;
                            alphaAnimator =ObjectAnimator.ofFloat(mRingImg2, "alpha", 0,1);
                            alphaAnimator.setInterpolator(new LinearInterpolator());
                            alphaAnimator.setDuration(500);
                            alphaAnimator.start();
                            alphaAnimator.addListener(new AnimatorListener() {
                                
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }
                                
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                                
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The third distance, the ring reset and the ball's return
                                    // come only after the second ring's fade, about 1.8 s after
                                    // the tap (300 ms delay + 1 s + 500 ms).
                                    mdistanceText.setText(mThirdDistance);
                                    setFadeInAnimation(mdistanceText, 2000);
                                    mRingImg1.setImageResource(R.drawable.spin_ring1);
                                    mRingImg1.setScaleX(1.0f);
                                    mRingImg1.setScaleY(1.0f);
                                    setFadeInAnimation(mRingImg1,500);
                                    mWhiteBallImage.setVisibility(View.VISIBLE);
                                    setFadeInAnimation(mWhiteBallImage, 600);
                                }
                                
                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                            });
                        }
                        
                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                } else if (mCircleCount == 3) {
                    Log.d("TAG", "mCircleCount = " + mCircleCount);
                    Log.d("TAG", "Inside first condition ");
                    // Step 3 has no scaling: after 300 ms the second ring fades in over 1 s and
                    // the third over 0.3 s, and the distance keeps the third value.
                    setFadeInAnimation(mRingImg2, 1000,300);
                    setFadeInAnimation(mRingImg3,300,300);
                    setFadeOutAnimation(mdistanceText,1000);
                    mdistanceText.setText(mThirdDistance);
                    setFadeInAnimation(mdistanceText, 2000,300);
                    // The first ring keeps its current scale; only its image goes back from
                    // spin_ring2 to spin_ring1.
                    mRingImg1.setImageResource(R.drawable.spin_ring1);
                    mWhiteBallImage.setVisibility(View.VISIBLE);
                    setFadeInAnimation(mWhiteBallImage, 600);
                    
                } else if (mCircleCount == 4) {
                    // Step 4: only the shark returns to full scale; the rings are not scaled here.
                    ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mSharkImg, "scaleX",
                            1.0f);
                    ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mSharkImg, "scaleY",
                            1.0f);
                    scaleDownX.setDuration(1000);
                    scaleDownY.setDuration(1000);                    

                    AnimatorSet scaleDown = new AnimatorSet();
                    scaleDown.playTogether(scaleDownX, scaleDownY);
                    scaleDown.setStartDelay(300);
                    scaleDown.start();
                    scaleDown.addListener(new AnimatorListener() {
                        
                        @Override
                        public void onAnimationStart(Animator animation) {
    
                        }
                        
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            
                        }
                        
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The count is reset here rather than at the tap, so the next ball tap
                            // starts again at step 1 with the first header.
                            mCircleCount = 0;
                            setFadeOutAnimation(mdistanceText, 100);
                            mdistanceText.setText(mFirstDistance);
                            setFadeInAnimation(mdistanceText, 2000);
                            mReplayBtn.setImageResource(R.drawable.next_selector);
                            mRingImg1.setImageResource(R.drawable.spin_ring1);
                            mWhiteBallImage.setVisibility(View.VISIBLE);
                            setFadeInAnimation(mWhiteBallImage, 600);
                        }
                        
                        @Override
                        public void onAnimationCancel(Animator animation) {
    
                        }
                    });
                }
            }
        });
        
        mVideo = (VideoView) findViewById(R.id.video_shark_sense);
        // Absolute path: getFilePath + "/animals/shark/shark_sense_bg_video.mp4".
        mVideoPath = FileUtility.getFilePath(getApplicationContext()) + "/animals/"
                + PORTRAIT_KEY + SHARK_SENSE_BG_VIDEO_FILE_NAME;
        
        Log.d("TAG", "mVideoPath = " + mVideoPath);
        
        mVideo.setVideoPath(mVideoPath);
        mVideo.setOnPreparedListener(new OnPreparedListener() {
            
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Kept so onDestroy can release it; looping keeps the background running for the
                // life of the screen.
                mMp = mp;
                mMp.setLooping(true);
                mMp.start();
                // black_view is hidden 800 ms after playback starts.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        findViewById(R.id.black_view).setVisibility(View.INVISIBLE);
                    }
                }, 800);
            }
        });
        
        mVideo.setOnErrorListener(new OnErrorListener() {
            
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                
                Log.d("TAG", " error in video = "+ mVideoPath);
                // Returning false marks the error as not handled by this listener, so the
                // VideoView's own error handling still runs.
                return false;
            }
        });
        ObjectAnimator mWhiteBallImageAlphaAnimator;
        // The ball fades in over 700 ms while the orbit starts alongside it.
        mWhiteBallImageAlphaAnimator = ObjectAnimator.ofFloat(mWhiteBallImage, "alpha", 0f, 1f);
        mWhiteBallImageAlphaAnimator.setInterpolator(new AccelerateInterpolator());
        mWhiteBallImageAlphaAnimator.setDuration(700);
        // drives setApplyTransformation to move the white ball around the ring
        ObjectAnimator objAnimatorRotation = ObjectAnimator.ofFloat(this,"ApplyTransformation",0f,1f);
        // One orbit takes 15 s; the linear interpolator keeps the angular speed constant, so t =
        // 0.5 arrives at 7.5 s.
        objAnimatorRotation.setDuration(15000);
        objAnimatorRotation.setInterpolator(new LinearInterpolator());
        // With INFINITE repeats the set never ends on its own; onDestroy cancels it through
        // mBallRotation.
        objAnimatorRotation.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet ballRotation = new AnimatorSet();       
        ballRotation.playTogether(mWhiteBallImageAlphaAnimator, objAnimatorRotation);
        ballRotation.start();
        mBallRotation = ballRotation;
    }
    
    /**
     * Makes the view visible at alpha 0 and animates alpha linearly to 1. clearAnimation stops
     * only view tween animations, not ObjectAnimators already running on the view.
     */
    private void setFadeInAnimation(View view,int duration){
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.clearAnimation();
        ObjectAnimator alphaAnimator;
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }
    
    /**
     * Same fade-in with a start delay; alpha is set to 0 at once, so the view stays unseen during
     * the delay.
     */
    private void setFadeInAnimation(View view,int duration, int startDelay){
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.clearAnimation();
        ObjectAnimator alphaAnimator;
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(startDelay);
        alphaAnimator.start();
    }
    
    /**
     * Animates alpha from 1 to 0 with the default interpolator, starting from 1 even if the view
     * was faded; visibility is left as it is.
     */
    private void setFadeOutAnimation(View view,int duration){
        view.clearAnimation();
        ObjectAnimator alphaAnimator;
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    
    }
    
    /**
     * Used for the copy ball: when the fade ends the view is set GONE and its alpha goes back to
     * 1, so the next tap can fade it again from full opacity.
     */
    private void setFadeOutWhiteBallAnimation(final View view, int duration){
        view.setVisibility(View.VISIBLE);
        ObjectAnimator alphaAnimator;
        alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
        alphaAnimator.addListener(new AnimatorListener() {
            
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }
    
    /**
     * Loads the frames on a new thread so file decoding stays off the UI thread; animate() posts
     * the result back to it.
     */
    private void getFrames() {
        Thread mThread = new Thread() {
            public void run() {
                try {
                    // Frames load at most once per activity instance; onDestroy sets mDrawables
                    // back to null.
                    if (mDrawables == null) {
                        // The last two arguments are the same scaled width and height that
                        // setContents gives the shark view.
                        mDrawables = FileUtility.getAnimationDrawables(
                                getApplicationContext(), mFilePath, "/shark_m_",
                                NUM_OF_SHARK_IMGS, (int) (SHARK_IMG_WIDTH * AppUtils
                                        .getScreenWidthRatio(SharkSenseActivity.this)),
                                (int) (SHARK_IMG_HEIGHT * AppUtils
                                        .getScreenHeightRatio(SharkSenseActivity.this)));
                    }
                    animate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        };
         mThread.start();
    }
    /**
     * Setter reached by the "ApplyTransformation" ObjectAnimator, with t running from 0 to 1 every
     * 15 s. initialize() resets prevX and prevY to the centre on every call, so dx and dy come out
     * as -r·cos and -r·sin of the angle. The ball is thus placed on a circle around its laid-out
     * spot, not moved by a step from the last frame.
     */
    public void setApplyTransformation(float interpolatedTime){
        float x,y,dx,dy,angle;
    initialize();
    // At t exactly 0 the translation is left unchanged, so the ball stays where the previous frame
    // put it.
    if(interpolatedTime != 0.0f){
    // The +90 sets the start point. At t = 0 the angle is 90°, dy = -r and the ball sits r pixels
    // above its spot. At t = 0.25 the angle is 180° and dx = +r (right); at t = 0.5 it is 270°
    // (below). The modulo only wraps for t ≥ 0.75.
    angle = (interpolatedTime * 360 + 90) % 360;
    float angleInRadians = (float) Math.toRadians(angle);
    x = (float) (cx + r * Math.cos(angleInRadians));
    y = (float) (cy + r * Math.sin(angleInRadians));
    
    dx = prevX - x;
    dy = prevY - y;
    prevX = x;
    prevY = y;
    
    // onDestroy sets mWhiteBallImage to null, after which these updates are skipped.
    if(mWhiteBallImage != null){
    mWhiteBallImage.setTranslationX(dx);
    mWhiteBallImage.setTranslationY(dy);
    }
    }
    }
    /**
     * getLeft and getTop report the layout box without translation, so the centre stays fixed
     * while the ball moves; before the first layout they are 0. The radius uses the width ratio,
     * so a ratio of 0.5 gives 164.5 px.
     */
    private void initialize(){
        
    if(mWhiteBallImage != null){
    int cxImage = mWhiteBallImage.getWidth() / 2;
    int cyImage = mWhiteBallImage.getHeight() / 2;
    cx = mWhiteBallImage.getLeft()+cxImage;
    cy = mWhiteBallImage.getTop()+cyImage;
    r = ROTATION_RADIUS * AppUtils.getScreenWidthRatio(SharkSenseActivity.this);
    prevX=cx;
    prevY=cy;
    }
    }
    
    /**
     * Posts to the UI thread because it sets the ImageView's drawable, and the loader thread calls
     * it.
     */
    private void animate() {
        runOnUiThread(new Runnable() {           
            @Override
            public void run() {

                try {
                    if (mDrawables != null && mDrawables.length > 0) {
                        AnimationDrawable mAnimatedManDrawable = new AnimationDrawable();
                        // Adds exactly 62 frames of 50 ms each; an array with fewer entries throws
                        // here, and the catch leaves the view's image unchanged.
                        for (int j = 0; j < NUM_OF_SHARK_IMGS; j++) {
                            mAnimatedManDrawable.addFrame(mDrawables[j], FRAME_TIME);
                        }
                        mSharkImg.setImageDrawable(mAnimatedManDrawable);
                        mAnimatedManDrawable.start();
                        // setOneShot(false) makes the frames loop rather than stop on the last
                        // one.
                        mAnimatedManDrawable.setOneShot(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    
    @Override
    protected void onDestroy() {
        // Cancelling first stops the animator from calling setApplyTransformation after the views
        // are cleared.
        if (mBallRotation != null) {
            mBallRotation.cancel();
            mBallRotation = null;
        }
        mWhiteBallImage = null;
        mReplayBtn = null;
        // Stops playback if it is running; suspend then releases the VideoView's player.
        if(mVideo != null){
        if(mVideo.isPlaying()){
            mVideo.stopPlayback();
        }
        mVideo.suspend();
        mVideo = null;
        }
        if(mMp != null){
        mMp.release();
        mMp = null;
        }
            
        mDrawables = null;
        mSharkImg = null;
        // Releases the pool; a click handler running after this would build a new one.
        if(mTapSound != null){
        mTapSound.release();
        mTapSound = null;
        }
        if(mClickSound != null){
        mClickSound.release();
        mClickSound = null;
        }
        mRingImg1 = null;
        mRingImg2 = null;
        mRingImg3 = null;
        super.onDestroy();
    }
    
   
}
