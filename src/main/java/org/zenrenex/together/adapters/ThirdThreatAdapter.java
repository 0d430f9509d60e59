/*
 * Builds a twenty-page vertical pager that alternates a text page describing the third threat item
 * with a page showing the right-hand slice of a background image. The constructor loads the
 * background from the entity's image file, scales it to the screen, trims the left margin and
 * keeps the last third as mImg1, the only bitmap the pages display. Even pages read header,
 * description and icon from the stored threat item; odd pages show mImg1 with up/down arrows
 * coloured to match the text colour. animateViews and resetViews act on pages that already exist,
 * and onDestroy recycles every bitmap and drops the context.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.AnimalThreatEntity;
import org.zenrenex.together.entities.AnimalThreatItemEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.VerticalPagerAdapter;
import org.zenrenex.together.widget.VerticalViewPager;

public class ThirdThreatAdapter extends VerticalPagerAdapter 
{

	private LayoutInflater mLayoutInflater;
	private static final int BLACK = 0;
	private static final int WHITE = 1;
	/**
	 * Selects the arrow artwork: BLACK (0) gives dark arrows, WHITE (1) gives white arrows, and
	 * any other value leaves the images the layout already has.
	 */
	private int mText_color;
	private Context mContext;
	private Bitmap mImg1,mResizedbitmap,mBackgroundImg,mBackgroundImg1;
	private String mImagePath;
	private AnimalThreatItemEntity mThreatItemEntity;
	private int mMarginWidth;

	public ThirdThreatAdapter(Context c,AnimalThreatEntity threatEntity,int marginWidth,int text_color)    
	{

		mContext = c;
		mLayoutInflater = LayoutInflater.from(c);
		// The item and image path are set only when the entity has exactly three threat items;
		// otherwise both stay null, and the even pages need the item.
		if(threatEntity != null && threatEntity.getThreatItems().size() ==3)
		{
			mThreatItemEntity = threatEntity.getThreatItems().get(2);
			mImagePath = threatEntity.getImageFilePath();
		}
		mMarginWidth = marginWidth;
		mText_color = text_color;
		try
		{
			

			// Any failure while loading, scaling or cropping, including a null path, lands in the
			// catch below and leaves the later bitmaps null.
			mBackgroundImg = FileUtility.getBitmap(mContext, mImagePath);
			int bg_img_width = AppUtils.getScreenWidth((Activity) mContext);
			int bg_img_height = AppUtils.getScreenHeight((Activity) mContext);
			mResizedbitmap = Bitmap.createScaledBitmap(mBackgroundImg,bg_img_width, bg_img_height,false);	

			// Drops mMarginWidth pixels on the left and one more on the right; a 1080-pixel-wide
			// screen with a margin of 60 leaves 1080 - 61 = 1019 pixels.
			mBackgroundImg1 = Bitmap.createBitmap(mResizedbitmap,mMarginWidth , 0,mResizedbitmap.getWidth()-(mMarginWidth+1), mResizedbitmap.getHeight());
			int thirdpart = mBackgroundImg1.getWidth()/3;
			int firstPart = thirdpart;
			int secondPart = mBackgroundImg1.getWidth()-thirdpart*2;
			// With 1019 pixels, thirdpart = 339 and secondPart = 1019 - 678 = 341, so the crop
			// starts at 680 and runs to the edge: the rightmost third, with the rounding remainder
			// absorbed by the middle part.
			mImg1 = Bitmap.createBitmap(mBackgroundImg1,firstPart+secondPart,0,thirdpart, mBackgroundImg1.getHeight());
			Log.d("TAG","E>> mBackgroundImg1 width = "+mBackgroundImg1.getWidth());
			Log.d("TAG","E>> mImg1 width = "+mImg1.getWidth());
			Log.d("TAG","E>> thirdPart width = "+thirdpart);
			Log.d("TAG","E>> firstPart width = "+firstPart);
			Log.d("TAG","E>> secondPart width = "+secondPart);
			Log.d("TAG","E>> mResizedbitmap width = "+mResizedbitmap.getWidth());

		}
		catch (Exception e) {
			// The exception is only logged, so the adapter is still built and odd pages get
			// whatever mImg1 holds, null if the crop never ran.
			Log.d("TAG","Exception at threat >> mImg1 = "+mImg1);
			Log.d("TAG","Exception at threat >> mImg1 = "+mImg1+", e.getMessage() = \n"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// Twenty pages give ten description pages and ten image pages in strict alternation.
		return 20;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int pos = position;
		View item = null;
		// Any even index, zero included, builds a description page; odd indices build the image
		// page below.
		if (position == 0 || position % 2 == 0) 
		{
			item = mLayoutInflater.inflate(R.layout.first_threat_desc, container,false);

			item.setTag(pos);
			item.setBackgroundResource(R.drawable.wwf_portrait_threats_panel3);

			//--- set threat header
			TextView header = (TextView) item.findViewById(R.id.threat_header);
			header.setText(mThreatItemEntity.getHeaderText());
			AppUtils.setFont(mContext, header, "fonts/wwf.ttf");

			// --- set threat description
			TextView description = (TextView) item.findViewById(R.id.threat_description);
			description.setText(mThreatItemEntity.getThreatDescription());
			AppUtils.setFont(mContext, description,"fonts/agaramondproitalic.ttf");
			// Extra line spacing of 6 design pixels is scaled by the width ratio, with a
			// multiplier of 1.
			description.setLineSpacing(6 * AppUtils.getScreenWidthRatio((Activity) mContext), 1);
			
			//--- set threat icon
			ImageView imageView = (ImageView) item.findViewById(R.id.threaticon1);
			String imagename =  mThreatItemEntity.getIcon() ;
			// The icon is stored as a drawable name and resolved at runtime through getIdentifier
			// in the app's own package.
			imageView.setImageResource(mContext.getResources().getIdentifier(imagename, "drawable", mContext.getPackageName()));
			// The 150 by 150 icon is scaled by the width ratio only, so it stays square.
			imageView.getLayoutParams().height = (int) (150 * AppUtils.getScreenWidthRatio((Activity) mContext));
			imageView.getLayoutParams().width = (int) (150 * AppUtils.getScreenWidthRatio((Activity) mContext));
			
			//--- set threat line
			View view = item.findViewById(R.id.threat_line);
			// The divider is 356 design pixels wide and one scaled pixel high, and the description
			// is kept slightly narrower at 346.
			view.getLayoutParams().width = (int) (356 * AppUtils.getScreenWidthRatio((Activity) mContext));
			view.getLayoutParams().height=(int) (1*AppUtils.getScreenHeightRatio((Activity) mContext));
			description.getLayoutParams().width=(int) (346*AppUtils.getScreenWidthRatio((Activity) mContext));
			
		}
		else if (position % 2 == 1) 
		{
			item = mLayoutInflater.inflate(R.layout.threats_first, container,false);
			item.setTag(pos);

			// --- set threat image
			try
			{
				ImageView imgView  = (ImageView) item.findViewById(R.id.bgpanel1);
				// mImg1 is shared by every odd page; the same bitmap instance is set on each one.
				imgView.setImageBitmap(mImg1);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			catch (Exception e) {
				Log.d("TAG","Exception at threat >> mImg1 = "+mImg1);
				Log.d("TAG","Exception at threat >> mImg1 = "+mImg1+", e.getMessage() = \n"+e.getMessage());
				e.printStackTrace();
			}
			//--- set threat arrows
			ImageView upArrow = (ImageView) item.findViewById(R.id.uparrow);
			ImageView downArrow = (ImageView) item.findViewById(R.id.downarrow);

			// Arrow artwork follows the text colour so the arrows contrast with the panel.
			if (mText_color == BLACK) {
				upArrow.setImageResource(R.drawable.wwf_portrait_threats_arrow_up);
				downArrow.setImageResource(R.drawable.wwf_portrait_threats_arrow_down);
			} else if (mText_color == WHITE) {

				upArrow.setImageResource(R.drawable.wwf_portrait_threatsarrow_up_w);
				downArrow.setImageResource(R.drawable.wwf_portrait_threats_arrow_down_w);

			}
			// Unlike the icon, the arrows mix width and height ratios, so their aspect follows the
			// screen shape.
			upArrow.getLayoutParams().width = (int) (90 * AppUtils.getScreenWidthRatio((Activity) mContext));
			upArrow.getLayoutParams().height = (int) (57 * AppUtils.getScreenHeightRatio((Activity) mContext));
			downArrow.getLayoutParams().width = (int) (90 * AppUtils.getScreenWidthRatio((Activity) mContext));
			downArrow.getLayoutParams().height = (int) (57 * AppUtils.getScreenHeightRatio((Activity) mContext));
		}
		((VerticalViewPager) container).addView(item);
		return item;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		return view == ((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		((VerticalViewPager) container).removeView((View) object);
	}

	/**
	 * Only pages that contain both arrows are animated; on a description page the lookups find
	 * nothing and the call does nothing.
	 */
	public void animateViews(View view,int position) 
	{
		if(view != null)
		{
			ImageView imageView1 = (ImageView) view.findViewById(R.id.uparrow);
			ImageView imageView2 = (ImageView) view.findViewById(R.id.downarrow);
			if(imageView1 != null && imageView2 != null)
			{
				imageView1.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.VISIBLE);
				
				Animation uparrowAnimation = AnimationUtils.loadAnimation(mContext, R.anim.threat_arrow_up_anim);
				imageView1.startAnimation(uparrowAnimation);
				Animation downarrowanimation = AnimationUtils.loadAnimation(mContext, R.anim.threat_arrow_down_anim);
				imageView2.startAnimation(downarrowanimation);
			}


		}
	}

	/**
	 * Puts mImg1 back on the page's background view; on a page without that view the lookup gives
	 * null and the exception is logged and swallowed.
	 */
	public void resetViews(View view) {
		if(view != null)
		{
			try
			{
				ImageView imgView=(ImageView) view.findViewById(R.id.bgpanel1);
				imgView.setImageBitmap(mImg1);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			catch (Exception e) {
				Log.d("TAG","Exception at threat >> mImg1 = "+mImg1+", e.getMessage() = \n"+e.getMessage());
				e.printStackTrace();		
				e.getMessage();
			}

		}
	}

	/**
	 * Must be the last call: it clears the context used by page building and recycles all four
	 * bitmaps, nulling each so repeated calls skip them.
	 */
	public void onDestroy() {
		mContext = null;

	if(mBackgroundImg != null) {
		mBackgroundImg.recycle();
		mBackgroundImg = null;
	}
	if(mBackgroundImg1 != null) {
		mBackgroundImg1.recycle();
		mBackgroundImg1 = null;
	}
	if(mResizedbitmap != null) {
		mResizedbitmap.recycle();
		mResizedbitmap = null;
	}
	if(mImg1 != null) {
		mImg1.recycle();
		mImg1 = null;
	}
}
}
