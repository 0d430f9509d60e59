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

	private Context mContext;
	private RelativeLayout mHumanView;
	private ImageView mReplayButton;
	/** Icon positions in design pixels inside the 590 x 590 human view, paired index by index. */
	private final int[] mXPoints;
	private final int[] mYPoints;
	private volatile boolean mRunning = true;
	private final float mRatio;

	public HumanDrawThread(Context context, RelativeLayout humanView, ImageView replayButton, int[] xPoints,
			int[] yPoints) {
		mContext = context;
		mXPoints = xPoints;
		mYPoints = yPoints;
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
		for (int i = 0; i < mXPoints.length && mRunning; i++) {
			final int x = mXPoints[i];
			final int y = mYPoints[i];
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
