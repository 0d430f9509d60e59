/*
 * Supplies twenty pages to a vertical pager, alternating a text page for the first threat item
 * with a page showing a slice of a background image. The constructor loads that image once, scales
 * it to the screen, cuts a left margin off and keeps the first third of the remainder as mImg1,
 * which every odd page and resetViews reuse. animateViews reveals and animates the up and down
 * arrows of a given page. onDestroy recycles the four bitmaps and clears the context, so it
 * belongs after the pager has stopped using this adapter.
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

/**
 * FirstThreatAdapter is a PagerAdapter implementation that acts as the 
 * page provider for the vertical view pager widget that pages through the 
 * first threat of an animal.
 * 
 */
public class FirstThreatAdapter extends VerticalPagerAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * First threat item of the entity; stays null unless the entity has exactly three items, and
	 * even pages read it directly.
	 */
	private AnimalThreatItemEntity mThreatItemEntity;   
	private String mImagePath;
	/**
	 * Pixels cut from the left edge of the screen-sized image before the panel third is taken.
	 */
	private int mMarginWidth;
	/**
	 * Bitmaps derived in sequence: mBackgroundImg is loaded from mImagePath, then scaled into
	 * mResizedbitmap, cropped into mBackgroundImg1, and cut into the panel mImg1.
	 */
	private Bitmap mBackgroundImg;
	private Bitmap mBackgroundImg1;
	private Bitmap mResizedbitmap ;
	private Bitmap mImg1;
	/**
	 * Compared with BLACK and WHITE to pick the arrow drawables; any other value leaves the
	 * layout's own arrow images.
	 */
	private int mTextColor;
	private final static int BLACK=0;
	private final static int WHITE=1;

	public FirstThreatAdapter(Context context,AnimalThreatEntity threatsEntity,
			int marginWidth,int textColor) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);

		//check for the valid Threat Entity
		if(threatsEntity!=null && threatsEntity.getThreatItems().size()==3){
			this.mThreatItemEntity=threatsEntity.getThreatItems().get(0);
			this.mImagePath=threatsEntity.getImageFilePath();
		}

		this.mMarginWidth=marginWidth;
		this.mTextColor = textColor;

		//Create portrait panels from the complete image shown across landscape mode
		try {
			// Any failure while loading or cutting is caught here, leaving the later bitmaps null,
			// so odd pages then get a null image.
			mBackgroundImg =FileUtility.getBitmap(context, mImagePath);
			int width;
			int height; 
			// The context is cast to Activity here and in instantiateItem, so callers must pass an
			// Activity.
			width = AppUtils.getScreenWidth((Activity)mContext);
			height = AppUtils.getScreenHeight((Activity)mContext);
			// Scaled to the exact screen size without filtering, so the aspect ratio is not kept.
			mResizedbitmap = Bitmap.createScaledBitmap(mBackgroundImg, width, height, false);

			// Example: a 1080 px wide screen with a 60 px margin gives a 1020 px wide strip
			// starting at x = 60.
			mBackgroundImg1=Bitmap.createBitmap(mResizedbitmap, mMarginWidth, 0, mResizedbitmap.getWidth()-mMarginWidth, mResizedbitmap.getHeight());
			int img1Width=0;
			// Integer division; for the 1020 px strip the panel is 340 px wide, and any remainder
			// is dropped.
			img1Width=mBackgroundImg1.getWidth()/3;
			mImg1 = Bitmap.createBitmap(mBackgroundImg1,0, 0, img1Width,mBackgroundImg1.getHeight());

		} 
		catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public int getCount() {
		// The count ignores the entity: positions 0 to 19 give ten text pages and ten image pages.
		return 20;
	}

	@Override
	public Object instantiateItem(ViewGroup container,int position)
	{
		View v=null;

		// Even positions get the description page and odd positions the image panel; position 3,
		// for example, shows mImg1.
		if(position==0 || position%2==0)
		{
			v= mLayoutInflater.inflate(R.layout.first_threat_desc, container, false);

			v.setTag(position);

			v.setBackgroundResource(R.drawable.wwf_portrait_threats_panel1);               

			TextView header= (TextView) v.findViewById(R.id.threat_header);

			header.setText(mThreatItemEntity.getHeaderText());

			AppUtils.setFont(mContext, header, "fonts/wwf.ttf");

			TextView description= (TextView) v.findViewById(R.id.threat_description);

			description.setText(mThreatItemEntity.getThreatDescription());

			// Line spacing and the sizes below are fixed base values multiplied by the screen
			// width ratio, or by the height ratio for the line thickness.
			description.setLineSpacing(6f*AppUtils.getScreenWidthRatio((Activity)mContext), 1f);

			AppUtils.setFont(mContext, description, "fonts/agaramondproitalic.ttf");

			ImageView image=(ImageView)v.findViewById(R.id.threaticon1);

			String imageName=mThreatItemEntity.getIcon();

			// Looks the icon name up as a drawable in this package; an unknown name yields 0.
			int id1 = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());

			image.setImageResource(id1); 

			image.getLayoutParams().height=(int)(150f*AppUtils.getScreenWidthRatio((Activity)mContext));

			image.getLayoutParams().width=(int)(150f*AppUtils.getScreenWidthRatio((Activity)mContext));

			View blackLine=v.findViewById(R.id.threat_line);

			blackLine.getLayoutParams().width=(int)(356f*AppUtils.getScreenWidthRatio((Activity)mContext));

			blackLine.getLayoutParams().height=(int) (1f*AppUtils.getScreenHeightRatio((Activity)mContext));

			description.getLayoutParams().width= (int)(346f*AppUtils.getScreenWidthRatio((Activity)mContext));

		}

		else if(position%2==1)
		{
			v= mLayoutInflater.inflate(R.layout.threats_first, container, false);
			v.setTag(position);

			try {
				ImageView v1 =(ImageView)v.findViewById(R.id.bgpanel1);
				v1.setImageBitmap(mImg1);	
				v1.setScaleType(ImageView.ScaleType.FIT_XY);                    

			} catch (Exception e) {
				Log.d("TAG", "Exception at threat >> mImg1 = " +mImg1);
				Log.d("TAG", "Exception at threat >> mImg1 = " +mImg1 + ", e.getMessage() = \n"+ e.getMessage());

				e.printStackTrace();
			}

			ImageView up_arrow= (ImageView) v.findViewById(R.id.uparrow);
			ImageView down_arrow= (ImageView) v.findViewById(R.id.downarrow);

			// Dark arrows for BLACK, light arrows for WHITE.
			if(mTextColor == BLACK)
			{
				up_arrow.setImageResource(R.drawable.wwf_portrait_threats_arrow_up);
				down_arrow.setImageResource(R.drawable.wwf_portrait_threats_arrow_down);

			}
			else if(mTextColor == WHITE)
			{
				up_arrow.setImageResource(R.drawable.wwf_portrait_threatsarrow_up_w);
				down_arrow.setImageResource(R.drawable.wwf_portrait_threats_arrow_down_w);
			}

			up_arrow.getLayoutParams().width=(int)(90f*AppUtils.getScreenWidthRatio((Activity)mContext));
			up_arrow.getLayoutParams().height=(int)(57f*AppUtils.getScreenHeightRatio((Activity)mContext));
			down_arrow.getLayoutParams().width=(int)(90f*AppUtils.getScreenWidthRatio((Activity)mContext));
			down_arrow.getLayoutParams().height=(int)(57f*AppUtils.getScreenHeightRatio((Activity)mContext));
		}

		((VerticalViewPager) container).addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((VerticalViewPager) container).removeView((View) object);
	}

	/**
	 * Shows the up and down arrows of the page and starts their animations
	 *
	 * @param v The root view.
	 * @param duration The duration.
	 */
	public void animateViews(View v,int duration)
	{
		// Does nothing for a null view or for a page whose layout lacks either arrow.
		if(v!=null){
			ImageView uparrow= (ImageView) v.findViewById(R.id.uparrow);
			ImageView downarrow= (ImageView) v.findViewById(R.id.downarrow);

			if(uparrow!=null && downarrow!=null){
				uparrow.setVisibility(View.VISIBLE);
				downarrow.setVisibility(View.VISIBLE);

				Animation uparrowAnim=AnimationUtils.loadAnimation(mContext, R.anim.threat_arrow_up_anim);
				uparrow.startAnimation(uparrowAnim);

				Animation downarrowAnim=AnimationUtils.loadAnimation(mContext, R.anim.threat_arrow_down_anim);
				downarrow.startAnimation(downarrowAnim);
			}
		}

	}

	/**
	 * Resets the background panel image of the given page
	 * 
	 * @param v
	 */
	public void resetViews(View v)
	{
		if(v!=null){
			try
			{
				ImageView view=(ImageView)v.findViewById(R.id.bgpanel1);
				// Reapplies the shared panel bitmap, so a page shows mImg1 again after other code
				// has changed its image.
				view.setImageBitmap(mImg1);	
				view.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}
	}

	public void onDestroy() {


		// Bitmaps are recycled only if they were created; each field is nulled so a second call
		// does nothing.
		mContext=null;

		if(mBackgroundImg !=null){
			mBackgroundImg.recycle();
			mBackgroundImg = null;
		}

		if(mBackgroundImg1 !=null){
			mBackgroundImg1.recycle();
			mBackgroundImg1 = null;
		}

		if(mResizedbitmap !=null){
			mResizedbitmap.recycle();
			mResizedbitmap = null;
		}

		if(mImg1 != null){
			mImg1.recycle();
			mImg1 = null;
		}

	}
}
