/*
 * Builds every story page in the constructor and keeps them in mStoryViews, which the pager then
 * serves. If setting up a page throws, that page is logged and left out. The page count can
 * therefore be lower than the story count, and page positions then no longer match story indexes.
 * Each page gets layout sizes from design constants scaled by the screen ratios, fonts and
 * HTML-parsed text from the Story, and a hero image through Universal Image Loader. It also gets
 * one portrait link for each species, which calls NewsDetailActivity.launchPortrait. The context
 * is cast to Activity for the ratios and to NewsDetailActivity on clicks. instantiateItem
 * reattaches a prebuilt page and then tells its scroll view how far the content can scroll.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.zenrenex.together.NewsDetailActivity;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.Species;
import org.zenrenex.together.entities.Story;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.UILImageLoader;
import org.zenrenex.together.widget.CustomScrollView;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;

public class NewsDetailAdapter extends PagerAdapter {
	/**
	 * Design sizes: horizontal values are scaled by the width ratio and vertical values by the
	 * height ratio.
	 */
	private static final int NEWS_DETAIL_CONTENT_WIDTH = 634;
	private static final int IMAGE_WIDTH = 478;
	private static final int SHARE_BUTTON_LAYOUT_TOP_PADDING = 46;
	private static final int CONTENT_TOP_PADDING = 54;
	private static final int DATE_AND_AUTHOR_TOP_PADDING = 20;
	private static final int CAPTION_RIGHT_MARGIN = 20;
	private static final int NEWS_PORTRAIT_LINK_PADDING = 16;
	private static final int IMAGE_HEIGHT = 286;
	private Context mCtxt;
	private float mScreenWidthRatio;
	private float mScreenHeightRatio;
	private ArrayList<?> mStories;
	private ArrayList<View> mStoryViews= new ArrayList<View>();

	/**
	 * Static, so it is shared by all instances and rebuilt by each construction; if building
	 * fails, the earlier value, or null, stays.
	 */
	private static DisplayImageOptions mDisplayOptions;

	public NewsDetailAdapter(Context ctxt, ArrayList<?> stories, int leftPadding, ImageView scrollmage, CustomScrollView.OnScrollCompleteListener scrollCompleteListener) {
		mCtxt = ctxt;
		mStories = stories;

		mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mCtxt);
		mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) mCtxt);

		mStoryViews = new ArrayList<View>();
		
		// Initialize DisplayImageOptions
		try{
			// The loader must be set up before the displayImage calls below; if it fails, the
			// error is logged and the pages are still built.
			UILImageLoader.init(ctxt);
			mDisplayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.build();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		for(int i=0; i< mStories.size(); i++){
			try{	
				// Create View and populate it with data
				final View newsDetail = LayoutInflater.from(mCtxt).inflate(R.layout.news_detail_item, null);
				CustomScrollView scrollView = (CustomScrollView) newsDetail.findViewById(R.id.story_view);
				scrollView.setVerticalScrollBarEnabled(false);
				// Disable over-scrolling
				scrollView.setOverScrollMode(CustomScrollView.OVER_SCROLL_NEVER); 
				// Every page's scroll view gets the same arrow image and the same completion
				// listener.
				scrollView.setScrollArrowImage(scrollmage);
				scrollView.setScrollCompleteListener(scrollCompleteListener);
	
				LinearLayout newsDetailContent = (LinearLayout) newsDetail.findViewById(R.id.news_detail_content);
				newsDetailContent.setPadding(leftPadding, 0, 0, 0);
				// The left padding is added to the width so the scaled content area stays its full
				// size. With ratio 1 and a padding of 30 the layout is 664 wide.
				newsDetailContent.getLayoutParams().width =  ((int)((float)NEWS_DETAIL_CONTENT_WIDTH * mScreenWidthRatio)) + leftPadding;
				
				ReducedLineSpacingTextView title = (ReducedLineSpacingTextView) newsDetail.findViewById(R.id.title);
				ReducedLineSpacingTextView dateAndAuthor = (ReducedLineSpacingTextView) newsDetail.findViewById(R.id.date_and_author);
				// Vertical paddings use the height ratio: at 1.5 this top padding is 30.
				dateAndAuthor.setPadding(0,  (int)(DATE_AND_AUTHOR_TOP_PADDING * mScreenHeightRatio), 0, 0);
				
				ReducedLineSpacingTextView content = (ReducedLineSpacingTextView) newsDetail.findViewById(R.id.content);
				content.setPadding(0,  (int)(CONTENT_TOP_PADDING * mScreenHeightRatio), 0, 0);
				
				ReducedLineSpacingTextView caption = (ReducedLineSpacingTextView) newsDetail.findViewById(R.id.caption);
				LinearLayout.LayoutParams captionParams = (LinearLayout.LayoutParams) caption.getLayoutParams();
				captionParams.rightMargin = (int) (CAPTION_RIGHT_MARGIN * mScreenWidthRatio);
				
				LinearLayout newsPortraitLink = (LinearLayout) newsDetail.findViewById(R.id.news_portrait_link);
				
				View webLink =  newsDetail.findViewById(R.id.news_web_link_btn);
				webLink.setPadding(0, 0, (int)(NEWS_PORTRAIT_LINK_PADDING * mScreenWidthRatio), 0);
				View facebookShare = newsDetail.findViewById(R.id.news_share_facebook_btn);
				facebookShare.setPadding(0, 0, (int)(NEWS_PORTRAIT_LINK_PADDING * mScreenWidthRatio), 0);
				
				View twitterShare = newsDetail.findViewById(R.id.news_share_twitter_btn);
				twitterShare.setPadding(0, 0, (int)(NEWS_PORTRAIT_LINK_PADDING * mScreenWidthRatio), 0);
				
				ImageView image = (ImageView) newsDetail.findViewById(R.id.image);
				LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
				imageParams.height = (int) (IMAGE_HEIGHT * mScreenHeightRatio);
				imageParams.width =  (int) (IMAGE_WIDTH * mScreenWidthRatio);
				
				
				AppUtils.setFont(mCtxt, title, "fonts/wwf.ttf");
				AppUtils.setFont(mCtxt, dateAndAuthor, "fonts/agaramondproitalic.ttf");
				AppUtils.setFont(mCtxt, content, "fonts/agaramondproitalic.ttf");
				AppUtils.setFont(mCtxt, caption, "fonts/agaramondproitalic.ttf");
				
				title.setLineSpacing((-5 * mScreenHeightRatio), 1.0f);
				dateAndAuthor.setLineSpacing((4 * mScreenHeightRatio), 1.0f);
				content.setLineSpacing(10 * mScreenHeightRatio, 1.0f);
				
				
				//set values for UI elements
				final Story story = (Story)mStories.get(i);
				if (null != story) {
					// Each text field is set only when non-empty, so layout defaults stay for
					// missing values.
					if (!story.getmTitle().isEmpty())
						title.setText(Html.fromHtml(story.getmTitle().toUpperCase(Locale.getDefault())));

					if(!story.getmPublicationDate().isEmpty())
						dateAndAuthor.setText(Html.fromHtml(story.getmPublicationDate()));

					if (!story.getmOriginalAuthor().isEmpty()) {
						// The author text, formatted with the "by" string resource, is appended
						// after the date on the same view.
						String authorText = String.format(mCtxt.getString(R.string.by), Html.fromHtml(story.getmOriginalAuthor()));
						dateAndAuthor.append(authorText);
					}
					
					if(!story.getmBody().isEmpty())
						content.setText(Html.fromHtml(story.getmBody()));


					if (!story.getmHeroImageCaption().isEmpty())
						caption.setText(Html.fromHtml(story.getmHeroImageCaption()));
					
					if(!story.getmHeroImageUrl().isEmpty())
						UILImageLoader.getImageLoader().displayImage(story.getmHeroImageUrl().trim(), image, mDisplayOptions);
					
					if(story.getmSpeciesList() != null && story.getmSpeciesList().size() > 0){ // add portraits only if they are present
						Iterator<Species> speciesList = story.getmSpeciesList().iterator();
						if(speciesList != null){
							while(speciesList.hasNext()){
								// A failing species, such as one whose drawable name is not found,
								// is logged and skipped, and the other links are still added.
								try{
									final Species species = speciesList.next();
								
									ImageView portaritImg = new ImageView(mCtxt);
									portaritImg.setClickable(true);
									portaritImg.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											( (NewsDetailActivity) mCtxt ).launchPortrait(species.getPosition());
										}
									});
									
									//create a drawable with different states (pressed, default) states
									StateListDrawable states = new StateListDrawable();
									// A StateListDrawable uses the first state set that matches,
									// so the pressed and focused images come before the catch-all
									// default.
									states.addState(new int[] {android.R.attr.state_pressed}, 
											mCtxt.getResources().getDrawable(mCtxt.getResources().getIdentifier("news_portraitlink_" + species.getPortraitKey() + "_press", "drawable", mCtxt.getPackageName())));

									states.addState(new int[] {android.R.attr.state_focused}, 
											mCtxt.getResources().getDrawable(mCtxt.getResources().getIdentifier("news_portraitlink_" + species.getPortraitKey() + "_press", "drawable", mCtxt.getPackageName())));

									// The empty state set matches any state and must stay last as
									// the default image.
									states.addState(new int[] { }, 
											mCtxt.getResources().getDrawable(mCtxt.getResources().getIdentifier("news_portraitlink_" + species.getPortraitKey(), "drawable", mCtxt.getPackageName())));

									portaritImg.setImageDrawable(states);
									
									portaritImg.setPadding(0, 0, (int)(NEWS_PORTRAIT_LINK_PADDING * mScreenWidthRatio), 0);
									newsPortraitLink.addView(portaritImg);
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						}
					}
				}
				if(newsDetail!= null){
					mStoryViews.add(newsDetail);
				}
				Log.d("WWFTogether", "scrollview height" + scrollView.getHeight());
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public int getCount() {
		// Counts the pages that were built, not the stories passed in.
		return mStoryViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {	
		// Pages are not inflated here: the same view object built in the constructor is added back
		// each time.
		final View v = mStoryViews.get(position);
		v.setTag(position);
		((ViewGroup) collection).addView(v);
		
		// Posting delays the measurement until after layout, so both heights are real. Content
		// 1800 high in a 1200 viewport gives a scroll height of 600.
		v.post(new Runnable() {
	        public void run() {
	          CustomScrollView scrollView = (CustomScrollView)v.findViewById(R.id.story_view);
	          View newsDetailContent = v.findViewById(R.id.news_detail_content);
	          
	          scrollView.setScrllHeight(newsDetailContent.getHeight() - scrollView.getHeight());
	        }
	      });
		
		return v;	
	}

	@Override
	public void destroyItem(View collection, int position, Object object) {
		((ViewGroup) collection).removeView(mStoryViews.get(position));
		System.gc();
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores anything passed to it.
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}

}
