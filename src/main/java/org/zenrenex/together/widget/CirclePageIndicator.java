/*
 * Draws a row or column of page circles for a bound ViewPager and fills the one at the pager's
 * position. The constructor reads colours, size and layout flags from resources, then from the
 * view's attributes. Binding makes the indicator the pager's page change listener; its callbacks
 * update the page state and pass each event on to a listener set on the indicator. onMeasure sizes
 * the view from the page count and radius, and onDraw places every circle using the same spacing.
 */
package org.zenrenex.together.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.zenrenex.together.R;

/**
 * Page indicator that draws one circle per page of a ViewPager in a row (or a column), with
 * the circle of the page in view filled. The filled circle follows the pager as it scrolls, or,
 * with snap set, jumps once a page is selected.
 * 
 * Its XML attributes are those of R.styleable.CirclePageIndicator; centered, snap, orientation
 * and the colours default to the default_circle_indicator_* resources.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * Paints for the inside of each page circle, its outline, and the filled circle of the current
	 * page.
	 */
	private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;
	private boolean mCentered;
	private boolean mSnap;
	private int mOrientation;

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * mCurrentPage plus mPageOffset give the live scroll position; mSnapPage is the last selected
	 * page and is drawn only in snap mode.
	 */
	private int mCurrentPage;
	private int mSnapPage;
	private float mPageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
		float density = getResources().getDisplayMetrics().density;
		int fillColor = Color.WHITE;
		int pageColor = Color.TRANSPARENT;
		int strokeColor = Color.LTGRAY;
		boolean centered = true;
		boolean snap = false;
		int orientation = LinearLayout.HORIZONTAL;
		// Built-in colours and flags stand in when any default resource is missing; a missing
		// resource leaves the values read before it.
		try {
			Resources res = getResources();
			fillColor = res.getColor(R.color.default_circle_indicator_fill_color);
			pageColor = res.getColor(R.color.default_circle_indicator_page_color);
			strokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
			centered = res.getBoolean(R.bool.default_circle_indicator_centered);
			snap = res.getBoolean(R.bool.default_circle_indicator_snap);
			orientation = res.getInteger(R.integer.default_circle_indicator_orientation);
		} catch (Resources.NotFoundException e) {
			// The default resources are missing: the values above are used instead.
		}

		// Values set in XML or the style override the resource defaults read above.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
				R.attr.vpiCirclePageIndicatorStyle, 0);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, centered);
		mSnap = a.getBoolean(R.styleable.CirclePageIndicator_snap, snap);
		mOrientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, orientation);
		// Without an attribute, the radius is 3 dp; a 2.0 density gives 6 pixels.
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
		mPaintPageFill.setStyle(Paint.Style.FILL);
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, pageColor));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, strokeColor));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, fillColor));
		a.recycle();
	}

	public void setFillColor(int fillColor) {
		mPaintFill.setColor(fillColor);
		invalidate();
	}

	public void setPageColor(int pageColor) {
		mPaintPageFill.setColor(pageColor);
		invalidate();
	}

	public void setStrokeColor(int strokeColor) {
		mPaintStroke.setColor(strokeColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		mPaintStroke.setStrokeWidth(strokeWidth);
		invalidate();
	}

	public void setRadius(float radius) {
		mRadius = radius;
		// The radius sets the measured size, so layout runs again as well as drawing.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again keeps its listener and page state as they are.
		if (mViewPager == view) {
			return;
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("The ViewPager has no adapter.");
		}
		// The old pager stops calling this indicator before the new one takes it as its listener.
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		mCurrentPage = mSnapPage = view.getCurrentItem();
		mPageOffset = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("No ViewPager is bound.");
		}
		mViewPager.setCurrentItem(item);
		// Both positions take the item and the offset is cleared, so the filled circle lands on it
		// in either mode.
		mCurrentPage = mSnapPage = item;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Each scroll frame moves the non-snap circle; snap mode ignores these values.
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Selection only moves the snap circle; the scrolling circle waits for scroll callbacks.
		mSnapPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// At rest, the selected page replaces any scroll position left over from the last
			// frame.
			mCurrentPage = mSnapPage;
			mPageOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getPageCount() {
		// With no pager or no adapter the count is 0, so onDraw draws nothing.
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Circles are 2 radii wide with 1 radius between them; 1 pixel more keeps the anti-aliased
		// edge.
		int count = getPageCount();
		// Four pages of radius 3: (3·4 − 1)·3 = 33, plus 1 gives 34 pixels; no pages gives 1.
		int along = (int) Math.ceil(count > 0 ? (3 * count - 1) * mRadius : 0) + 1;
		int across = (int) Math.ceil(2 * mRadius) + 1;
		if (mOrientation == LinearLayout.HORIZONTAL) {
			setMeasuredDimension(resolveSize(along + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(across + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			setMeasuredDimension(resolveSize(across + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(along + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = mOrientation == LinearLayout.HORIZONTAL;
		int startPadding = horizontal ? getPaddingLeft() : getPaddingTop();
		int endPadding = horizontal ? getPaddingRight() : getPaddingBottom();
		int size = horizontal ? getWidth() : getHeight();
		float spacing = 3 * mRadius;
		float first = startPadding + mRadius;
		if (mCentered) {
			// The row is centered in the space inside the padding. Size 100, no padding, 4 pages,
			// radius 3: the row spans 3·9 + 6 = 33, so the first center is 3 + 33.5 = 36.5.
			first += (size - startPadding - endPadding - ((count - 1) * spacing + 2 * mRadius)) / 2;
		}
		float across = (horizontal ? getPaddingTop() : getPaddingLeft()) + mRadius;

		float strokeWidth = mPaintStroke.getStrokeWidth();
		// The outline is centered on the circle's edge, so shrinking the radius by half the stroke
		// keeps it inside mRadius.
		float pageRadius = strokeWidth > 0 ? mRadius - strokeWidth / 2 : mRadius;
		for (int i = 0; i < count; i++) {
			float along = first + i * spacing;
			float cx = horizontal ? along : across;
			float cy = horizontal ? across : along;
			// A fully transparent page colour needs no drawing.
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(cx, cy, pageRadius, mPaintPageFill);
			}
			if (strokeWidth > 0) {
				canvas.drawCircle(cx, cy, pageRadius, mPaintStroke);
			}
		}

		// In snap mode the circle sits exactly on a page; otherwise it lies between two pages by
		// the scroll offset.
		float page = mSnap ? mSnapPage : mCurrentPage + mPageOffset;
		if (page > count - 1) {
			// Between the last page and the first (a looping pager): nearer end.
			page = page - (count - 1) < 0.5f ? count - 1 : 0;
		}
		float along = first + page * spacing;
		// The current page's circle uses the full radius and is drawn last, so it covers its page
		// circle.
		canvas.drawCircle(horizontal ? along : across, horizontal ? across : along, mRadius, mPaintFill);
	}
}
