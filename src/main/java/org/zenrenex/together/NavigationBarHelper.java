/*
 * Drives the left navigation bar of an Activity. The constructor finds the bar's views, sizes each
 * tile from a screen ratio, shows the bar and attaches click handlers; each handler plays a short
 * sound and then forwards navigation to a host-supplied OnNavigationBarItemClickListener or
 * handles it here. Each section has a plain and an "on" icon, and the animal slot also has an
 * "open" form. The animate methods pick drawables by section or animal name and slide one view out
 * as its partner slides in by one bar width. Shared state is the view references, the computed
 * width, the SoundPool and the static mute flags in AudioUtils.
 */
package org.zenrenex.together;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.AudioUtils;

/**
 * Helper class for the left navigation bar.
 *
 */

public class NavigationBarHelper implements AnimationListener {
	
	/**
	 * Receives the navigation callbacks and may be null. Every handler that forwards to it checks
	 * for null first, so with a null listener those taps only play their sound (and, for home,
	 * write the preference).
	 */
	private OnNavigationBarItemClickListener mListener;
	
	/**
	 * Factor applied to the bar width in the top-margin calculation: one vertical tile unit is
	 * twice the bar width.
	 */
	private static final double TILE_WIDTH_MULTIPLIER = 2;
	/**
	 * Number of tile units reserved for the icon column. It is subtracted from the number of units
	 * that fit on screen before the leftover is split in half.
	 */
	private static final double TILE_AREA = 5;
	
	/**
	 * Root view of the bar, found by R.id.navigation_bar. Its width is forced to
	 * mNavigationBarWidth, and the show and hide animations run on it.
	 */
	private  View mLeftNavigationHolder;
    /**
     * Plain icons for each item, looked up inside mLeftNavigationHolder in the constructor. The
     * animal icon changes drawable to match the chosen animal.
     */
    private  ImageView mHome;
    private  ImageView mAnimal;
    private  ImageView mGlobe;
    private  ImageView mShare;
    private  ImageView mNewsFeed;
    private  ImageView mMusic;
    private  ImageView mAbout;
    /**
     * Highlighted counterparts of the animal, globe, share and news icons. The animate methods
     * swap each one with its plain icon, either through visibility or through a sliding animation.
     */
    private  ImageView mAnimalOn;
    private  ImageView mGlobeOn;
    private  ImageView mShareOn;
    private  ImageView mNewsFeedOn;
    /**
     * Wrappers around each plain/on pair. Their LinearLayout params are resized to a square tile
     * in the constructor.
     */
    private  RelativeLayout mAnimalLayout;
    private  RelativeLayout mGlobeLayout;
    private  RelativeLayout mShareLayout;
    private  RelativeLayout mNewsFeedLayout;

    /**
     * Host Activity. It is cast to Activity for view lookup, transitions, finishing and starting
     * the about page, so any other Context fails with ClassCastException.
     */
    private  Context mContext;
    /**
     * Rebuilt on each home tap made outside the grid activity.
     */
    private  Intent mIntent;
    
    /**
     * Plays the tap sound. It is created with one allowed active stream, on the music stream type.
     */
    private  SoundPool mClickSound;
	/**
	 * ID returned by SoundPool.load; every play call in this class passes it.
	 */
	private  int mClickSoundStreamId;

	/**
	 * Scale factor from AppUtils.getScreenWidthRatio. It multiplies the base sizes 63 (tile) and
	 * 54.5 (music and about height).
	 */
	private float mScreenWidthRatio;
	/**
	 * Side of a square tile and the width of the bar: 63 times the ratio, truncated to int. It is
	 * also the slide distance of every icon animation.
	 */
	private int mNavigationBarWidth;
	

	/**
	 * Must run after the Activity's content view is set, because it finds views by ID on the
	 * Activity. The steps run in order: sizes are applied, then the bar is shown, then the
	 * listeners are attached. isNavigationbarAnimated chooses whether the bar slides in or simply
	 * appears.
	 */
	public NavigationBarHelper( Context context, boolean isNavigationbarAnimated,
			OnNavigationBarItemClickListener listener) {
		mContext = context;
		mListener = listener;
		// The ratio is read first because every size below depends on it.
		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);

		//call to set the audio stuffs
		
		if (mClickSound == null) {
			mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			if (mClickSound != null) {
				// Priority argument 1. SoundPool loads asynchronously, so a play call made before
				// loading completes may produce no sound.
				mClickSoundStreamId = mClickSound.load(context, R.raw.wwf_tapgo, 1);
			}
		}
		// getting left_navigation layout
		mNavigationBarWidth = (int) (63 * mScreenWidthRatio);
		// A layout without navigation_bar leaves this null, and the next statement then throws
		// NullPointerException.
		mLeftNavigationHolder = ((Activity) context).findViewById(R.id.navigation_bar);
        	
		// The params are changed in place; the holder's parent must be a RelativeLayout for this
		// cast to hold.
		RelativeLayout.LayoutParams mLeftNavigationParms = (RelativeLayout.LayoutParams) mLeftNavigationHolder
				.getLayoutParams();
		mLeftNavigationParms.width = mNavigationBarWidth;
		LinearLayout mLeftNavigationPortraitHolder = (LinearLayout) mLeftNavigationHolder
				.findViewById(R.id.navigation_bar_potrait);
		// The column's top margin is computed below so that the five reserved tile units sit
		// roughly centred.
		RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams)mLeftNavigationPortraitHolder.getLayoutParams(); 
 
		// Reads the display's heightPixels, the vertical extent along which the icon column runs.
		double screenWidthInPixels = mContext.getResources().getDisplayMetrics().heightPixels;
		// Height of one tile unit: 2 × the bar width, e.g. 126 px when the bar is 63 px.
		double navWidthInPixelsAtRatio1 = (TILE_WIDTH_MULTIPLIER * mNavigationBarWidth);
		// How many tile units fit in that height, as a fraction, e.g. 1260 / 126 = 10.
		double remainingSpaceInScreen = (double) ( screenWidthInPixels / navWidthInPixelsAtRatio1 ) ;
		// Half of the units left after the five reserved ones, e.g. (10 − 5) / 2 = 2.5. It becomes
		// negative when fewer than five fit: 504 px gives (4 − 5) / 2 = −0.5.
		double remainingMarginToLeave = ( remainingSpaceInScreen - TILE_AREA ) / 2 ;
		// Two bar widths plus the spare half-units converted back to pixels. In the first example
		// this is 126 + 2.5 × 126 = 441 px; the −0.5 case gives 126 − 63 = 63 px. The int cast
		// truncates toward zero.
		navParams.topMargin = (int) (( 2 * mNavigationBarWidth) + (remainingMarginToLeave * navWidthInPixelsAtRatio1)) ;
		
		// Each lookup is scoped to the holder. A missing ID leaves the field null, and the
		// resizing or listener code below then throws.
		mHome = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_home_image);
      	mAnimal = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_animal_image);
      	mGlobe = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_globe_image);
		mShare = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_share_image);
		mNewsFeed = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_news_feed_image);
      	mMusic = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_music_image);
		mAbout = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_about_image);

      	// The "on" icons exist only for animal, globe, share and news feed; home, music and about
      	// have no highlighted form.
      	mAnimalOn = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_animal_image_on);
      	mGlobeOn = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_globe_image_on);
		mShareOn = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_share_image_on);
		mNewsFeedOn = (ImageView) mLeftNavigationHolder.findViewById(R.id.nav_news_feed_image_on);
		
		// These wrappers, not the icons inside them, are sized as square tiles below.
		mAnimalLayout = (RelativeLayout) mLeftNavigationHolder.findViewById(R.id.nav_animal_image_layout);
		mGlobeLayout = (RelativeLayout) mLeftNavigationHolder.findViewById(R.id.nav_globe_image_layout);
		mShareLayout = (RelativeLayout) mLeftNavigationHolder.findViewById(R.id.nav_share_image_layout);
		mNewsFeedLayout = (RelativeLayout) mLeftNavigationHolder.findViewById(R.id.nav_news_feed_image_layout);

      	// Sets the music icon from the mute flag, but only if the holder is already VISIBLE. Here
      	// that depends on the layout's own setting, since showLeftNavigation runs later.
      	drawAudioState();
      	// The home icon's parent is a RelativeLayout; its params become a square with the bar
      	// width as side.
      	RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) mHome.getLayoutParams();
      	leftParams.width = mNavigationBarWidth;
      	leftParams.height = mNavigationBarWidth;
      	
      	// The four wrappers sit in a LinearLayout, so a different params class is cast; each
      	// becomes a bar-width square.
      	LinearLayout.LayoutParams animalParams = (LinearLayout.LayoutParams) mAnimalLayout.getLayoutParams();
      	animalParams.width = mNavigationBarWidth;
      	animalParams.height = mNavigationBarWidth;
      	
      	LinearLayout.LayoutParams globeParams = (LinearLayout.LayoutParams) mGlobeLayout.getLayoutParams();
      	globeParams.width = mNavigationBarWidth;
      	globeParams.height = mNavigationBarWidth;
      	
      	LinearLayout.LayoutParams shareParams = (LinearLayout.LayoutParams) mShareLayout.getLayoutParams();
      	shareParams.width = mNavigationBarWidth;
      	shareParams.height = mNavigationBarWidth;
      	
      	LinearLayout.LayoutParams newsParams = (LinearLayout.LayoutParams) mNewsFeedLayout.getLayoutParams();
      	newsParams.width = mNavigationBarWidth;
      	newsParams.height = mNavigationBarWidth;
      	
      	// Music and about keep the bar width but use a shorter height of 54.5 × ratio, truncated:
      	// 54 px at ratio 1, 109 px at ratio 2.
      	RelativeLayout.LayoutParams musicParams = (RelativeLayout.LayoutParams) mMusic.getLayoutParams();
      	musicParams.width = mNavigationBarWidth;
      	musicParams.height = (int) (54.5f * mScreenWidthRatio);
      	
      	RelativeLayout.LayoutParams aboutParams = (RelativeLayout.LayoutParams) mAbout.getLayoutParams();
      	aboutParams.width = mNavigationBarWidth;
      	aboutParams.height = (int) (54.5f * mScreenWidthRatio);
      	
      	// Shows the bar after sizing, either animated or immediately, per the constructor flag.
      	showLeftNavigation(isNavigationbarAnimated);

      	// Home first writes the Launching_Portrait preference, then either delegates or restarts
      	// the app, depending on the host.
      	mHome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				if (mClickSound != null) {
					// Left and right volume 1, priority 0, no loop, normal rate; every item uses
					// these same arguments.
					mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);
				}
				
				// Written before both branches, so it is set whether the host handles home itself
				// or the splash screen is relaunched.
				AppUtils.saveToPreference(mContext, "Launching_Portrait", true);
				// call by click listener through native container activity
				if (mContext instanceof AnimalGridPanelActivity) {
					// Inside the grid activity, home is handled by the host through the listener
					// rather than by a restart.
					if (mListener != null) {
						mListener.onClickHome();
					}
				} else {
					// Elsewhere, the app restarts at SplashActivity. The extra uses the same
					// string as both key and value.
					mIntent = new Intent(mContext, SplashActivity.class);
					mIntent.putExtra("intent_extras_current_nav", "intent_extras_current_nav");
					// NEW_TASK together with CLEAR_TASK starts the splash screen in a fresh task
					// and removes the existing back stack.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// The fade transition applies to this switch, and the current Activity is
					// finished right after starting the new one.
					mContext.startActivity(mIntent);
					((Activity) mContext).overridePendingTransition(R.anim.fade_in_activity, R.anim.fade_out_activity);
					((Activity) mContext).finish();

				}
			}
		});
      	
		mAnimal.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both animal views are disabled before forwarding, which blocks repeated taps.
				// They stay disabled until the host calls resetAnimalIconState or
				// setNavigationBarEnabled(true).
				mAnimal.setEnabled(false);
				mAnimalOn.setEnabled(false);
				if(mClickSound != null){
					mClickSound.play(mClickSoundStreamId , 1, 1, 0, 0, 1);
				}

				if (mListener != null) {
					mListener.onClickAnimal();
				}

			}
		});
		
		// Same behaviour as the plain icon, because the animal slot shows one view or the other
		// depending on state.
		mAnimalOn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mAnimal.setEnabled(false);
				mAnimalOn.setEnabled(false);
				if(mClickSound != null){
					mClickSound.play(mClickSoundStreamId , 1, 1, 0, 0, 1);
				}

				if (mListener != null) {
					mListener.onClickAnimal();
				}

			}
		});

		mGlobe.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if(mClickSound != null){
					mClickSound.play(mClickSoundStreamId , 1, 1, 0, 0, 1);
				}

				// Skipped when the host already is GlobeActivity, so tapping the current section
				// only plays the sound.
				if (!(mContext instanceof GlobeActivity) && mListener != null) {
					mListener.onClickGlobe();
				}
			}
		});

	    mShare.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mClickSound != null){
					mClickSound.play(mClickSoundStreamId , 1, 1, 0, 0, 1);
				}

				// Same guard, with HowYouCanHelpActivity as the current screen to skip.
				if(!(mContext instanceof HowYouCanHelpActivity) && mListener != null) {
					mListener.onClickShare();
				}
			}
		});

		mNewsFeed.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (mClickSound != null) {
					mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);
				}

				// Ignored on both the news list and the news detail activity.
				if (!(mContext instanceof NewsActivity) && !(mContext instanceof NewsDetailActivity) && mListener != null) {
					mListener.onClickNewsFeed();
				}
			}
		});

		// Toggles the app-wide mute flag in AudioUtils and updates the icon itself; this tap never
		// reaches the listener.
		mMusic.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mClickSound != null){
					mClickSound.play(mClickSoundStreamId , 1, 1, 0, 0, 1);
				}
				// Unmute path: playback resumes only when no other audio is flagged as playing,
				// but the flag and the icon change regardless.
				if(AudioUtils.smbIsAudioMute){
					if(!AudioUtils.smbIsOtherAudioPlaying){
						AudioUtils.resumeAudio();
					}
					AudioUtils.smbIsAudioMute = false;
					mMusic.setImageResource(R.drawable.nav_music_on);
				}else{
					// Mute path: the pause is likewise skipped while other audio plays, so in that
					// case only the flag and the icon change.
					if(!AudioUtils.smbIsOtherAudioPlaying){
           				AudioUtils.pauseAudio();
           			}
					AudioUtils.smbIsAudioMute = true;
					mMusic.setImageResource(R.drawable.nav_music_off);
				}
			}
		});

		mAbout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(mClickSound != null){
					mClickSound.play(mClickSoundStreamId , 1, 1, 0, 0, 1);
				}

				
				// Opens the about page for a result with request code 7, which the host's
				// onActivityResult receives, and uses the platform fade animations.
				Intent aboutIntent = new Intent(mContext,AboutPageActivity.class);
				((Activity)mContext).startActivityForResult(aboutIntent, 7);
				((Activity)mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		mNewsFeedOn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mClickSound != null) {
					mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);
				}

				// The highlighted news icon acts only on the detail screen, where it forwards to
				// onClickNewsFeed; on other screens it only plays the sound.
				if (mContext instanceof NewsDetailActivity) {
					if (mListener != null) {
						mListener.onClickNewsFeed();
					}
				}
			}
		});
	}
	
	/**
	 * Re-enables both animal views after an animal tap disabled them. Any exception, such as one
	 * from a null view, is printed and swallowed.
	 */
	public void resetAnimalIconState() {
		try {
			mAnimal.setEnabled(true);
			mAnimalOn.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Frees the SoundPool. Call it when the host Activity is destroyed.
	 */
	public void onDestroy() {
		if (mClickSound != null) {
			mClickSound.release();
		}
	}
	
	/**
	 * Brings the music icon in line with AudioUtils.smbIsAudioMute, only while the holder is
	 * VISIBLE. Call it after the mute flag changes somewhere other than the music tap.
	 */
	public void drawAudioState() {
      	try {
      		if (mLeftNavigationHolder.getVisibility() == View.VISIBLE) {
		      	if(AudioUtils.smbIsAudioMute){
					mMusic.setImageResource(R.drawable.nav_music_off);
				}else{
					mMusic.setImageResource(R.drawable.nav_music_on);
				}
      		}
      	} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Enables only the music toggle; failures are printed and ignored.
	 */
	public void enableAudioButton() {
      	try {
      		mMusic.setEnabled(true);
      	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Disables only the music toggle, so taps on it stop reaching its listener until
	 * enableAudioButton runs.
	 */
	public void disableAudioButton() {
      	try {
      		mMusic.setEnabled(false);
      	} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Portrait variant. mAnimal takes the previous animal's on icon and mAnimalOn the current
	 * animal's; then mAnimal slides out to the left while mAnimalOn slides in. Both names must be
	 * non-null, otherwise nothing happens. An unmatched name leaves that view's drawable
	 * unchanged, but the slide still runs.
	 */
	public void animateNavigationPortraitIcon(String currentNav, String prevNav, String selectedAnimal){
		if(currentNav!=null && prevNav!=null){
			// Matching is exact and case-sensitive through String.equals. The same seventeen
			// animal names appear in each animal lookup in this class.
			if ("Giant Pandas".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_panda_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Tigers".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_tiger_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Rhinos".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_rhino_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Marine Turtles".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_turtle_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Bison".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_bison_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Whales".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_whale_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Gorillas".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_gorilla_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Snow Leopards".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_leopard_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Elephants".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_elephant_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Dolphins".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_dolphin_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Jaguars".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_jaguar_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Sharks".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_shark_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Monarch Butterflies".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_butterfly_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Polar Bears".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_polar_bear_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Penguins".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_penguin_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Orangutans".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_orangutan_on);
				mAnimal.setVisibility(View.VISIBLE);
			} else if ("Gifts".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_gift_on);
				mAnimal.setVisibility(View.VISIBLE);
			}
			// mAnimalOn is set to GONE here; startAnimationRightToLeft makes it VISIBLE again as
			// its slide begins.
			if ("Giant Pandas".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_panda_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Tigers".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_tiger_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Rhinos".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_rhino_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Marine Turtles".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_turtle_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Bison".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_bison_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Whales".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_whale_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Gorillas".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_gorilla_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Snow Leopards".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_leopard_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Elephants".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_elephant_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Dolphins".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_dolphin_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Jaguars".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_jaguar_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Sharks".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_shark_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Monarch Butterflies".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_butterfly_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Polar Bears".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_polar_bear_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Penguins".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_penguin_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Orangutans".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_orangutan_on);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Gifts".equals(currentNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_gift_on);
				mAnimalOn.setVisibility(View.GONE);
			}
			// mAnimal moves one bar width left and then turns INVISIBLE, while mAnimalOn enters
			// from one width to the right and stays in place.
			startAnimationRightToLeft(mAnimal, mAnimalOn);
		}
	}
	
	/**
	 * Animate navigation bar icon from  * -> *_on
	 * @param isTransition
	 * @param currentNav
	 * @param prevNav
	 * @param animalNmae
	 * @param isAnimalSelected
	 * @param isFormGrid
	 */
	public void animateNavigationIcon(boolean isTransition,String currentNav, String prevNav, String animalNmae, boolean isAnimalSelected, boolean isFormGrid) {
		/*
		 * animate nav from other *(gray) ->  *_on
		 */
		if (prevNav != null && isTransition) {
			// Outgoing section, handled only when animating and prevNav is set. For globe, share
			// or news, the animal slot reverts to animalNmae's plain icon, and the section's on
			// icon slides out as its plain icon slides in.
			if ("Globe".equals(prevNav)) {
				mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				startAnimationRightToLeft(mGlobeOn, mGlobe);
			} else if ("Share App".equals(prevNav)) {
				mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				startAnimationRightToLeft(mShareOn, mShare);
			} else if ("News Feed".equals(prevNav)) {
				mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				startAnimationRightToLeft(mNewsFeedOn, mNewsFeed);
			} else if ("Giant Pandas".equals(prevNav)) {
				// Leaving an animal: the on icon is the outgoing view and the plain icon the
				// incoming one, so the highlight slides away.
				mAnimalOn.setImageResource(R.drawable.bg_nav_panda_on);
				mAnimal.setImageResource(R.drawable.bg_nav_panda);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Tigers".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_tiger_on);
				mAnimal.setImageResource(R.drawable.bg_nav_tiger);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Rhinos".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_rhino_on);
				mAnimal.setImageResource(R.drawable.bg_nav_rhino);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Marine Turtles".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_turtle_on);
				mAnimal.setImageResource(R.drawable.bg_nav_turtle);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Bison".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_bison_on);
				mAnimal.setImageResource(R.drawable.bg_nav_bison);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Whales".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_whale_on);
				mAnimal.setImageResource(R.drawable.bg_nav_whale);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Gorillas".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_gorilla_on);
				mAnimal.setImageResource(R.drawable.bg_nav_gorilla);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Snow Leopards".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_leopard_on);
				mAnimal.setImageResource(R.drawable.bg_nav_leopard);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Elephants".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_elephant_on);
				mAnimal.setImageResource(R.drawable.bg_nav_elephant);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Dolphins".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_dolphin_on);
				mAnimal.setImageResource(R.drawable.bg_nav_dolphin);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Jaguars".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_jaguar_on);
				mAnimal.setImageResource(R.drawable.bg_nav_jaguar);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Sharks".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_shark_on);
				mAnimal.setImageResource(R.drawable.bg_nav_shark);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Monarch Butterflies".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_butterfly_on);
				mAnimal.setImageResource(R.drawable.bg_nav_butterfly);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Polar Bears".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_polar_bear_on);
				mAnimal.setImageResource(R.drawable.bg_nav_polar_bear);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Penguins".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_penguin_on);
				mAnimal.setImageResource(R.drawable.bg_nav_penguin);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Orangutans".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_orangutan_on);
				mAnimal.setImageResource(R.drawable.bg_nav_orangutan);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			} else if ("Gifts".equals(prevNav)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_gift_on);
				mAnimal.setImageResource(R.drawable.bg_nav_gift);
				startAnimationRightToLeft(mAnimalOn, mAnimal);
			}
		}
		
		/*
		 * animate nav from next * -> *_on i.e showing current navigation on
		 */
		
		if (currentNav != null) {
			// Incoming section. With isTransition, the plain icon slides out and the on icon
			// slides in. Without it, the visibilities are swapped at once and the animal slot is
			// reset to its plain icon.
			if ("Globe".equals(currentNav)) {
				if (isTransition) {
					startAnimationRightToLeft(mGlobe, mGlobeOn);
				} else {
					// just change state of icon
					mGlobeOn.setVisibility(View.VISIBLE);
					mGlobe.setVisibility(View.GONE);
					mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				}
			} else if ("Share App".equals(currentNav)) {
				if (isTransition) {
					startAnimationRightToLeft(mShare, mShareOn);
				} else {
					mShareOn.setVisibility(View.VISIBLE);
					mShare.setVisibility(View.GONE);
					mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				}
			} else if ("News Feed".equals(currentNav)) {
				if (isTransition) {
					startAnimationRightToLeft(mNewsFeed, mNewsFeedOn);
				}else{
					mNewsFeedOn.setVisibility(View.VISIBLE);
					mNewsFeed.setVisibility(View.GONE);
					mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				}
			} else if ("Giant Pandas".equals(currentNav)) {
				// Animal branches: mAnimal gets the open form when isFormGrid is set, otherwise
				// the plain icon. The branch is chosen by currentNav, but mAnimalOn's drawable
				// comes from animalNmae.
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_panda_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_panda);
				}
				
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				// Example with (true, "Tigers", "Globe", "Tigers", true, false): the first block
				// sets mAnimal to bg_nav_tiger and slides globe-on out. Here mAnimal stays
				// bg_nav_tiger, mAnimalOn becomes bg_nav_tiger_on, and the two swap by sliding.
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					// Non-animated: the on icon is shown and the plain icon is removed from layout
					// with GONE.
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Tigers".equals(currentNav)) {
				// Every remaining animal repeats this pattern; only the drawables chosen for
				// mAnimal differ.
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_tiger_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_tiger);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Rhinos".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_rhino_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_rhino);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Marine Turtles".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_turtle_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_turtle);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Bison".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_bison_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_bison);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Whales".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_whale_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_whale);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Gorillas".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_gorilla_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_gorilla);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Snow Leopards".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_leopard_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_leopard);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Elephants".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_elephant_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_elephant);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Dolphins".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_dolphin_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_dolphin);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Jaguars".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_jaguar_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_jaguar);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Sharks".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_shark_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_shark);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Monarch Butterflies".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_butterfly_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_butterfly);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Polar Bears".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_polar_bear_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_polar_bear);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Penguins".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_penguin_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_penguin);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Orangutans".equals(currentNav)) {
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_orangutan_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_orangutan);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			} else if ("Gifts".equals(currentNav)) {
				// Gifts follows the animal pattern, with its own plain and open drawables.
				if (isFormGrid) {
					mAnimal.setImageResource(R.drawable.bg_nav_gift_open);
				} else {
					mAnimal.setImageResource(R.drawable.bg_nav_gift);
				}
				// set on icon only when trying to click any animal from grid
				if (isAnimalSelected) {
					mAnimalOn.setImageResource(getOnAnimalRes(animalNmae));
				} else {
					mAnimalOn.setImageResource(getDefaultAnimalRes(animalNmae));
				}
				if (isTransition) {
					startAnimationRightToLeft(mAnimal, mAnimalOn);
				} else {
					mAnimalOn.setVisibility(View.VISIBLE);
					mAnimal.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Animate navigation bar icon from *_on -> * (open)
	 * @param animalNmae
	 * @param prevNav
	 */
	public void animateAnimalGridIcon(String animalNmae, String prevNav) {
		// First settles the previous section's icons without animation. A section keeps its on
		// icon shown and the animal slot plain; a previous animal leaves mAnimal showing that
		// animal's on icon, with mAnimalOn hidden.
		if (prevNav != null) {
				if ("Globe".equals(prevNav)) {
				mGlobeOn.setVisibility(View.VISIBLE);
				mGlobe.setVisibility(View.GONE);
				mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Share App".equals(prevNav)) {
				mShareOn.setVisibility(View.VISIBLE);
				mShare.setVisibility(View.GONE);
				mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("News Feed".equals(prevNav)) {
				mNewsFeedOn.setVisibility(View.VISIBLE);
				mNewsFeed.setVisibility(View.GONE);
				mAnimal.setImageResource(getDefaultAnimalRes(animalNmae));
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Giant Pandas".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_panda_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Tigers".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_tiger_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Rhinos".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_rhino_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Marine Turtles".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_turtle_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Bison".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_bison_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Whales".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_whale_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Gorillas".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_gorilla_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Snow Leopards".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_leopard_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Elephants".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_elephant_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Dolphins".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_dolphin_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Jaguars".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_jaguar_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Sharks".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_shark_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Monarch Butterflies".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_butterfly_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Polar Bears".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_polar_bear_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Penguins".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_penguin_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Orangutans".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_orangutan_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			} else if ("Gifts".equals(prevNav)) {
				mAnimal.setImageResource(R.drawable.bg_nav_gift_on);
				mAnimal.setVisibility(View.VISIBLE);
				mAnimalOn.setVisibility(View.GONE);
			}
		}
		
		// Then, given a name, mAnimalOn takes that animal's open icon and slides in from the left
		// while mAnimal slides out to the right. A null name skips this step, including the slide.
		if (animalNmae != null) {
			if ("Giant Pandas".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_panda_open);
			} else if ("Tigers".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_tiger_open);
			} else if ("Rhinos".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_rhino_open);
			} else if ("Marine Turtles".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_turtle_open);
			} else if ("Bison".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_bison_open);
			} else if ("Whales".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_whale_open);
			} else if ("Gorillas".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_gorilla_open);
			} else if ("Snow Leopards".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_leopard_open);
			} else if ("Elephants".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_elephant_open);
			} else if ("Dolphins".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_dolphin_open);
			} else if ("Jaguars".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_jaguar_open);
			} else if ("Sharks".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_shark_open);
			} else if ("Monarch Butterflies".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_butterfly_open);
			} else if ("Polar Bears".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_polar_bear_open);
			} else if ("Penguins".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_penguin_open);
			} else if ("Orangutans".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_orangutan_open);
			} else if ("Gifts".equals(animalNmae)) {
				mAnimalOn.setImageResource(R.drawable.bg_nav_gift_open);
			}
			// Example: with prevNav "Tigers" and animalNmae "Tigers", mAnimal shows
			// bg_nav_tiger_on and exits to the right while mAnimalOn enters showing
			// bg_nav_tiger_open.
			startAnimationLeftToRight(mAnimal, mAnimalOn);
		}
	}
	
	/**
	 * Shows the open icon on mAnimal without animation and hides mAnimalOn. A null or unmatched
	 * name keeps the current drawable, but the visibilities are still applied.
	 */
	public void setOpenIcon(String animalNmae) {
		if ("Giant Pandas".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_panda_open);
		} else if ("Tigers".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_tiger_open);
		} else if ("Rhinos".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_rhino_open);
		} else if ("Marine Turtles".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_turtle_open);
		} else if ("Bison".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_bison_open);
		} else if ("Whales".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_whale_open);
		} else if ("Gorillas".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_gorilla_open);
		} else if ("Snow Leopards".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_leopard_open);
		} else if ("Elephants".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_elephant_open);
		} else if ("Dolphins".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_dolphin_open);
		} else if ("Jaguars".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_jaguar_open);
		} else if ("Sharks".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_shark_open);
		} else if ("Monarch Butterflies".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_butterfly_open);
		} else if ("Polar Bears".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_polar_bear_open);
		} else if ("Penguins".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_penguin_open);
		} else if ("Orangutans".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_orangutan_open);
		} else if ("Gifts".equals(animalNmae)) {
			mAnimal.setImageResource(R.drawable.bg_nav_gift_open);
		}
		mAnimal.setVisibility(View.VISIBLE);
		mAnimalOn.setVisibility(View.GONE);
	}

	/**
	 * Maps an animal name to its plain drawable. It returns 0 when the name is null or unmatched,
	 * and callers pass that result straight to setImageResource.
	 */
	private int getDefaultAnimalRes(String animalNmae) {
		// 0 stays as the result when nothing matches; Android resource IDs are never 0.
		int animalDrawableId = 0;
		if ("Giant Pandas".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_panda;
		} else if ("Tigers".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_tiger;
		} else if ("Rhinos".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_rhino;
		} else if ("Marine Turtles".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_turtle;
		} else if ("Bison".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_bison;
		} else if ("Whales".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_whale;
		} else if ("Gorillas".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_gorilla;
		} else if ("Snow Leopards".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_leopard;
		} else if ("Elephants".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_elephant;
		} else if ("Dolphins".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_dolphin;
		} else if ("Jaguars".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_jaguar;
		} else if ("Sharks".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_shark;
		} else if ("Monarch Butterflies".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_butterfly;
		} else if ("Polar Bears".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_polar_bear;
		} else if ("Penguins".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_penguin;
		} else if ("Orangutans".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_orangutan;
		} else if ("Gifts".equals(animalNmae)) {
			animalDrawableId = R.drawable.bg_nav_gift;
		}
		
		return animalDrawableId;
	}
	
	/**
	 * Same mapping, to the on drawables; it also returns 0 when nothing matches.
	 */
	private int getOnAnimalRes(String animalNmae){
		int animalDrawableId = 0;
		if("Giant Pandas".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_panda_on;
		}else if("Tigers".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_tiger_on;
		}else if("Rhinos".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_rhino_on;
		}else if("Marine Turtles".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_turtle_on;
		}else if("Bison".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_bison_on;
		}else if("Whales".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_whale_on;
		}else if("Gorillas".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_gorilla_on;
		}else if("Snow Leopards".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_leopard_on;
		}else if("Elephants".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_elephant_on;
		}else if("Dolphins".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_dolphin_on;
		}else if("Jaguars".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_jaguar_on;
		}else if("Sharks".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_shark_on;
		}else if("Monarch Butterflies".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_butterfly_on;
		}else if("Polar Bears".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_polar_bear_on;
		}else if("Penguins".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_penguin_on;
		}else if("Orangutans".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_orangutan_on;
		}else if("Gifts".equals(animalNmae)){
			animalDrawableId = R.drawable.bg_nav_gift_on;
		} 
		return animalDrawableId;
	}
	
	/**
	 * Slides v1 out to the left and v2 in from the right by one bar width. With width 63, v1 moves
	 * from 0 to −63 px and v2 from +63 to 0. Each slide lasts 500 ms after a 400 ms delay, so the
	 * swap ends about 900 ms after the call. Null views skip it.
	 */
	private void startAnimationRightToLeft(final View v1, final View v2) {
		if (v1 != null && v2 != null) {
			TranslateAnimation mTranslateMoveLeft = new TranslateAnimation(0.0f, -mNavigationBarWidth, 0.0f, 0.0f);
			mTranslateMoveLeft.setDuration(500);
			mTranslateMoveLeft.setStartOffset(400);

			// Both views are made VISIBLE first, because a GONE view does not draw its animation.
			v1.setVisibility(View.VISIBLE);
			v1.startAnimation(mTranslateMoveLeft);

			TranslateAnimation mTranslateMoveRight = new TranslateAnimation(mNavigationBarWidth, 0.0f, 0.0f, 0.0f);
			mTranslateMoveRight.setDuration(500);
			mTranslateMoveRight.setStartOffset(400);
			// Only the incoming view keeps its end position. The outgoing one would snap back when
			// its animation ends, which the listener below hides.
			mTranslateMoveRight.setFillAfter(true);

			v2.setVisibility(View.VISIBLE);
			v2.startAnimation(mTranslateMoveRight);
			
			// Attached right after startAnimation, on the same thread and before the 400 ms start
			// offset, so the end callback reaches it.
			mTranslateMoveLeft.setAnimationListener(new AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {
					// INVISIBLE keeps v1's layout space, unlike GONE.
					v1.setVisibility(View.INVISIBLE);
				}
			});
		}

	}
	
	/**
	 * Mirror of the right-to-left slide: v1 moves from 0 to +width, and v2 enters from −width to
	 * 0, with the same 500 ms duration and 400 ms delay.
	 */
	private void startAnimationLeftToRight(final View v1, final View v2) {
		if (v1 != null && v2 != null) {
			TranslateAnimation mTranslateMoveLeft = new TranslateAnimation(0.0f, mNavigationBarWidth, 0.0f, 0.0f);
			mTranslateMoveLeft.setDuration(500);
			mTranslateMoveLeft.setStartOffset(400);

			v1.setVisibility(View.VISIBLE);
			v1.startAnimation(mTranslateMoveLeft);

			TranslateAnimation mTranslateMoveRight = new TranslateAnimation(-mNavigationBarWidth, 0.0f, 0.0f, 0.0f);
			mTranslateMoveRight.setDuration(500);
			mTranslateMoveRight.setStartOffset(400);
			// Only the incoming view holds its end position, as in the right-to-left version.
			mTranslateMoveRight.setFillAfter(true);

			v2.setVisibility(View.VISIBLE);
			v2.startAnimation(mTranslateMoveRight);

			mTranslateMoveLeft.setAnimationListener(new AnimationListener() {
				
				public void onAnimationStart(Animation animation) {
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
				
				public void onAnimationEnd(Animation animation) {
					// Hides the outgoing view once its slide ends, so it does not reappear at its
					// starting position.
					v1.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Bar width in pixels as computed in the constructor, e.g. 63 at ratio 1.
	 */
	public int getNavigationBarWidth(){
		return mNavigationBarWidth;
	}
	
	/**
	 * Animated mode plays translate_left_show only when the holder is not already VISIBLE, so a
	 * bar that is already shown is left alone. Otherwise the bar is simply made visible.
	 */
	private void showLeftNavigation(boolean isTransaction) {

		if (isTransaction) {
			if ((mLeftNavigationHolder.getVisibility() != View.VISIBLE)) {
				Animation traslateLeftShow = AnimationUtils.loadAnimation(mContext, R.anim.translate_left_show);
				mLeftNavigationHolder.setVisibility(View.VISIBLE);
				mLeftNavigationHolder.startAnimation(traslateLeftShow);
			}
		} else {
			mLeftNavigationHolder.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Implemented by the host Activity to carry out navigation when an item is tapped.
	 */
	public interface OnNavigationBarItemClickListener {
		public void onClickHome();

		public void onClickAnimal();

		public void onClickGlobe();

		public void onClickShare();

		public void onClickNewsFeed();

		public void onClickMusic();

		public void onClickAbout();
	}

	/**
	 * Enables or disables the holder and every icon one by one, since setEnabled on a parent does
	 * not reach its children. The animal pair also gets the clickable flag. Exceptions are printed
	 * and swallowed.
	 */
	public void setNavigationBarEnabled(boolean flag){
		try {
			mLeftNavigationHolder.setEnabled(flag);
			mHome.setEnabled(flag);
			mAnimal.setEnabled(flag);
			mAnimal.setClickable(flag);
			mGlobe.setEnabled(flag);
			mShare.setEnabled(flag);
			mNewsFeed.setEnabled(flag);
			mMusic.setEnabled(flag);
			mAbout.setEnabled(flag);
			mAnimalOn.setEnabled(flag);
			mAnimalOn.setClickable(flag);
			mGlobeOn.setEnabled(flag);
			mShareOn.setEnabled(flag);
			mNewsFeedOn.setEnabled(flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AnimationListener methods of the helper itself, all with empty bodies.
	 */
	public void onAnimationEnd(Animation animation) {
	}


	public void onAnimationRepeat(Animation animation) {
		
	}
	
	// left side animation
			public void hideLeftNavigation() {
				// Plays translate_left_hide with fillAfter, so the bar stays at the animation's
				// end position. Visibility is not changed, so the holder still reports VISIBLE and
				// showLeftNavigation(true) will not animate it back.
				Animation traslateLeftHide = AnimationUtils.loadAnimation(mContext, R.anim.translate_left_hide);
				traslateLeftHide.setFillAfter(true);
				mLeftNavigationHolder.startAnimation(traslateLeftHide); 

			}

			// left side animation
			public void showLeftNavigation() {
				// Plays translate_left_show with no visibility check and with fillAfter; this is
				// the counterpart for bringing the bar back after hideLeftNavigation.
				Animation traslateLeftShow = AnimationUtils.loadAnimation(mContext, R.anim.translate_left_show);
				traslateLeftShow.setFillAfter(true);
				mLeftNavigationHolder.startAnimation(traslateLeftShow);

			}

			/**
			 * Empty, like the other two listener methods.
			 */
			public void onAnimationStart(Animation animation) {
			}

			
}
