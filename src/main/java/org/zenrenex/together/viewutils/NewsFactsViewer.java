/*
 * Loads news-and-facts articles from an XML file under the app's file directory and shows them in
 * a looping pager with a page indicator. getViewPager inflates and positions the container at once
 * and starts an AsyncTask. The task parses title and body pairs in the background, then on the UI
 * thread hands the list to setContents, which fills the pager and styles the indicator. The
 * container must exist before onPostExecute runs. That holds when getViewPager is called on the UI
 * thread, because onPostExecute is queued to that same thread.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.adapters.NewsFactsAdapter;
import org.zenrenex.together.entities.NewsFactsEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.CirclePageIndicator;
import org.zenrenex.together.widget.LoopingViewPager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NewsFactsViewer
{
	private LoopingViewPager mViewPager;
	private RelativeLayout mRelativeLayout;
	/**
	 * A value of 1 selects the dark indicator colours in setContents, and any other value selects
	 * the light ones; the value is also handed to the adapter.
	 */
	private int mColor = 0;
	/**
	 * Number of parent rows whose scrolling the pager's touch listener turns off and on.
	 */
	private int mRowCount;
	/**
	 * Set to the parsed list's size divided by 20 with integer division, e.g. 45 entries give 2;
	 * it is static, so every instance writes the same value.
	 */
	public static int SIZE = 0;
	private Context mContext;
	private String mAnimalXMLFilePath;

	private ArrayList<NewsFactsEntity> mNewsFactsEntities;
	/**
	 * Entity under construction during parsing, shared with XMLParser, which replaces it at each
	 * app-article start tag.
	 */
	private NewsFactsEntity mNewsFactsEntity;
	
	String[] mDescription = {
			"WWF has been working on elephant conservation since 1961,helping to preserve elephant habitats, stop illegal ivory trade, and end human-elephant conflict.", 
			"WWF teaches villagers how to harmlessly deter elephants from crops through the use of 'bombs' made from a mixture of water, "
			+ "elephant dung and crushed chilies. When burned, the mixture irritates an elephant's trunk and keeps the animal away.",
			"Thanks to WWF, a Sumatran village went from $4,800 in monthly losses due to elephants down to $29 in losses. WWF trains teams "
			+ "of elephants and their riders known as flying squads. These groups drive wild elephants away from farms without causing harm."
		};
	
	private float mScreenWidthRatio;
	private int mNavigationBarWidth;
	private static final double TILE_AREA = 5;
	private static final double TILE_WIDTH_MULTIPLIER = 2;

	public NewsFactsViewer(Context context, String animalXMLFilePath, int color, int rowCount)
	{
		mContext=context;
		mAnimalXMLFilePath = animalXMLFilePath;
		// Resolves the given name to a path under the xml folder of FileUtility's base directory,
		// replacing the value set just above.
		mAnimalXMLFilePath = FileUtility.getFilePath(mContext)+"/xml/"+mAnimalXMLFilePath;
		Log.d("TAG", "mAnimalXMLFilePath = "+mAnimalXMLFilePath);
		Log.d("TAG", "getFilePath = "+FileUtility.getFilePath(mContext));
		mColor  = color;
		mRowCount = rowCount;
	}

	public RelativeLayout getViewPager(int marginWidth)
	{
		// Parsing starts before the layout is inflated and its results arrive later through
		// onPostExecute, so the returned container stays empty until then.
		new XMLParser().execute(mAnimalXMLFilePath);
		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRelativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.news_facts_item, null);
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayoutParams.alignWithParent = true;
		mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		// The sizes below scale a base of 63 units by the activity's screen width ratio.
		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity)mContext); 
		mNavigationBarWidth = (int) (63 * mScreenWidthRatio);
		double screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		double navigationBarHeight = TILE_WIDTH_MULTIPLIER * mNavigationBarWidth;
		double columnCount = screenHeight / navigationBarHeight;
		// Worked example: a ratio of 1.0 and a screen 1920 px tall give a bar width of 63, a bar
		// height of 126 and a columnCount of about 15.24, so topMargin = 126 + (15.24 - 5) / 2 *
		// 126 = 771 after truncation.
		float topMargin = (int) (mNavigationBarWidth * 2 + ((columnCount - TILE_AREA) / TILE_WIDTH_MULTIPLIER) * navigationBarHeight);
		// In the example above this adds 72.45, and the final margin truncates to 843.
		topMargin += mNavigationBarWidth * 1.15f;
		mLayoutParams.topMargin = (int) topMargin;  
		
		mRelativeLayout.setLayoutParams(mLayoutParams);
		return mRelativeLayout;
	}

	/**
	 * Runs on the UI thread from onPostExecute; any exception while filling the views is logged
	 * and swallowed.
	 */
	private void setContents()
	{
		try
		{
			if (mNewsFactsEntities != null)
			{
				SIZE = mNewsFactsEntities.size() / 20;
			}

			mViewPager = (LoopingViewPager) mRelativeLayout.findViewById(R.id.newsfacts_view);
			// When parsing failed before the list was created, the list is null, so no adapter is
			// set and the indicator is not bound below.
			if (mNewsFactsEntities != null)
			{
				NewsFactsAdapter newsFactsAdapter = new NewsFactsAdapter(mContext, mNewsFactsEntities, mColor);
				mViewPager.setAdapter(newsFactsAdapter);
				// Keeps every page alive off screen, so the limit grows with the number of
				// articles.
				mViewPager.setOffscreenPageLimit(mNewsFactsEntities.size());
			}
			mViewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(final View v, final MotionEvent event) {
					
					AnimalPanelActivity panel = (AnimalPanelActivity)mContext;
					// While a finger is down or moving, scrolling is turned off for rows 0 to
					// mRowCount - 1 of the panel, so horizontal swipes stay in the pager; any
					// other action turns it back on. The cast requires the context to be an
					// AnimalPanelActivity.
					if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
						for(int i = 0; i < mRowCount; i++){
							panel.parentScrollingEnabled(false, i);	
						}
						// Returning false leaves the event to the pager's own handling, so swiping
						// still works.
						return false;
					}
					else{
						for(int i = 0; i < mRowCount; i++){
							panel.parentScrollingEnabled(true, i);
						}
						return false;
					}
				}
			});

			if (mContext != null)
			{
				CirclePageIndicator mIndicator = (CirclePageIndicator) mRelativeLayout.findViewById(R.id.indicator);
				if(mColor == 1){
					mIndicator.setFillColor(mContext.getResources().getColor(R.color.black));
					mIndicator.setPageColor(mContext.getResources().getColor(R.color.news_facts_dark_gray));
					mIndicator.setStrokeColor(mContext.getResources().getColor(R.color.news_facts_dark_gray));
				}else{
					mIndicator.setFillColor(mContext.getResources().getColor(R.color.white));
					mIndicator.setPageColor(mContext.getResources().getColor(R.color.dark_gray));
					mIndicator.setStrokeColor(mContext.getResources().getColor(R.color.dark_gray));
				}
				mIndicator.setStrokeWidth(1);
				mIndicator.setRadius(4 * AppUtils.getScreenWidthRatio((Activity)mContext));
				RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
				indicatorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// The indicator is bound only when an adapter was set, that is, only when a list
				// was parsed.
				if (mViewPager != null && mViewPager.getAdapter() != null)
				{
					mIndicator.setViewPager(mViewPager);
					// The current item is set to 1 here and back to 0 at the end, so the indicator
					// finishes on the first page after notifyDataSetChanged.
					mIndicator.setCurrentItem(1);
					mIndicator.setSelected(true);
					mIndicator.notifyDataSetChanged();
					mIndicator.setActivated(true);
					mIndicator.setEnabled(true);
					mIndicator.setFocusable(true);
					mIndicator.setCurrentItem(0);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("TAG", "setContents failed", e);
		}
	}

	/**
	 * Reads the file named by the single argument to doInBackground and publishes the result by
	 * writing mNewsFactsEntities in onPostExecute.
	 */
	private class XMLParser extends AsyncTask<String, Void, Void>
	{
		/**
		 * Stays null if opening the file or creating the parser fails, and may hold a partial list
		 * if parsing fails midway.
		 */
		private ArrayList<NewsFactsEntity> newsFactsEntities = null;
		private InputStream mInputStream = null;

		@Override
		protected Void doInBackground(String... xmlFilePath)
		{

			try
			{
				mInputStream = new BufferedInputStream(new FileInputStream(xmlFilePath[0]));
				XmlPullParserFactory mXmlPullParserFactory = XmlPullParserFactory.newInstance();
				mXmlPullParserFactory.setNamespaceAware(true);
				XmlPullParser mXmlPullParser = mXmlPullParserFactory.newPullParser();
				mXmlPullParser.setInput(mInputStream, null);
				newsFactsEntities = new ArrayList<NewsFactsEntity>();
				// Holds the text of the most recent TEXT event, so a title or body end tag takes
				// whatever text was read last before it.
				String articleText = null;
				int eventType = mXmlPullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					switch (eventType)
					{
					case XmlPullParser.START_TAG:
						if (mXmlPullParser.getName().equalsIgnoreCase("app-articles"))
						{
						}
						else if (mXmlPullParser.getName().equalsIgnoreCase("app-article"))
						{
							// Each app-article start tag begins a new entity, and title and body
							// end tags write into the entity most recently begun.
							mNewsFactsEntity = new NewsFactsEntity();
						}

						break;

					case XmlPullParser.TEXT:
						articleText = mXmlPullParser.getText();
						break;

					case XmlPullParser.END_TAG:
						if (mXmlPullParser.getName().equalsIgnoreCase("title"))
						{
							mNewsFactsEntity.setTitle(articleText);
						}
						else if (mXmlPullParser.getName().equalsIgnoreCase("body"))
						{
							// Body text may carry HTML markup, which is converted to plain text;
							// null or empty text is stored as it is.
							if(!TextUtils.isEmpty(articleText)){
								articleText = Html.fromHtml(articleText).toString();
							}
							mNewsFactsEntity.setDescription(articleText);
						}
						else if (mXmlPullParser.getName().equalsIgnoreCase("app-article"))
						{
							// An entity is added only at its own end tag, so an article cut off by
							// a parse error is not listed.
							newsFactsEntities.add(mNewsFactsEntity);
						}
						break;
					}
						eventType = mXmlPullParser.next();

				}

			}
			catch (XmlPullParserException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			finally
			{
				// Closing runs whether or not parsing succeeded, and a failure here is printed and
				// swallowed.
				try
				{
					mInputStream.close();
					mInputStream = null;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread, so the list is published and the views are filled there.
			mNewsFactsEntities = newsFactsEntities;
			setContents();
		}
	}

	
	/**
	 * Drops the references to the context and to the parsed list.
	 */
	public void onDestroy(){
		
		mContext = null;
		mNewsFactsEntities = null;
	}

}
