/*
 * Builds the horizontal pages of a news-facts pager, one page for each NewsFactsEntity in the list
 * given to the constructor. Each page is inflated from news_fact and shows the entity's title and
 * description in upper case, in the wwf font. The ViewPager calls instantiateItem to create and
 * attach a page and destroyItem to detach it. The page view itself is the key object, which
 * isViewFromObject matches by identity. Text color comes from the constructor's color code, and
 * spacing is scaled by screen ratios read from the hosting Activity.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.NewsFactsEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.WWFTextView;

/**
 * 
 * Custom PagerAdapter to display animal news facts game.
 *
 */
public class NewsFactsAdapter extends PagerAdapter {

	private Context mContext;
	private NewsFactsEntity mNewsFactsEntityObject;
	/**
	 * Color code for the text; only COLOR_BLACK and COLOR_WHITE change colors, and any other value
	 * leaves the colors set in the layout.
	 */
	private int mColor;
	public static final int COLOR_WHITE = 2;
	public static final int COLOR_BLACK = 1;
	private int mNoLines;
	private WWFTextView mDescView;
	private ArrayList<NewsFactsEntity> mNewsFactsObject;
	private float mScreenWidthRatio;
	private float mScreenHeightRatio;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - activity context.
	 * @param newsFactsObject
	 *            list of NewsFactsEntity object.
	 * @param color
	 *            text color, COLOR_BLACK or COLOR_WHITE.
	 */
	public NewsFactsAdapter(Context context,
			ArrayList<NewsFactsEntity> newsFactsObject, int color) {
		// The context must be an Activity, because instantiateItem casts it to read the screen
		// ratios.
		this.mContext = context;
		this.mNewsFactsObject = newsFactsObject;
		this.mColor = color;

	}

	@Override
	public int getCount() {
		return (mNewsFactsObject == null) ? 3 : mNewsFactsObject.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// The ratios are read again for every page and kept in fields that all pages share.
		mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) mContext);
		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
		// This entity field is overwritten by each new page, so it only holds the most recently
		// built page's data.
		mNewsFactsEntityObject = mNewsFactsObject.get(position);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.news_fact, null);

		itemView.setTag(position);
		LinearLayout mViewPageerContainer = (LinearLayout) itemView
				.findViewById(R.id.viewpage_item);
		// The container width is 24 screen-width grid units.
		mViewPageerContainer.getLayoutParams().width = 24 * AppUtils
				.getScreenWidthGridUnit(mContext);

		WWFTextView title = (WWFTextView) itemView.findViewById(R.id.title);
		title.setText(mNewsFactsEntityObject.getTitle().toUpperCase());
		AppUtils.setFont(mContext, title, "fonts/wwf.ttf");
		title.setIncludeFontPadding(false);
		// Negative extra spacing pulls the lines together in step with screen width; for example,
		// a ratio of 1.5 gives -18 px.
		title.setLineSpacing(-12 * mScreenWidthRatio, 1.0f);

		mDescView = (WWFTextView) itemView.findViewById(R.id.description);
		mDescView.setText(mNewsFactsEntityObject.getDescription()
				.toUpperCase());
		Log.d("TAG", ">>>>>noLine>>>> =" + mDescView.getLineCount());
		mDescView.setLineSpacing(-12 * mScreenWidthRatio, 1.0f);
		// Letter spacing shrinks with screen width in the same way, for example -0.75 at a ratio
		// of 1.5.
		mDescView.setCustomLetterSpacing(-0.5f * mScreenWidthRatio);

		AppUtils.setFont(mContext, mDescView, "fonts/wwf.ttf");

		// The title and description colors are chosen together, so the two stay readable against
		// the same background.
		if (mColor == COLOR_BLACK) {
			title.setTextColor(Color.BLACK);
			mDescView.setTextColor(mContext.getResources().getColor(
					R.color.news_facts_dark_gray));

		} else if (mColor == COLOR_WHITE) {
			title.setTextColor(Color.WHITE);
			mDescView.setTextColor(mContext.getResources().getColor(
					R.color.news_facts_desc_gray));

		}

		((ViewPager) container).addView(itemView);

		return itemView;
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
		System.gc();
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No state is saved, and restoreState ignores whatever it is given.
		return null;
	}

}
