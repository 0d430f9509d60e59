/*
 * Builds and animates a drag-to-collect screen. Leaf images drift in from random screen edges, the
 * user drags each one into a centred hot-spot rectangle, and once every leaf sits there a new info
 * line fades in and the next round of leaves starts. getGorillaLeafView must run first, because it
 * inflates and sizes every view and computes the hot spot. reset then loads the sounds and starts
 * the chain: gatherTranslate, startLeavesFalling, touch release, infoFadeIn, and
 * startLeavesFalling again. miIndex counts finished rounds and picks both the leaf count and the
 * info line, while mbIsViewActive gates reset and stops the chain after clear.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

public class GorillaLeafHelper {

	private Context mContext;
	private RelativeLayout mGatherLayout;
	private TextView mGather;
	private TextView mInfo;
	private ViewGroup mLeavesLayout;
	private ImageView mReplay;
	
	private RelativeLayout.LayoutParams mGatherParams;
	
	/**
	 * Multipliers from AppUtils that turn the design-unit constants below into pixels for this
	 * screen. They are set in getGorillaLeafView, so every size computed elsewhere depends on that
	 * call having run.
	 */
	private float mfScreenWidthRatio;
	private float mfScreenHeightRatio;
	private int miScreenWidth;
	private int miScreenHeight;
	private boolean mbIsViewActive;
	/**
	 * Round counter: 0 before the first info line, raised by one in infoFadeIn, and set back to 0
	 * by reset and clear. It picks the next info line and the number of leaves per round.
	 */
	private int miIndex; 
	/**
	 * True from the start of gatherFadeOut until its animation ends, so repeated ACTION_MOVE
	 * events inside the hot spot do not start the fade again.
	 */
	private boolean mGatherFadingOut;
	private int miNavigationBarWidth;
	/**
	 * Pixel bounds of the centred drop rectangle, computed in getGorillaLeafView; the hit tests
	 * treat both ends as inside.
	 */
	private int miHotSpotStartX;
	private int miHotSpotEndX;
	private int miHotSpotStartY;
	private int miHotSpotEndY;
	/**
	 * Outer pager whose paging, together with that of its third child, is switched off while a
	 * leaf is held.
	 */
	private VerticalViewPager mWWFViewPager;
	private SoundPool mClickSound;
	/**
	 * Holds the sound ID returned by SoundPool.load, which play expects, not a playing stream.
	 */
	private int mClickSoundStreamId;
	private SoundPool mDragSound;
	/**
	 * Sound ID from load for the drag sound, passed to play on each press.
	 */
	private int mDragSoundStreamId;
	/**
	 * Stream ID returned by the looping play on ACTION_DOWN. stop needs this value, so it is
	 * overwritten on each press and used by ACTION_UP, ACTION_CANCEL and onPause.
	 */
	private int mDragSoundPlayId;

	private ViewGroup mInfoLayout;

	private ViewGroup mHelp;
	/**
	 * One info line per round. infoFadeIn reads the entry at miIndex, which reaches 0, 1 and 2, so
	 * the array needs at least three entries.
	 */
	private String[] mInfoList;
	
	/**
	 * Sizes and margins here are design units, scaled by the width or height ratio before use;
	 * durations are in milliseconds.
	 */
	private static final int GATHER_INITIAL_MARGIN = 50;
	private static final float ARROW_DIMENSION_1 = 40.5f;
	private static final float ARROW_DIMENSION_2 = 79.0f;
	private static final int GATHER_TRANSLATE_DURATION = 600;
	private static final int GATHER_FADE_OUT_DURATION = 1000;
	private static final int GATHER_DIMENSION = 181;
	/**
	 * With a width ratio of 1.5, for example, the hot spot is 600 pixels wide.
	 */
	private static final int HOT_SPOT_WIDTH = 400;
	private static final int HOT_SPOT_HEIGHT = 300;
	private static final int LEAF_IMAGE_1_WIDTH = 296;
	private static final int LEAF_IMAGE_1_HEIGHT = 151;
	private static final int	LEAF_IMAGE_2_WIDTH = 381;
	private static final int	LEAF_IMAGE_2_HEIGHT = 136;
	private static final int	LEAF_IMAGE_3_WIDTH = 295;
	private static final int	LEAF_IMAGE_3_HEIGHT = 147;
	private static final int	LEAF_IMAGE_4_WIDTH = 320;
	private static final int	LEAF_IMAGE_4_HEIGHT = 177;
	private static final int	LEAF_IMAGE_5_WIDTH = 362;
	private static final int	LEAF_IMAGE_5_HEIGHT = 143;
	private static final int INFO_LINE_SPACING = -8;
	private static final float HELP_BOTTOM_MARGIN = 25.0f;
	private static final float HELP_LEFT_MARGIN = 99.5f;
	
	/**
	 * Only stores its arguments; views, ratios and the hot spot are set up later by
	 * getGorillaLeafView.
	 */
	public GorillaLeafHelper (Context context, VerticalViewPager wwfViewPager, int navigationBarWidth){
		
		mContext = context;
		mWWFViewPager = wwfViewPager;
		miNavigationBarWidth = navigationBarWidth;

	}

	/**
	 * Inflates the layout, keeps its views, sizes them from the screen ratios and computes the hot
	 * spot, then returns the root for the caller to place. Nothing animates until reset is called,
	 * and mContext must be an Activity because of the casts below.
	 */
	@SuppressWarnings( "deprecation" )
	public View getGorillaLeafView(String gatherText, String[] infoList, String helpText){
				
		// Inflate layout for this particular screen
		View formView = LayoutInflater.from(mContext).inflate(R.layout.gorilla_leaf, null);

		mInfoList = infoList;
		mfScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
		mfScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) mContext);
		miScreenWidth = AppUtils.getScreenWidth((Activity) mContext);
		miScreenHeight = AppUtils.getScreenHeight((Activity) mContext);
		
		// Gather
		mGatherLayout = (RelativeLayout) formView.findViewById(R.id.gather_layout);
		mLeavesLayout = (ViewGroup) formView.findViewById(R.id.leaves_layout);
		mInfoLayout = (ViewGroup) formView.findViewById(R.id.info_layout);
		
		//HintTextViewer
		mHintTextViewer = new HintTextViewer(mContext, helpText);
		// The hint view is added to the inflated root and its params are then cast to
		// FrameLayout.LayoutParams, so the cast holds only when the root gives its children frame
		// params; the margins are edited in place.
		mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
		((ViewGroup)formView).addView(mHelp);
		final FrameLayout.LayoutParams helpParams  = (LayoutParams) mHelp.getLayoutParams();
		helpParams.leftMargin = (int) (HELP_LEFT_MARGIN * mfScreenWidthRatio);
		helpParams.bottomMargin  = (int) (HELP_BOTTOM_MARGIN * mfScreenHeightRatio);
		// Hidden until reset shows it and starts its fade-in.
		mHelp.setVisibility(View.GONE);
		
		mGather = (TextView) formView.findViewById(R.id.gather);
		mGather.setText(gatherText);
		AppUtils.setFont(mContext, mGather, "fonts/agaramondproitalic.ttf");
		mGatherParams = (RelativeLayout.LayoutParams) mGather.getLayoutParams();
		// Both sides use the width ratio so the gather view stays square; for example, 181 times
		// 1.5 gives 271 by 271 pixels.
		mGatherParams.width = (int) (GATHER_DIMENSION * mfScreenWidthRatio);
		mGatherParams.height = (int) (GATHER_DIMENSION * mfScreenWidthRatio);
		// Starts at the full margin that gatherTranslate later shrinks to zero.
		changeGatherMargin((int) (GATHER_INITIAL_MARGIN * mfScreenWidthRatio));
		
		// Setup drag and drop for Gorilla Leaf
		miHotSpotStartX = (int) ((miScreenWidth - (HOT_SPOT_WIDTH * mfScreenWidthRatio))/2);
		miHotSpotEndX = (int) (miHotSpotStartX + (HOT_SPOT_WIDTH * mfScreenWidthRatio));
		miHotSpotStartY = (int) ((miScreenHeight - (HOT_SPOT_HEIGHT * mfScreenHeightRatio))/2);
		miHotSpotEndY = (int) (miHotSpotStartY + (HOT_SPOT_HEIGHT * mfScreenHeightRatio));

		// Info text
		mInfo = (ReducedLineSpacingTextView) formView.findViewById(R.id.info);
		// A negative extra spacing, scaled by width, pulls the info lines closer together.
		mInfo.setLineSpacing(INFO_LINE_SPACING * mfScreenWidthRatio, 1);
		AppUtils.setFont(mContext, mInfo, "fonts/wwf.ttf");
		
		// Replay
		mReplay= (ImageView) formView.findViewById(R.id.replay);
		// Both sides scale by the width ratio, keeping the replay button square.
		mReplay.getLayoutParams().width = (int) (57 * mfScreenWidthRatio);
		mReplay.getLayoutParams().height = (int) (57 * mfScreenWidthRatio);
		// The view's own click sound is turned off because the handler plays mClickSound instead.
		mReplay.setSoundEffectsEnabled(false);
		mReplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
								
				try {
					
					// Disabling blocks a second tap during the fades; the end callback in
					// replayFadeOut enables it again.
					mReplay.setEnabled(false);
					
					if (mClickSound != null) {
						mClickSound.play(mClickSoundStreamId, 1.0f, 1.0f, 0, 0, 1.0f);
					}
					
					// Starts the restart chain: the info fades out, then the leaves, and then
					// reset begins a new first round while the replay button fades out alongside.
					infoFadeOut();
					replayFadeOut();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
		ImageView arrowLeft = (ImageView) formView.findViewById(R.id.left);
		// Left and right arrows are narrow and tall, top and bottom arrows are wide and short, so
		// the two dimensions swap between the pairs.
		arrowLeft.getLayoutParams().width = (int) (ARROW_DIMENSION_1 * mfScreenWidthRatio);
		arrowLeft.getLayoutParams().height = (int) (ARROW_DIMENSION_2 * mfScreenHeightRatio);
		ImageView arrowTop = (ImageView) formView.findViewById(R.id.top);
		arrowTop.getLayoutParams().width = (int) (ARROW_DIMENSION_2 * mfScreenWidthRatio);
		arrowTop.getLayoutParams().height = (int) (ARROW_DIMENSION_1 * mfScreenHeightRatio);
		ImageView arrowRight = (ImageView) formView.findViewById(R.id.right);
		arrowRight.getLayoutParams().width = (int) (ARROW_DIMENSION_1 * mfScreenWidthRatio);
		arrowRight.getLayoutParams().height = (int) (ARROW_DIMENSION_2 * mfScreenHeightRatio);
		ImageView arrowBottom = (ImageView) formView.findViewById(R.id.bottom);
		arrowBottom.getLayoutParams().width = (int) (ARROW_DIMENSION_2 * mfScreenWidthRatio);
		arrowBottom.getLayoutParams().height = (int) (ARROW_DIMENSION_1 * mfScreenHeightRatio);

		return formView;
		
	}
	
	
	/**
	 * Starts a run from round 0 only when the screen is not already active; a second call while
	 * active does nothing. The sound pools are built only while null, so they are kept across runs
	 * until release.
	 */
	@SuppressWarnings( "deprecation" )
	public void reset(){
	
		try {
			
			if (!mbIsViewActive) {
				
				if (mDragSound == null) {
					// Each pool allows one stream at a time; load returns the sound ID stored for
					// later play calls.
					mDragSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					if (mDragSound != null) {
						mDragSoundStreamId = mDragSound.load(mContext, R.raw.wwf_gorilla_leaf_drag, 1);
					}
				}
				
				if (mClickSound == null) {
					mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					if (mClickSound != null) {
						mClickSoundStreamId = mClickSound.load(mContext, R.raw.wwf_tapgo, 1);
					}
				}
				
				// Set before gatherTranslate because its update listener checks this flag before
				// starting the leaves.
				mbIsViewActive = true;
				miIndex = 0;
				
				mGatherLayout.setAlpha(1.0f);
				gatherTranslate(); 
				
				mHelp.setVisibility(View.VISIBLE);
				mHintTextViewer.hintTextFadeIn();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Stops a run and returns the views to their hidden starting state, doing nothing when the
	 * screen is not active. Clearing mbIsViewActive also stops pending callbacks in
	 * gatherTranslate and infoFadeIn from adding leaves.
	 */
	public void clear(){
		
		try {
			
			if (mbIsViewActive) {
				mbIsViewActive = false;
				miIndex = 0;
				// The value 100 is applied in raw pixels without scaling; the next gatherTranslate
				// overwrites it frame by frame.
				changeGatherMargin(100);
				mInfo.setVisibility(View.GONE);
				mReplay.setVisibility(View.GONE);
				mGatherLayout.setVisibility(View.GONE);
				// Removes every leaf, including those tagged done, so the next run starts empty.
				mLeavesLayout.removeAllViews();
				mHintTextViewer.resetHintView();
				mHelp.setVisibility(View.GONE);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Frees both sound pools and drops the context. Afterwards mContext is null, and
	 * getGorillaLeafView and reset both use it.
	 */
	public void release() {
		
		try {
	
			if (mDragSound != null) {
				mDragSound.release();
			}
			mDragSound = null;
			if (mClickSound != null) {
				mClickSound.release();
			}
			mClickSound = null;
			mContext = null;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Fades the gather view to transparent over one second. The flag is set here and cleared in
	 * onAnimationEnd, so the drag handler cannot start a second fade while this one runs.
	 */
	private void gatherFadeOut() {
		
		try {
			
			mGatherFadingOut = true;
			mGatherLayout.animate().alpha(0.0f).setDuration(GATHER_FADE_OUT_DURATION).setListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					mGatherFadingOut = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			}).start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets all four gather margins to one value and re-applies the params so the layout updates;
	 * mGatherParams must already be set by getGorillaLeafView.
	 */
	private void changeGatherMargin( final int newMargin) {
		
		try {
			mGatherParams.leftMargin = newMargin;
			mGatherParams.topMargin = newMargin;
			mGatherParams.rightMargin = newMargin;
			mGatherParams.bottomMargin = newMargin;
			mGather.setLayoutParams(mGatherParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the gather view and, over 600 ms, fades it in while shrinking its margin from the full
	 * initial value to zero. Reaching zero is what starts the first round of leaves.
	 */
	private void gatherTranslate (){
		
		try {
			
			mGatherLayout.setVisibility(View.VISIBLE);
			mGatherLayout.setAlpha(0.0f);
			// With a single value the animator runs from 0 up to it. For example, at ratio 1.5 the
			// value goes from 0 to 75, so the margin computed below falls from 75 to 0.
			ValueAnimator translateAnimator = ValueAnimator.ofInt((int) (GATHER_INITIAL_MARGIN * mfScreenWidthRatio));
			translateAnimator.setDuration(GATHER_TRANSLATE_DURATION);
			translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
				    int newMargin = (int) (GATHER_INITIAL_MARGIN * mfScreenWidthRatio) - (Integer) animation.getAnimatedValue();
					changeGatherMargin(newMargin);
					// The mbIsViewActive check keeps a run that clear stopped mid-animation from
					// spawning leaves.
					if (newMargin == 0 && mbIsViewActive){
						startLeavesFalling();
					}
				}
			});
			ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(mGatherLayout, "alpha", 0.0f, 1.0f);
			fadeInAnimator.setDuration(GATHER_TRANSLATE_DURATION);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(translateAnimator, fadeInAnimator);
			animatorSet.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Creates one round of leaves, each with a random image, entry edge and timing. It slides them
	 * in and attaches the drag handling that ends the round.
	 */
	private void startLeavesFalling() {
		
		try {
		
			// Round 0 gets 6 leaves and rounds 1 and 2 get 4; any other index keeps the default of
			// 6.
			int leafCount = 6;
			
			switch (miIndex) {
			
			case 0 : 
				leafCount = 6;
				break;
			
			case 1 : 
			case 2 : 
				leafCount = 4;
				break;
				
			case 3 : 
				break;
			}
		
			for (int index = 0; index < leafCount; index++) {
				
				// leafNumber picks both the image size below and the drawable name; startQuadrant
				// picks the entry edge.
				final int leafNumber = AppUtils.generateRandomNumber(1, 5);
				int startQuadrant = AppUtils.generateRandomNumber(1, 4);
				final ImageView leaf = new ImageView(mContext);
				leaf.setScaleType(ScaleType.FIT_XY);
				// These params are captured by the touch listener and re-applied on each move.
				// Their width and height are also read for the hot-spot test on release.
				FrameLayout.LayoutParams leafLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				
				switch (leafNumber){
					
				case 1 : 
					
					leafLayoutParams.width = (int) (LEAF_IMAGE_1_WIDTH * mfScreenWidthRatio);
					leafLayoutParams.height = (int) (LEAF_IMAGE_1_HEIGHT * mfScreenHeightRatio);
					
					break;
					
				case 2 : 
					
					leafLayoutParams.width = (int) (LEAF_IMAGE_2_WIDTH * mfScreenWidthRatio);
					leafLayoutParams.height = (int) (LEAF_IMAGE_2_HEIGHT * mfScreenHeightRatio);

					break;
					
				case 3 :

					leafLayoutParams.width = (int) (LEAF_IMAGE_3_WIDTH * mfScreenWidthRatio);
					leafLayoutParams.height = (int) (LEAF_IMAGE_3_HEIGHT * mfScreenHeightRatio);
		
					break;
					
				case 4 : 
					
					leafLayoutParams.width = (int) (LEAF_IMAGE_4_WIDTH * mfScreenWidthRatio);
					leafLayoutParams.height = (int) (LEAF_IMAGE_4_HEIGHT * mfScreenHeightRatio);
	
					break;
					
				case 5 : 
					
					leafLayoutParams.width = (int) (LEAF_IMAGE_5_WIDTH * mfScreenWidthRatio);
					leafLayoutParams.height = (int) (LEAF_IMAGE_5_HEIGHT * mfScreenHeightRatio);

					break;
					
				}
				
				// Looks the drawable up by name, so drawables named gorilla_leaf_ followed by each
				// leaf number must exist.
				leaf.setImageResource(mContext.getResources().getIdentifier("gorilla_leaf_"+leafNumber, "drawable", mContext.getPackageName()));
				final int leafRotationStart = AppUtils.generateRandomNumber(0, 360);
				// Pivot at the centre so the random start angle and the later rotation turn the
				// leaf about its middle.
				leaf.setPivotX(leafLayoutParams.width/2);
				leaf.setPivotY(leafLayoutParams.height/2);
				leaf.setRotation(leafRotationStart);
				mLeavesLayout.addView(leaf, leafLayoutParams);
				
				int duration = AppUtils.generateRandomNumber(4000, 6000);
				int startX = 0;
				int startY = 0;
				// The leaf turns only slightly while sliding: its end angle differs from the start
				// angle by the result of generateRandomNumber(-20, 20).
				int leafRotationEnd = leafRotationStart + AppUtils.generateRandomNumber(-20, 20);
				int startDirection = 0;
				int endDirection = 0;
				int randomHorizontal = AppUtils.generateRandomNumber(400, 1200);
				int randomVertical = AppUtils.generateRandomNumber(200, 600);
				// Edge 1 enters from the left and edge 2 from the right, sliding horizontally;
				// edges 3 and 4 enter from above and below, sliding vertically. randomVertical
				// places the side entries and randomHorizontal places the top and bottom entries,
				// both scaled.
				switch (startQuadrant) {
				
				case 1 : 
					
					// Starts one leaf width left of miNavigationBarWidth and slides to 125 design
					// units.
					startX = miNavigationBarWidth - leafLayoutParams.width;
					startDirection = startX;
					endDirection = (int) (125 * mfScreenWidthRatio);
					startY = (int) (randomVertical * mfScreenHeightRatio);
					startY = (int) (randomVertical * mfScreenHeightRatio);
					break;
					
				case 2 : 
					
					// Starts one leaf width beyond 1280 design units and slides back to 1100.
					startX = (int) (1280 * mfScreenWidthRatio) + leafLayoutParams.width;
					startDirection = startX;
					endDirection = (int) (1100 * mfScreenWidthRatio);
					startY = (int) (randomVertical * mfScreenHeightRatio);
					startY = (int) (randomVertical * mfScreenHeightRatio);
					break;
					
				case 3 : 
					
					startX = (int) (randomHorizontal * mfScreenWidthRatio);
					startX = (int) (randomHorizontal * mfScreenWidthRatio);
					// Starts above the top by the leaf's width and slides down to 125 design
					// units.
					startY = 0 - leafLayoutParams.width;
					startDirection = startY;
					endDirection = (int) (125 * mfScreenHeightRatio);
					break;
					
				case 4 : 
					
					startX = (int) (randomHorizontal * mfScreenWidthRatio);
					startX = (int) (randomHorizontal * mfScreenWidthRatio);
					// Starts one leaf height below 800 design units and slides up to 550.
					startY =  (int) (800 * mfScreenHeightRatio) + leafLayoutParams.height;
					startDirection = startY;
					endDirection = (int) (550 * mfScreenHeightRatio);
					break;
					
				}
				
				leaf.setX(startX);
				leaf.setY(startY);
				// Kept invisible until the animator set reports its start, when the listener below
				// shows it.
				leaf.setVisibility(View.INVISIBLE);
				final AnimatorSet animate = new AnimatorSet();
				ObjectAnimator fall = null;
				// Only one axis is animated per leaf; the other keeps the position set above.
				if (startQuadrant ==1 || startQuadrant == 2) {
					fall = ObjectAnimator.ofFloat(leaf,"translationX", startDirection, endDirection);
				}
				else {
					fall = ObjectAnimator.ofFloat(leaf, "translationY", startDirection, endDirection);
				}
				fall.setDuration(duration);
				fall.setInterpolator(new DecelerateInterpolator());
				// With one value, the rotation runs from the current angle to leafRotationEnd. It
				// lasts 1000 ms longer than the slide, so the leaf keeps turning after it stops
				// moving.
				ObjectAnimator rotate = ObjectAnimator.ofFloat(leaf, "rotation", leafRotationEnd);
				rotate.setDuration(duration + GATHER_FADE_OUT_DURATION);
				animate.addListener(new AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
						leaf.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				animate.playTogether(fall, rotate);
				animate.start();
				
				// Every touch stops the slide where the leaf is, and the leaf then follows the
				// finger. Leaves tagged done refuse touches, so placed leaves stay put.
				leaf.setOnTouchListener(new OnTouchListener() {
					
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						
						boolean didHandleTouch = true;
						animate.cancel();
						
						// Returning false for a done leaf leaves the event unhandled, so it passes
						// to the views beneath.
						if (view.getTag() != null && ((String) view.getTag()).equalsIgnoreCase("done")) {
							didHandleTouch = false;
						}
						else {
						
							int eventaction = event.getAction(); 
							
							float leafCurrentXPosition = event.getRawX();
							float leafCurrentYPosition = event.getRawY();
		
							// Raw screen coordinates minus half the view size, so the leaf's
							// centre tracks the finger.
							int X = (int)leafCurrentXPosition - (view.getWidth()/2);
							int Y = (int)leafCurrentYPosition - (view.getHeight()/2) ;
		
							switch (eventaction)
							{	
								case MotionEvent.ACTION_DOWN: 
									
									// Paging is disabled on press so the drag is not taken as a
									// page swipe; ACTION_UP and ACTION_CANCEL enable it again.
									setParentPagingEnabled(false);
									if (mDragSound != null) {
										// Loop the drag sound while the leaf is held
										mDragSoundPlayId = mDragSound.play(mDragSoundStreamId, 1.0f, 1.0f, 0, -1, 1.0f);
									}
									// Draws the held leaf above the other leaves.
									leaf.bringToFront();
									break; 
										
								case MotionEvent.ACTION_MOVE:
										
									leaf.setX(X);
									leaf.setY(Y);
									// Re-applies the captured params, which requests a new layout
									// pass for the leaf.
									view.setLayoutParams(leafLayoutParams);
									
									// When the leaf's centre is inside the hot spot and the gather
									// view is still visible and not already fading, the gather
									// view starts fading out. Once its alpha reaches 0, this test
									// stays false.
									if (((view.getWidth()/2) + X >= miHotSpotStartX && (view.getWidth()/2) + X <= miHotSpotEndX) && 
											((view.getHeight()/2) + Y >= miHotSpotStartY && (view.getHeight()/2) + Y <= miHotSpotEndY) &&
											mGatherLayout.getAlpha() != 0.0f  && !mGatherFadingOut
										){
										
										gatherFadeOut();
									}
										
									break; 
		
								case MotionEvent.ACTION_CANCEL:  
								case MotionEvent.ACTION_UP:
									
	
									// Stops the drag sound using the play ID saved on ACTION_DOWN.
									setParentPagingEnabled(true);
									if (mDragSound != null) {
										mDragSound.stop(mDragSoundPlayId);
									}
									
									// Counts every child whose centre, taken from its position and
									// param size, lies in the hot spot. Leaves from earlier rounds
									// are included and still count, since done leaves stay where
									// they were placed.
									int totalLeafPlaced = 0;
									for (int index=0; index<mLeavesLayout.getChildCount(); index++) {
										
										ImageView leaf = (ImageView) mLeavesLayout.getChildAt(index);
										FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) leaf.getLayoutParams();
										if ((leaf.getX() + (layoutParams.width / 2)) >= miHotSpotStartX && (leaf.getX() + (layoutParams.width / 2)) <= miHotSpotEndX && 
												(leaf.getY() + (layoutParams.height / 2)) >= miHotSpotStartY && (leaf.getY() + (layoutParams.height / 2)) <= miHotSpotEndY) {
											totalLeafPlaced++;
										}
										
									}
									
									// The round ends only when every leaf, old and new, is inside.
									// For example, round 1 adds 4 leaves to 6 done ones, and all
									// 10 must pass.
									if (totalLeafPlaced == mLeavesLayout.getChildCount()) {
										
										for (int index=0; index<mLeavesLayout.getChildCount(); index++) {
											
											ImageView imageViewLeaf = (ImageView) mLeavesLayout.getChildAt(index);
											// Tagging all leaves done freezes them and makes them
											// ignore touches, so one round cannot call infoFadeIn
											// twice.
											imageViewLeaf.setTag("done");
											
										}
										
										infoFadeIn();
										
									}
									
									break; 
							}
						}
						
						
						return didHandleTouch;
					}
				});
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assumes the child at index 2 of the vertical pager is a WWFViewPager, and toggles it and the
	 * outer pager together.
	 */
	private void setParentPagingEnabled(boolean enabled){
		WWFViewPager wwfViewPager2 = (WWFViewPager) mWWFViewPager.getChildAt(2);
		wwfViewPager2.setPagingEnabled(enabled);
		mWWFViewPager.setPagingEnabled(enabled);
	}
	
	/**
	 * Fades the replay button out over one second, then hides it and enables it again.
	 */
	private void replayFadeOut() {
		
		try {
			
			mReplay.animate().alpha(0.0f).setDuration(GATHER_FADE_OUT_DURATION).setListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Replay is hidden and enabled again only after its fade-out ends.
					mReplay.setVisibility(View.GONE);
					mReplay.setEnabled(true);
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			}).start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Shows the replay button from transparent and fades it in over one second; infoFadeIn calls
	 * it only after the third info line.
	 */
	private void replayFadeIn() {
		
		try {
			
			mReplay.setVisibility(View.VISIBLE);
			mReplay.setAlpha(0.0f);
			mReplay.animate().alpha(1.0f).setDuration(GATHER_FADE_OUT_DURATION).setListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			}).start();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fades the info text out over one second. Its end callback starts the leaves fade, the second
	 * step of the replay chain.
	 */
	private void infoFadeOut() {
		
		try {
			
			ObjectAnimator infoFadeOut = ObjectAnimator.ofFloat(mInfo, "alpha", 1.0f, 0.0f);
			infoFadeOut.setDuration(GATHER_FADE_OUT_DURATION);
			infoFadeOut.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					leavesLayoutFadeOut();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			infoFadeOut.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fades the whole leaves layout over 500 ms and then removes the leaves. It restores the
	 * layout's alpha for the next run and clears mbIsViewActive, so the reset call passes its
	 * guard and starts again from round 0.
	 */
	private void leavesLayoutFadeOut() {
		
		try {
			
			ObjectAnimator leavesLayoutFadeOut = ObjectAnimator.ofFloat(mLeavesLayout, "alpha", 1.0f, 0.0f);
			leavesLayoutFadeOut.setDuration(GATHER_FADE_OUT_DURATION / 2);
			leavesLayoutFadeOut.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					mLeavesLayout.removeAllViews();
					mLeavesLayout.setAlpha(1.0f);
					mbIsViewActive = false;
					reset();
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			leavesLayoutFadeOut.start();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created in getGorillaLeafView; reset fades its hint in and clear resets it.
	 */
	private HintTextViewer mHintTextViewer;
	
	/**
	 * Shows the info line for the round that just ended and fades it in. miIndex is raised before
	 * the fade ends, so the end callback sees the next round's index.
	 */
	private void infoFadeIn() {
		
		try {
			
			// Raises the info layout above the leaves so the text is not covered by them.
			mInfoLayout.bringToFront();
			mInfo.setVisibility(View.VISIBLE);
			// Removes any earlier delayed fade-out on the view. That animation uses fill-after and
			// would otherwise keep the new text hidden.
			mInfo.clearAnimation();
			mInfo.setText(mInfoList[miIndex]);
			mInfo.setAlpha(0.0f);
			ObjectAnimator infoFadeIn = ObjectAnimator.ofFloat(mInfo, "alpha", 0.0f, 1.0f);
			infoFadeIn.setDuration(GATHER_FADE_OUT_DURATION);
			infoFadeIn.addListener(new AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Starts the next round only when the raised index is 1 or 2, so three rounds
					// run in total; a run stopped by clear is skipped through the flag.
					if (miIndex < 3 && mbIsViewActive){
						startLeavesFalling();
					}
					
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
			infoFadeIn.start();
			
			// After the third line the text stays and the replay button appears; earlier lines
			// fade out on their own.
			if (miIndex == 2) {
				replayFadeIn();
			}
			else {
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
				animation.setDuration(GATHER_FADE_OUT_DURATION * 2);
				animation.setFillAfter(true);
				// The view animation waits 7000 ms, then fades the text out over 2000 ms. With
				// fill-after it leaves the text transparent without changing its alpha property.
				animation.setStartOffset(7000);
				mInfo.startAnimation(animation);
			}
			
			// For example, after the first round the index goes from 0 to 1, so the next round has
			// 4 leaves and shows mInfoList[1].
			miIndex = miIndex + 1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stops a looping drag sound so it does not keep playing while paused; the sound pools stay
	 * loaded.
	 */
	public void onPause() {
		if (mDragSound != null) {
			mDragSound.stop(mDragSoundPlayId);
		}
	}
	
}
