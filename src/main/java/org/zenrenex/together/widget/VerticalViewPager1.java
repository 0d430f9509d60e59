/*
 * A vertical pager that turns its parent pager's paging off while a touch is in progress and back
 * on at up or cancel. Every event also goes to the base pager and to a gesture detector, which
 * forwards double taps to the hosting AnimalPanelActivity. setParent must be called before the
 * first touch, since each down, up and cancel uses the parent.
 */
package org.zenrenex.together.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.zenrenex.together.AnimalPanelActivity;

/**
 * Vertical pager that disables paging of its parent pager while it is being touched
 * and passes double taps on to the AnimalPanelActivity.
 */
public class VerticalViewPager1 extends VerticalViewPager {
	
	private GestureDetector mGestureDetector;
	/**
	 * Set through setParent; down, up and cancel all dereference it.
	 */
	private VerticalViewPager mParent;
	
	public VerticalViewPager1(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}
	
	public VerticalViewPager1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureListener());
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		boolean returnValue;
		// Whatever the action, the base pager still handles the event; only the parent's paging
		// switch depends on the action.
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
			setParentPagingEnabled(false, mParent);
			super.onTouchEvent(ev);
			// The result comes from the detector, not the base pager, and onDown returns true, so
			// this view takes the whole gesture.
			returnValue = mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_UP:
			setParentPagingEnabled(true, mParent);
			super.onTouchEvent(ev);
			returnValue = mGestureDetector.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_CANCEL:
			// For cancel the base pager runs before paging is re-enabled, the reverse of the up
			// case.
			super.onTouchEvent(ev);
			setParentPagingEnabled(true, mParent);
			returnValue = mGestureDetector.onTouchEvent(ev);
			break;
		default:
			super.onTouchEvent(ev);
			returnValue = mGestureDetector.onTouchEvent(ev);
			break;
		}
		return returnValue;
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true on down lets the detector see the second tap of a double tap.
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			handleDoubleTap();
			return true;
		}
	}
	
	public void setParent(VerticalViewPager verticalParent){
		mParent = verticalParent;
	}
	
	private void setParentPagingEnabled(boolean enabled, VerticalViewPager parent) {
		parent.setPagingEnabled(enabled);
	}
	
	/**
	 * Reports a double tap to the hosting AnimalPanelActivity, if there is one.
	 */
	public void handleDoubleTap(){
		// The instanceof check makes the call a no-op in any other context.
		Context context = getContext();
		if(context != null && context instanceof AnimalPanelActivity){
			((AnimalPanelActivity)context).doubleTaped(true);
		}
	}
}
