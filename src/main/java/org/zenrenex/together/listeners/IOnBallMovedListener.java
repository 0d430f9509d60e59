/*
 * Callbacks reporting a ball's new y and passing raw touch events with a species bar height ratio.
 */
package org.zenrenex.together.listeners;

import android.view.MotionEvent;

public interface IOnBallMovedListener {

	public void onBallMoved(float y);

	public void onTouch(MotionEvent event, float speciesBarHeightRatio);

}
