/*
 * Builds a panel where the user drags a circle, which sets birds flying along Bézier curves while
 * flapping through PNG frames loaded from a folder. getBisonRoamView inflates and sizes the views
 * once, reset and clear switch the panel on and off, and release frees the sound and frames at the
 * end. The touch handler drives the drag, the looping sound, the paging lock on the parent pagers
 * and the spring-back. Frames are decoded on a worker thread into the shared mFrames field, and
 * startFlights reads that field.
 */
package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.Bird;
import org.zenrenex.together.entities.BisonRoam;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Bison roam panel: a circle, the bison, can be dragged around the panel, and when it starts to
 * roam the birds take off and fly along their Bézier paths, flapping through the frames of the
 * birds folder. The circle springs back when let go.
 */
public class BisonRoamHelper {

	/**
	 * Sizes and margins are in design pixels and are multiplied by the screen ratios before use;
	 * the durations are in milliseconds.
	 */
	private static final float CIRCLE_SIZE = 191f;
	private static final float ARROW_WIDTH = 40.5f;
	private static final float ARROW_HEIGHT = 79f;
	private static final float HELP_LEFT_MARGIN = 99.5f;
	private static final float HELP_BOTTOM_MARGIN = 36.5f;
	/**
	 * Each flap frame is shown for this many milliseconds.
	 */
	private static final int FRAME_TIME = 40;
	/**
	 * Used when a bird's own animation speed is zero or negative.
	 */
	private static final int DEFAULT_FLIGHT_DURATION = 4000;
	private static final int FADE_DURATION = 500;
	private static final int RETURN_DURATION = 400;

	private Context mContext;
	private String mFramesFolder;
	private BisonRoam mBisonRoam;
	private VerticalViewPager mWWFViewPager;
	private float mScreenWidthRatio;
	private float mScreenHeightRatio;

	private View mView;
	private View mCircleLayout;
	private View[] mArrows;
	private ViewGroup mBirdsLayout;
	private ViewGroup mHelp;
	private HintTextViewer mHintTextViewer;

	private SoundPool mDragSound;
	private int mDragSoundId;
	private int mDragSoundPlayId;
	/**
	 * The worker thread in loadFrames writes this and the UI thread reads it, hence volatile; null
	 * means not loaded or freed by clear.
	 */
	private volatile Bitmap[] mFrames;
	/**
	 * Set while a load runs so that a second reset starts no second thread.
	 */
	private volatile boolean mLoadingFrames;
	/**
	 * Running bird flights; a flight removes itself when it ends, so an empty list means no bird
	 * is in the air.
	 */
	private final List<ValueAnimator> mFlights = new ArrayList<ValueAnimator>();
	private boolean mViewActive;
	private boolean mDragging;
	/**
	 * Offset between the raw touch point and the circle's translation, kept so the circle does not
	 * jump to the finger.
	 */
	private float mTouchDownX;
	private float mTouchDownY;

	/**
	 * @param framesFolder the birds' frame folder, relative to FileUtility.getFilePath
	 */
	public BisonRoamHelper(Context context, String framesFolder, BisonRoam bisonRoam, VerticalViewPager verticalViewPager) {
		mContext = context;
		mFramesFolder = framesFolder;
		mBisonRoam = bisonRoam;
		mWWFViewPager = verticalViewPager;
		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) context);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) context);
	}

	public View getBisonRoamView() {
		// Inflated with no parent, so the caller must attach the returned view itself.
		mView = LayoutInflater.from(mContext).inflate(R.layout.bison_roam, null);
		mBirdsLayout = (ViewGroup) mView.findViewById(R.id.birds_layout);
		mCircleLayout = mView.findViewById(R.id.circle_layout);

		int circleSize = (int) (CIRCLE_SIZE * mScreenWidthRatio);
		setSize(mView.findViewById(R.id.circle_bg), circleSize, circleSize);
		View circle = mView.findViewById(R.id.circle);
		setSize(circle, circleSize, circleSize);
		int arrowWidth = (int) (ARROW_WIDTH * mScreenWidthRatio);
		// The arrow height is also scaled by the width ratio, which keeps the arrow's shape on any
		// screen.
		int arrowHeight = (int) (ARROW_HEIGHT * mScreenWidthRatio);
		mArrows = new View[] { mView.findViewById(R.id.arrow_left), mView.findViewById(R.id.arrow_up),
				mView.findViewById(R.id.arrow_down), mView.findViewById(R.id.arrow_right) };
		setSize(mArrows[0], arrowWidth, arrowHeight);
		// The up and down arrows use the same two sizes with width and height swapped.
		setSize(mArrows[1], arrowHeight, arrowWidth);
		setSize(mArrows[2], arrowHeight, arrowWidth);
		setSize(mArrows[3], arrowWidth, arrowHeight);

		TextView roamText = (TextView) mView.findViewById(R.id.roam);
		// An empty title leaves the text that comes from the layout.
		if (!TextUtils.isEmpty(mBisonRoam.getTitle())) {
			roamText.setText(mBisonRoam.getTitle());
		}
		AppUtils.setFont(mContext, roamText, "fonts/agaramondproitalic.ttf");

		// The hint is built only when a description exists, so mHelp and mHintTextViewer stay null
		// otherwise and every later use checks mHelp.
		if (!TextUtils.isEmpty(mBisonRoam.getDescription())) {
			mHintTextViewer = new HintTextViewer(mContext, mBisonRoam.getDescription());
			mHelp = (ViewGroup) mHintTextViewer.getHintTextView();
			((ViewGroup) mView).addView(mHelp);
			ViewGroup.MarginLayoutParams helpParams = (ViewGroup.MarginLayoutParams) mHelp.getLayoutParams();
			helpParams.leftMargin = (int) (HELP_LEFT_MARGIN * mScreenWidthRatio);
			// The left margin follows the width ratio and the bottom margin follows the height
			// ratio.
			helpParams.bottomMargin = (int) (HELP_BOTTOM_MARGIN * mScreenHeightRatio);
			mHelp.setVisibility(View.GONE);
		}

		circle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onCircleTouch(event);
			}
		});
		// The circle stays hidden until reset shows it.
		mCircleLayout.setVisibility(View.INVISIBLE);
		return mView;
	}

	/**
	 * Called when the panel becomes the current one: loads the bird frames and shows the circle.
	 */
	public void reset() {
		try {
			// The mViewActive guard turns repeated calls into no-ops until clear runs.
			if (!mViewActive && mView != null) {
				mViewActive = true;
				// The SoundPool is made once and kept across clear, and only release frees it.
				if (mDragSound == null) {
					mDragSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
					mDragSoundId = mDragSound.load(mContext, R.raw.wwf_bison_circle_drag, 1);
				}
				// This returns at once if frames are already loaded or loading; the birds fly only
				// once mFrames is set.
				loadFrames();
				// Any drag offset left from earlier is cleared so the circle fades in at its home
				// spot.
				mCircleLayout.setTranslationX(0);
				mCircleLayout.setTranslationY(0);
				mCircleLayout.setAlpha(0f);
				mCircleLayout.setVisibility(View.VISIBLE);
				mCircleLayout.animate().alpha(1f).setDuration(FADE_DURATION);
				setArrowsVisible(true);
				if (mHelp != null) {
					mHelp.setVisibility(View.VISIBLE);
					mHintTextViewer.hintTextFadeIn();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when another panel is current: stops the birds and the sound and frees the frames.
	 */
	public void clear() {
		try {
			if (mViewActive) {
				mViewActive = false;
				// stopDragging gives paging back to the parent pagers and stops the sound.
				stopDragging();
				stopFlights();
				// Frames are dropped to free memory, so the next reset decodes them again.
				mFrames = null;
				mCircleLayout.animate().cancel();
				mCircleLayout.setVisibility(View.INVISIBLE);
				if (mHelp != null) {
					mHintTextViewer.resetHintView();
					mHelp.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the looping drag sound while the screen is paused.
	 */
	public void onPause() {
		if (mDragSound != null) {
			mDragSound.stop(mDragSoundPlayId);
		}
	}

	/**
	 * Frees the sound and the frames; the helper is not used again after this.
	 */
	public void release() {
		try {
			stopFlights();
			if (mDragSound != null) {
				mDragSound.release();
			}
			mDragSound = null;
			mFrames = null;
			if (mHintTextViewer != null) {
				mHintTextViewer.onDestroy();
				mHintTextViewer = null;
			}
			mContext = null;
			mWWFViewPager = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true while the panel is active so this view keeps getting the MOVE and UP events of
	 * the gesture; returns false when inactive, so the touch passes on.
	 */
	private boolean onCircleTouch(MotionEvent event) {
		if (!mViewActive) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDragging = true;
			// Stops a spring-back that is still running so it does not fight the finger.
			mCircleLayout.animate().cancel();
			// Example: if the translation is 30 and the finger lands at raw x 500, the offset is
			// 470, so a move to 520 gives a translation of 50.
			mTouchDownX = event.getRawX() - mCircleLayout.getTranslationX();
			mTouchDownY = event.getRawY() - mCircleLayout.getTranslationY();
			setParentPagingEnabled(false);
			setArrowsVisible(false);
			if (mDragSound != null) {
				// A loop value of -1 repeats the sound until stopDragging or onPause stops the
				// stream id kept here.
				mDragSoundPlayId = mDragSound.play(mDragSoundId, 1.0f, 1.0f, 0, -1, 1.0f);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				mCircleLayout.setTranslationX(event.getRawX() - mTouchDownX);
				mCircleLayout.setTranslationY(event.getRawY() - mTouchDownY);
				// New birds take off only when every earlier flight has ended, so each batch flies
				// once.
				if (mFlights.isEmpty()) {
					startFlights();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDragging();
			mCircleLayout.animate().translationX(0).translationY(0).setDuration(RETURN_DURATION)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							// If a new drag began before the spring-back ended, the arrows stay
							// hidden.
							if (mViewActive && !mDragging) {
								setArrowsVisible(true);
							}
						}
					});
			break;
		}
		return true;
	}

	private void stopDragging() {
		if (mDragging) {
			mDragging = false;
			setParentPagingEnabled(true);
			if (mDragSound != null) {
				mDragSound.stop(mDragSoundPlayId);
			}
		}
	}

	/**
	 * Sends every bird once along its path; each is removed when it arrives.
	 */
	private void startFlights() {
		// The volatile field is read once so the null and length checks and the loop all see the
		// same array.
		Bitmap[] frames = mFrames;
		Bird[] birds = mBisonRoam.getBirds();
		if (frames == null || frames.length == 0 || birds == null) {
			return;
		}
		for (final Bird bird : birds) {
			final ImageView birdView = new ImageView(mContext);
			birdView.setScaleType(ImageView.ScaleType.FIT_XY);
			AnimationDrawable flap = new AnimationDrawable();
			for (Bitmap frame : frames) {
				// Each bird gets its own drawables over the shared bitmaps, so one
				// AnimationDrawable per bird.
				flap.addFrame(new BitmapDrawable(mContext.getResources(), frame), FRAME_TIME);
			}
			flap.setOneShot(false);
			birdView.setImageDrawable(flap);
			// Bird height is scaled by the width ratio, so the shape holds; FIT_XY stretches the
			// shared frame size to it.
			mBirdsLayout.addView(birdView, new ViewGroup.LayoutParams((int) (bird.getWidth() * mScreenWidthRatio),
					(int) (bird.getHeight() * mScreenWidthRatio)));
			// The bird is placed at the start of its path before it is drawn, so it does not show
			// at the corner first.
			moveBird(birdView, bird, 0f);
			flap.start();

			final ValueAnimator flight = ValueAnimator.ofFloat(0f, 1f);
			flight.setDuration(bird.getAnimationSpeed() > 0 ? bird.getAnimationSpeed() : DEFAULT_FLIGHT_DURATION);
			flight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					moveBird(birdView, bird, (Float) animation.getAnimatedValue());
				}
			});
			flight.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mBirdsLayout.removeView(birdView);
					// Removing the flight here is what lets the next drag start a new batch.
					mFlights.remove(flight);
				}
			});
			mFlights.add(flight);
			flight.start();
		}
	}

	private void stopFlights() {
		// Cancelling a ValueAnimator also runs onAnimationEnd, which removes the flight from
		// mFlights, so the loop walks over a copy.
		for (ValueAnimator flight : new ArrayList<ValueAnimator>(mFlights)) {
			flight.cancel();
		}
		mFlights.clear();
		if (mBirdsLayout != null) {
			mBirdsLayout.removeAllViews();
		}
	}

	/**
	 * Puts the bird's top left corner at point t (0 to 1) of its Bézier curve, offset by its
	 * position; both in design pixels of the 1280 x 800 screen.
	 */
	private void moveBird(View birdView, Bird bird, float t) {
		float x = bezier(bird.getBazierPathX(), t);
		float y = bezier(bird.getBazierPathY(), t);
		int[] position = bird.getPositions();
		// The offset is added only when there are at least two entries, x then y.
		if (position != null && position.length >= 2) {
			x += position[0];
			y += position[1];
		}
		// x is scaled by the width ratio and y by the height ratio.
		birdView.setX(x * mScreenWidthRatio);
		birdView.setY(y * mScreenHeightRatio);
	}

	/** De Casteljau's evaluation of the curve with these control points; 0 without points. */
	private static float bezier(int[] points, float t) {
		if (points == null || points.length == 0) {
			return 0;
		}
		float[] values = new float[points.length];
		for (int i = 0; i < points.length; i++) {
			values[i] = points[i];
		}
		// Each pass blends neighbours at t and leaves one value fewer. Example: with points 0,
		// 100, 200 and t = 0.5, the first pass gives 50 and 150 and the second gives 100.
		for (int n = points.length - 1; n > 0; n--) {
			for (int i = 0; i < n; i++) {
				values[i] = values[i] + (values[i + 1] - values[i]) * t;
			}
		}
		return values[0];
	}

	/**
	 * Decodes the PNG frames of the birds folder, in the order of the number in their names, on
	 * a worker thread, at the size of the largest bird.
	 */
	private void loadFrames() {
		if (mFrames != null || mLoadingFrames) {
			return;
		}
		mLoadingFrames = true;
		final File folder = new File(FileUtility.getFilePath(mContext) + mFramesFolder);
		// Starting at 1 keeps the scaled size above zero when there are no birds.
		int width = 1;
		int height = 1;
		if (mBisonRoam.getBirds() != null) {
			for (Bird bird : mBisonRoam.getBirds()) {
				width = Math.max(width, (int) (bird.getWidth() * mScreenWidthRatio));
				// Example: birds of 100 x 50 and 80 x 90 at a ratio of 1.5 give frames of 150 x
				// 135.
				height = Math.max(height, (int) (bird.getHeight() * mScreenWidthRatio));
			}
		}
		final int frameWidth = width;
		final int frameHeight = height;
		new Thread() {
			@Override
			public void run() {
				try {
					File[] files = folder.listFiles(new FilenameFilter() {
						public boolean accept(File dir, String name) {
							return name.toLowerCase().endsWith(".png");
						}
					});
					// listFiles returns null when the folder is missing or unreadable;
					// mLoadingFrames is still reset in finally.
					if (files == null) {
						return;
					}
					Arrays.sort(files, new Comparator<File>() {
						public int compare(File a, File b) {
							// Sorting by number puts frame_2.png before frame_10.png, where a
							// plain name order would not; equal numbers fall back to the name.
							int difference = frameNumber(a.getName()) - frameNumber(b.getName());
							return difference != 0 ? difference : a.getName().compareTo(b.getName());
						}
					});
					List<Bitmap> frames = new ArrayList<Bitmap>();
					for (File file : files) {
						Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
						if (bitmap != null) {
							// Files that fail to decode are skipped, so the frame count can be
							// lower than the file count.
							frames.add(Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, true));
						}
					}
					// A clear() while loading leaves the frames unused.
					if (mViewActive) {
						mFrames = frames.toArray(new Bitmap[frames.size()]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mLoadingFrames = false;
				}
			}
		}.start();
	}

	/** The last run of digits in the file name, or 0. */
	private static int frameNumber(String name) {
		// The lazy prefix and the trailing non-digits make the group the last run of digits.
		// Example: a1b23.png gives 23.
		String digits = name.replaceAll("^.*?(\\d+)\\D*$", "$1");
		try {
			// With no digits the pattern does not match and the name comes back unchanged, which
			// gives 0; a number too large for an int also gives 0.
			return digits.equals(name) ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void setArrowsVisible(boolean visible) {
		for (View arrow : mArrows) {
			// Cancelling first stops an earlier fade-in from making a hidden arrow visible again.
			arrow.animate().cancel();
			if (visible) {
				arrow.setAlpha(0f);
				arrow.setVisibility(View.VISIBLE);
				arrow.animate().alpha(1f).setDuration(FADE_DURATION);
			} else {
				arrow.setVisibility(View.INVISIBLE);
			}
		}
	}

	private static void setSize(View view, int width, int height) {
		// The layout params are changed in place, so this works only before the view is laid out.
		view.getLayoutParams().width = width;
		view.getLayoutParams().height = height;
	}

	/**
	 * Paging of the vertical pager and of this panel's row stops while the circle is dragged.
	 */
	private void setParentPagingEnabled(boolean enabled) {
		// release sets the pager to null, so this step is skipped after that.
		if (mWWFViewPager == null) {
			return;
		}
		((WWFViewPager) mWWFViewPager.getChildAt(mBisonRoam.getRowPoistion())).setPagingEnabled(enabled);
		// The cast assumes that the child at the row position is a WWFViewPager.
		mWWFViewPager.setPagingEnabled(enabled);
	}
}
