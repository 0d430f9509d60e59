/*
 * Single callback, with no arguments, notified when a swipe out occurs.
 */
package org.zenrenex.together.listeners;

public interface OnSwipeOutListener {
	public void onSwipeOut();
}
