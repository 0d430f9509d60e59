package org.zenrenex.together.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.zenrenex.together.R;

/**
 * Draws the "people" of the tiger roam human marker one by one into the human view, then shows
 * the replay button. The icons are placed on the UI thread; stopThread ends the drawing.
 */
public class HumanDrawThread extends Thread {

	/** Time between two icons: 150 icons take about 4.5 s. */
	private static final long DRAW_INTERVAL = 30;
	private static final int FADE_DURATION = 300;
	private static final float PERSON_WIDTH = 13f;
	private static final float PERSON_HEIGHT = 26f;
	/** Design size of the human view (the blue circle), 590 x 590. */
	private static final float HUMAN_VIEW_SIZE = 590f;

	/**
	 * Icon positions in design pixels inside the 590 x 590 human view, paired index by index; the
	 * same points as HumanMarkerView's MXpoint / MYpoint.
	 */
	private static final int[] X_POINTS = { 257, 256, 257, 233, 229, 223, 222, 206,
			203, 184, 185, 182, 193, 176, 163, 161, 155, 146, 136, 137,
			124, 111, 113, 102, 96, 87, 90, 103, 78, 69, 77, 61, 51, 55, 44, 138, 102, 76,
			50, 69, 88, 109, 123, 165, 189, 200, 174, 147, 123, 105, 83,
			212, 197, 171, 154, 182, 146,
			253, 232, 215, 202, 187,
			274, 254, 236, 217, 201,
			270, 254, 279, 233,
			292, 306, 327, 302, 309, 322, 347, 373,
			319, 338, 354, 368, 391, 412,
			343, 363, 380, 396, 417, 440,
			366, 386, 428, 407, 382, 436, 456,
			474, 408, 425, 442, 462, 482,
			417, 486, 504, 523, 538, 557,
			503, 521, 538, 551,
			502, 526, 539, 558,
			483, 499, 442, 396, 353, 329, 308,
			432, 415, 390, 371, 352,
			469, 446, 425, 401, 383, 362, 343, 324, 301, 281,
			491, 463, 441, 413, 387, 367, 344, 326, 406, 363 };

	private static final int[] Y_POINTS = { 504, 454, 357, 486, 422, 374, 458, 413,
			360, 335, 382, 429, 478, 494, 350, 403, 476, 316, 355, 403,
			435, 465, 373, 417, 357, 398, 446, 310, 355, 388, 274, 324, 379, 283, 325, 236,
			226, 229, 200, 182, 168, 182, 192, 205, 207, 166, 163, 171,
			153, 127, 121, 117, 121, 115, 115, 78, 69, 114, 86, 65, 50,
			32, 83, 68, 40, 22, 6, 32, 11, -12, -18, 49, 2, -7, 105,
			69, 40, 11, -12, 105, 68, 59, 31, 22, 11, 114, 97, 69,
			67, 58, 39, 144, 156, 132, 120, 114, 86, 77, 66,
			206, 187, 191, 207, 203, 156, 157, 174, 185, 198, 223, 218,
			233, 247, 271, 266, 282, 305, 329, 325, 325, 327, 344, 359,
			367, 337, 368, 336, 386, 389, 399, 387, 385, 411, 428, 434,
			435, 353, 471, 476, 484, 401, 442, 448, 456, 486, 480, 503,
			517, 502, 523 };

	private Context mContext;
	private RelativeLayout mHumanView;
	private ImageView mReplayButton;
	private volatile boolean mRunning = true;
	private final float mRatio;

	public HumanDrawThread(Context context, RelativeLayout humanView, ImageView replayButton) {
		mContext = context;
		mHumanView = humanView;
		mReplayButton = replayButton;
		mRatio = context instanceof Activity ? AppUtils.getScreenWidthRatio((Activity) context) : 1f;
	}

	@Override
	public void run() {
		post(new Runnable() {
			public void run() {
				mReplayButton.setVisibility(View.INVISIBLE);
			}
		});
		for (int i = 0; i < X_POINTS.length && mRunning; i++) {
			final int x = X_POINTS[i];
			final int y = Y_POINTS[i];
			post(new Runnable() {
				public void run() {
					addPerson(x, y);
				}
			});
			try {
				sleep(DRAW_INTERVAL);
			} catch (InterruptedException e) {
				break;
			}
		}
		post(new Runnable() {
			public void run() {
				mReplayButton.setAlpha(0f);
				mReplayButton.setVisibility(View.VISIBLE);
				mReplayButton.animate().alpha(1f).setDuration(FADE_DURATION);
			}
		});
	}

	/**
	 * Ends the drawing; the icons already drawn stay and the replay button is not shown.
	 */
	public void stopThread() {
		mRunning = false;
		interrupt();
	}

	/** Runs the task on the UI thread while the thread has not been stopped. */
	private void post(final Runnable task) {
		if (!mRunning) {
			return;
		}
		mHumanView.post(new Runnable() {
			public void run() {
				if (mRunning) {
					task.run();
				}
			}
		});
	}

	/** Adds an icon at the design point, scaled to the human view's real size. */
	private void addPerson(int x, int y) {
		float scale = mHumanView.getWidth() > 0 ? mHumanView.getWidth() / HUMAN_VIEW_SIZE : mRatio;
		ImageView person = new ImageView(mContext);
		person.setImageResource(R.drawable.person);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (PERSON_WIDTH * scale),
				(int) (PERSON_HEIGHT * scale));
		params.leftMargin = (int) (x * scale);
		params.topMargin = (int) (y * scale);
		person.setAlpha(0f);
		mHumanView.addView(person, params);
		person.animate().alpha(1f).setDuration(FADE_DURATION);
	}
}
