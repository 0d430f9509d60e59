/*
 * Supplies the cells of a gallery grid, one for each item in the GalleryEntity's item list. Each
 * new cell is inflated once and its image container is sized from a base size scaled by the screen
 * width ratio. Cells are reused through a ViewHolder stored as the view tag. Every getView call
 * loads the image for that position through LocalImageLoader. releaseMemeory lets the owner clear
 * the loader when the grid is no longer needed.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.GalleryEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.LocalImageLoader;

public class GalleryAdapter extends BaseAdapter {
	private Activity mActivity;
	private LocalImageLoader mImageLoader;
	
	/**
	 * Read once in the constructor and applied to both base dimensions, so cells keep the 235:147
	 * shape on any screen.
	 */
	private float mWidthratio;
	
	/**
	 * Base cell size before scaling; with a ratio of 1.5 the container becomes 352 x 220 after
	 * truncating 352.5 and 220.5.
	 */
	public static final int IMAGE_WIDTH = 235; 
	public static final int IMAGE_HEIGHT = 147;
	
	public GalleryAdapter(Activity activity, GalleryEntity galleryEntity){
		mActivity = activity;
		mImageLoader = new LocalImageLoader(mActivity);
		
		mGalleryEntity = galleryEntity;
		
		mWidthratio = AppUtils.getScreenWidthRatio(mActivity);
		
	}
	
	/**
	 * Assigned in the constructor; getCount, getItem and getView all read its item list, so it
	 * must be non-null before the grid asks for cells.
	 */
	private GalleryEntity mGalleryEntity;
	
	@Override
	public int getCount() {
		return mGalleryEntity.getGalleryItems().size();
	}
	@Override
	public Object getItem(int position) {
		return mGalleryEntity.getGalleryItems().get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * A view holder class
	 */
	private class ViewHolder{
		public ImageView gridImg;
		public LinearLayout imageContainer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Sizing and view lookups happen only on this branch, so recycled cells skip them.
		if(convertView==null){
			LayoutInflater inflator = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.gallery_grid_item, null);
			holder = new ViewHolder();
			holder.gridImg = (ImageView) convertView.findViewById(R.id.grid_item_img);

			holder.imageContainer = (LinearLayout)convertView.findViewById(R.id.layout_img_container);
			holder.imageContainer.getLayoutParams().width =  ((int)((float)IMAGE_WIDTH * mWidthratio));
			holder.imageContainer.getLayoutParams().height = ((int)((float)IMAGE_HEIGHT * mWidthratio));

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// The path is "/animals/" plus the portrait key plus "/gallery/" plus the item's own image
		// path.
		String imgPath = "/animals/" + mGalleryEntity.getPortraitKey() + "/gallery/" + mGalleryEntity.getGalleryItems().get(position).getImagePath();
		
		// This also runs for recycled cells, so a reused cell is given the image for its new
		// position.
		mImageLoader.displayImage(mActivity, imgPath, holder.gridImg);

		return convertView;
	}

	public void releaseMemeory(){
		if(mImageLoader!=null)
			mImageLoader.clearContext();
	}
}
