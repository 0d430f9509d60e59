/*
 * Shows the second of three threats in a vertical threat pager of 20 pages that alternate between
 * a description panel and a background panel with arrows. The constructor loads the threat's
 * image, scales it to the screen, trims the left margin and keeps the middle third as mImg1. Odd
 * pages and resetViews display that shared bitmap. animateViews and hideArrows show and animate,
 * or hide, the up and down arrows on a page passed in by the caller. onDestroy drops the context
 * and recycles all four bitmaps, so it has to come after the pager stops building pages.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.AnimalThreatEntity;
import org.zenrenex.together.entities.AnimalThreatItemEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.VerticalPagerAdapter;
import org.zenrenex.together.widget.VerticalViewPager;

/**
 * 
 * Custom PagerAdapter to display second animal threat in threat game.
 * 
 */
public class SecondThreatAdapter extends VerticalPagerAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the second threat item, set only when the entity has exactly three items; otherwise it
	 * stays null.
	 */
	private AnimalThreatItemEntity mThreatItemEntity;
	private String mImagePath;
	private int mMarginWidth;
	private int mText_color;
	private Bitmap mBackgroundImg;
	private Bitmap mResizedbitmap;
	private Bitmap mBackgroundImg1;
	private Bitmap mImg1;

	/**
	 * Text color codes accepted by the constructor; any other value keeps the layout's text color
	 * and arrow images.
	 */
	private static final int BLACK = 0;
	private static final int WHITE = 1;

	/**
	 * Constructor
	 */
	public SecondThreatAdapter(Context context, AnimalThreatEntity threatEntity,
			int marginWidth, int text_color) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);

		if (threatEntity != null) {
			if (threatEntity.getThreatItems().size() == 3) {
				mThreatItemEntity = threatEntity.getThreatItems().get(1);
				mImagePath = threatEntity.getImageFilePath();
			}

		}

		this.mMarginWidth = marginWidth;
		this.mText_color = text_color;
		// A failure anywhere in the bitmap chain, such as a null or missing path, is caught and
		// printed, and the bitmap fields after it stay null.
		try {
			mBackgroundImg = FileUtility.getBitmap(mContext, mImagePath);
			int width = AppUtils.getScreenWidth((Activity) mContext);
			int height = AppUtils.getScreenHeight((Activity) mContext);

			mResizedbitmap = Bitmap.createScaledBitmap(mBackgroundImg, width,
					height, false);

			// Cuts mMarginWidth pixels off the left edge of the screen-sized image.
			mBackgroundImg1 = Bitmap.createBitmap(mResizedbitmap, mMarginWidth,
					0, mResizedbitmap.getWidth() - mMarginWidth,
					mResizedbitmap.getHeight());

			// Middle third of the background for the second threat
			int firstPart = mBackgroundImg1.getWidth() / 3;
			// The middle slice takes any remainder; for example, a 1000 px wide crop gives
			// firstPart 333 and secondPart 334, which covers x 333 to 667.
			int secondPart = mBackgroundImg1.getWidth() - firstPart * 2;

			mImg1 = Bitmap.createBitmap(mBackgroundImg1, firstPart, 0,
					secondPart, mBackgroundImg1.getHeight());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getCount() {
		// Fixed page count, so each of the two page kinds appears ten times.
		return 20;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		int pos = position;
		// Even positions, including 0, get the description panel, and odd positions get the
		// headline panel.
		if (position == 0 || position % 2 == 0) {

			view = mLayoutInflater.inflate(R.layout.first_threat_desc,
					container, false);

			view.setTag(pos);
			view.setBackgroundResource(R.drawable.wwf_portrait_threats_panel2);

			TextView headerTextView = (TextView) view
					.findViewById(R.id.threat_header);
			headerTextView.setText(mThreatItemEntity.getHeaderText());
			AppUtils.setFont(mContext, headerTextView, "fonts/wwf.ttf");

			TextView threatDesc = (TextView) view
					.findViewById(R.id.threat_description);
			threatDesc.setText(mThreatItemEntity.getThreatDescription());
			AppUtils.setFont(mContext, threatDesc,
					"fonts/agaramondproitalic.ttf");
			threatDesc.setLineSpacing(AppUtils
					.getScreenWidthRatio((Activity) mContext) * 6f, 1f);

			ImageView threatIcon = (ImageView) view
					.findViewById(R.id.threaticon1);
			String imageName = mThreatItemEntity.getIcon();
			// The icon is looked up by drawable name at runtime; getIdentifier returns 0 when no
			// drawable has that name.
			threatIcon.setImageResource(mContext.getResources()
					.getIdentifier(imageName, "drawable",
							mContext.getPackageName()));
			// Sizes scale from a design base by the screen ratios; for example, a ratio of 2.0
			// makes the icon 300 px square.
			threatIcon.getLayoutParams().height = (int) (AppUtils
					.getScreenWidthRatio((Activity) mContext) * 150f);
			threatIcon.getLayoutParams().width = (int) (AppUtils
					.getScreenWidthRatio((Activity) mContext) * 150f);

			View view1 = view.findViewById(R.id.threat_line);
			view1.getLayoutParams().width = (int) (AppUtils
					.getScreenWidthRatio((Activity) mContext) * 356f);
			view1.getLayoutParams().height = (int) (AppUtils
					.getScreenHeightRatio((Activity) mContext) * 1f);

			threatDesc.getLayoutParams().width = (int) (AppUtils
					.getScreenWidthRatio((Activity) mContext) * 346);

		} else if (position % 2 == 1) {

			view = mLayoutInflater.inflate(R.layout.threats_second, container,
					false);
			view.setTag(pos);
			LinearLayout linearLayout = (LinearLayout) view.findViewById(
					R.id.middlepanel);
			TextView threatView = (TextView) linearLayout
					.findViewById(R.id.threatHeadline);
			ImageView arrowUp = (ImageView) view.findViewById(R.id.uparrow);
			ImageView arrowDown = (ImageView) view.findViewById(R.id.downarrow);

			AppUtils.setFont(mContext, threatView, "fonts/wwf.ttf");
			if (mText_color == BLACK) {
				threatView.setTextColor(Color.BLACK);
				arrowUp.setImageResource(
						R.drawable.wwf_portrait_threats_arrow_up);
				arrowDown.setImageResource(
						R.drawable.wwf_portrait_threats_arrow_down);
			} else if (mText_color == WHITE) {
				threatView.setTextColor(Color.WHITE);
				arrowUp.setImageResource(
						R.drawable.wwf_portrait_threatsarrow_up_w);
				arrowDown.setImageResource(
						R.drawable.wwf_portrait_threats_arrow_down_w);
			}

			// mImg1 may be null if the constructor failed; any exception here is logged together
			// with the bitmap reference.
			try {
				ImageView bgView = (ImageView) view
						.findViewById(R.id.bgpanel2);
				bgView.setImageBitmap(mImg1);
				bgView.setScaleType(ImageView.ScaleType.FIT_XY);

			} catch (Exception e) {
				Log.d("TAG", "Exception at threat >> mImg1 = " + mImg1);
				Log.d("TAG", "Exception at threat >> mImg1 = " + mImg1
						+ ", e.getMessage() = \n" + e.getMessage());

				e.printStackTrace();
			}
			// Arrow width uses the width ratio and arrow height uses the height ratio, so the
			// arrows can stretch on screens with a different aspect.
			arrowUp.getLayoutParams().width = (int) (AppUtils
					.getScreenWidthRatio((Activity) mContext) * 90f);
			arrowUp.getLayoutParams().height = (int) (AppUtils
					.getScreenHeightRatio((Activity) mContext) * 57f);
			arrowDown.getLayoutParams().width = (int) (AppUtils
					.getScreenWidthRatio((Activity) mContext) * 90f);
			arrowDown.getLayoutParams().height = (int) (AppUtils
					.getScreenHeightRatio((Activity) mContext) * 57f);

		}

		((VerticalViewPager) container).addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((VerticalViewPager) container).removeView((View) object);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	/**
	 * Makes both arrows visible and starts their travel animations; description pages, which have
	 * no arrows, are left unchanged.
	 */
	public void animateViews(View view, int duration) {
		if (view != null) {
			ImageView arrowUp = (ImageView) view
					.findViewById(R.id.uparrow);
			ImageView arrowDown = (ImageView) view
					.findViewById(R.id.downarrow);

			if (arrowUp != null && arrowDown != null) {
				arrowUp.setVisibility(View.VISIBLE);
				arrowDown.setVisibility(View.VISIBLE);
				// Up arrow traveling animation
				Animation threat_arrow_up_anim = AnimationUtils.loadAnimation(
						mContext, R.anim.threat_arrow_up_anim);
				arrowUp.startAnimation(threat_arrow_up_anim);
				// down arrow traveling animation
				Animation threat_arrow_down_anim = AnimationUtils
						.loadAnimation(mContext, R.anim.threat_arrow_down_anim);
				arrowDown.startAnimation(threat_arrow_down_anim);
			}

		}
	}

	/**
	 * Reapplies the shared middle-third bitmap to a page's background view; on a page without
	 * bgpanel2, the failed lookup ends in the caught exception.
	 */
	public void resetViews(View view) {
		if (view != null) {

			try {
				ImageView bgView = (ImageView) view
						.findViewById(R.id.bgpanel2);
				bgView.setImageBitmap(mImg1);
				bgView.setScaleType(ImageView.ScaleType.FIT_XY);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Hides both arrows; the view must not be null, because it is searched without a check.
	 */
	public void hideArrows(View view) {
		ImageView arrowUp = (ImageView) view
				.findViewById(R.id.uparrow);
		ImageView arrowDown = (ImageView) view
				.findViewById(R.id.downarrow);

		if (arrowUp != null && arrowDown != null) {
			arrowUp.setVisibility(View.GONE);
			arrowDown.setVisibility(View.GONE);
		}
	}

	/**
	 * Releases the context and recycles the background bitmaps.
	 */
	public void onDestroy() {
		// Once the context is null, building another page would fail, so this call must come last.
		mContext = null;
		if (mBackgroundImg != null) {
			mBackgroundImg.recycle();
			mBackgroundImg = null;
		}
		if (mBackgroundImg1 != null) {
			mBackgroundImg1.recycle();
			mBackgroundImg1 = null;
		}
		if (mResizedbitmap != null) {
			mResizedbitmap.recycle();
			mResizedbitmap = null;
		}
		if (mImg1 != null) {
			mImg1.recycle();
			mImg1 = null;
		}
	}
}
