package org.zenrenex.together.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.zenrenex.together.listeners.OnSwipeOutListener;

/**
 * The WWFViewPager class is Custom ViewPager which provides properties through
 * which it can be enabled and disabled. This is because there are some scenarios
 * where we want to use this view pager to scroll, and there are some where we don't 
 * wanted to use the view pager. And to achieve that functionality, this class provide 
 * enable/disable property.
 *
 */
public class WWFViewPager extends ViewPager {
	
    private boolean isPagingEnabled = true;
    private float mStartDragX;
    private OnSwipeOutListener mListener;
    
	public WWFViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WWFViewPager(Context context) {
		super(context);
	}
	
    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mListener = listener;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isPagingEnabled == true) {
			return super.onTouchEvent(event);
		}
		// When paging is disabled, touches are not consumed, so they pass back to the parent
		// views.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// If Paging is not enable then don't intercept touch event to some one
		// else just let them be there.
		if (isPagingEnabled == true) {
			int action = event.getAction();
			float x = event.getX();
			switch(action) {
				case MotionEvent.ACTION_MOVE:
	                // A rightward drag on the first page or a leftward drag on the last page
	                // reports a swipe out past the end; it may fire on every move event of the
	                // drag.
	                if(mStartDragX < x && getCurrentItem() == 0) {
	                    if(mListener != null) {
                            mListener.onSwipeOut();
                        }
	                } else if (mStartDragX > x && getCurrentItem() == getAdapter().getCount() -1) {
	                    if(mListener != null) {
	                        mListener.onSwipeOut();
	                    }
	                }
	                break;
				case MotionEvent.ACTION_DOWN:
	                // The down position is the reference for the drag direction of later move
	                // events.
	                mStartDragX = x;
                    break;
			}
			try {
				return super.onInterceptTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	public void setPagingEnabled(boolean isPagingEnabled) {
		this.isPagingEnabled = isPagingEnabled;
	}
}
