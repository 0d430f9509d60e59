/*
 * Supplies full-screen gallery pages that each show a local low-resolution image and swap in a
 * high-quality copy fetched through the image loader. instantiateItem consults the loader's disk
 * cache: a cached file over 30 KB goes straight into the high-quality view, while a smaller one is
 * deleted and the page falls back to the local image. setPrimaryItem, on each change of current
 * page whose low-resolution view is still visible, downloads the high-quality image when a network
 * is available and crossfades to it, or otherwise shows one reusable alert. A failed load deletes
 * its cache entry so the next attempt fetches again.
 */
package org.zenrenex.together.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.GalleryEntity;
import org.zenrenex.together.entities.GalleryItemEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.utils.UILImageLoader;
import org.zenrenex.together.widget.NonSwipableViewPager;

/**
 * FullScreenImageAdapter is a PagerAdapter implementation that is responsible for 
 * providing views to the view pager widget of the full screen image gallery.
 * 
 */
public class FullScreenImageAdapter extends PagerAdapter {

	private Activity mActivity;
	private GalleryEntity mGalleryEntity;
	/**
	 * Starts at -1 so the first setPrimaryItem call always counts as a page change.
	 */
	private int mCurrentPosition = -1;
	/**
	 * Built once and reused, so repeated offline page changes do not stack dialogs.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * 30720 bytes; cached files at or below this size are treated as unusable.
	 */
	private static final int THIRTY_KB = 30*1024;
	
	public FullScreenImageAdapter(Activity activity, GalleryEntity galleryEntity){
		this.mActivity = activity;
		this.mGalleryEntity = galleryEntity;
		// The shared loader is initialised before any page asks it to display an image.
		UILImageLoader.init(mActivity);
	}
	
	/**
	 * Displays network alerts
	 *
	 * @param context the context.
	 * @param title The Title.
	 * @param message The message text.
	 */
	private void showNetworkAlert(final Context context,String title, String message) {
		try{
			// The passed context must be an Activity; nothing is shown while it is finishing.
			if (!((Activity) context).isFinishing()) {

				// Title and message are fixed by the first call, since later calls reuse the
				// dialog.
				if (mAlertDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(title).setMessage(message).setCancelable(false);

					builder.setPositiveButton(android.R.string.ok, 
							new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					mAlertDialog = builder.create();

				}

				if (!mAlertDialog.isShowing()) {
					mAlertDialog.show();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return mGalleryEntity.getGalleryItems().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	/**
	 * @param container The root view
	 * @param position The current position
	 * @param object The object
	 */
	@Override
	public void setPrimaryItem(final ViewGroup container,final int position,final Object object) {
	
		 // ViewPager calls this repeatedly for the same page; the check means swiping to position
		 // 2 loads once, later calls for 2 are skipped, and returning to 2 after another page
		 // reloads.
		 if (mCurrentPosition != position) {
		     mCurrentPosition = position;
         
         View v = ((View) object);
         
         if(v != null) {
             final ImageView first = (ImageView) v.findViewById(R.id.img_hq);
      		 final ImageView result = (ImageView) v.findViewById(R.id.img_gallery);
      		 //load the high quality image only while the low resolution one is still shown
             if(result.getVisibility() != View.GONE) {
             
		         if(AppUtils.isNetworkAvailable(mActivity))
		         {
		
				 // The remote address is a fixed base followed by the item's full-screen image
				 // name, matching the cache key used in instantiateItem.
				 final String uri = "http://images.example/Android/gallery/"+((GalleryItemEntity)mGalleryEntity.getGalleryItems().get(position)).getFullScreenImageURL();                    	 
		      		UILImageLoader.getImageLoader().displayImage(uri, first, 
		      				UILImageLoader.getDisplayImageOptions(), new ImageLoadingListener() {                    		    		    		 
		      			@Override
		      			public void onLoadingStarted(String imageUri, View view) {
		      			}
		
		      			@Override
		      			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		      				try{
		
			      				// Removes the cached file for the failed address so a partial
			      				// download is not reused on the next page change.
			      				File cacheDir = UILImageLoader.getImageLoader().getDiscCache().get(imageUri);
			      				
			      				if (cacheDir != null & cacheDir.exists()) {
			      					cacheDir.delete();
			      				}
		      				}
		      				catch(Exception e){
		      					e.printStackTrace();
		      				}
		      			}
		
		      			@Override
		      			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
		      				// The high-quality view is made visible first so the fade-in of its
		      				// alpha can be seen.
		      				first.setVisibility(View.VISIBLE);      					      					
      						crossfade(result, first);      					
		      			}
		
		      			@Override
		      			public void onLoadingCancelled(String imageUri, View view) {
		      				//do nothing
		      			}
		      		});
		         	}
		         	else{
		         		showNetworkAlert(mActivity, mActivity.getResources().getString(R.string.alert_dialog_title), 
		         				mActivity.getResources().getString(R.string.alert_dialog_message));
		         	}
		        }
		     }
		 }
    }
	
	/**
	 * Both 400 ms fades run together; hiding v1 at the end also stops setPrimaryItem from loading
	 * this page again.
	 */
	private void crossfade(final ImageView v1, final ImageView v2) {
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(v1, "alpha", 1f, 0f);
		fadeOut.setDuration(400);
		fadeOut.addListener(new Animator.AnimatorListener() {				
			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator arg0) {
				v1.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}
		});
		
		
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v2, "alpha", 0f, 1f);

		fadeIn.setDuration(400);
		
		fadeOut.start();
		fadeIn.start();
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		 LayoutInflater inflater = (LayoutInflater) mActivity
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        final View itemView = inflater.inflate(R.layout.full_screen_image_item, container,
	                false);
	        itemView.setTag(position);
         
		final ImageView result = (ImageView) itemView.findViewById(R.id.img_gallery);
		try{
 			// Same address as in setPrimaryItem, so a page already fetched there is found in the
 			// disk cache.
 			String fullScreenImagePath = "http://images.example/Android/gallery/"+((GalleryItemEntity)mGalleryEntity.getGalleryItems().get(position)).getFullScreenImageURL();                	 
     		File cacheDir = UILImageLoader.getImageLoader().getDiscCache().get(fullScreenImagePath);
     		
     		if (cacheDir != null & cacheDir.exists() ) {
     			
     			// Example: a 25 KB cached file fails this test, is deleted, and the page shows the
     			// low-resolution image instead.
     			if(cacheDir.length() > THIRTY_KB) {
     				final ImageView first = (ImageView) itemView.findViewById(R.id.img_hq);
     				UILImageLoader.getImageLoader().displayImage(fullScreenImagePath, first, 
     						UILImageLoader.getDisplayImageOptions(), new ImageLoadingListener() {                    		    		    		 
     					@Override
     					public void onLoadingStarted(String imageUri, View view) {
     					}

     					@Override
     					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
     						try{
     							File cacheDir = UILImageLoader.getImageLoader().getDiscCache().get(imageUri);
     							if (cacheDir != null & cacheDir.exists()) {
     								cacheDir.delete();
     							}
     						}
     						catch(Exception e){
     							e.printStackTrace();
     						}
     					}

     					@Override
     					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
     						// Unlike setPrimaryItem, this swaps views directly without a
     						// crossfade.
     						first.setVisibility(View.VISIBLE);    
     						result.setVisibility(View.GONE);
     					}

     					@Override
     					public void onLoadingCancelled(String imageUri, View view) {
     						//do nothing
     					}
     				});
     			}
     			else{
     				//corrupted image delete
     				cacheDir.delete();
     				setLowResImage(result, position);
     			}
     		}
     		else{
     			setLowResImage(result, position);
     		}
		}
		catch(Exception e){
			// Any exception during the cache lookup or display setup still leaves the page showing
			// the local image.
			setLowResImage(result, position);
			e.printStackTrace();
		}
		
		((NonSwipableViewPager) container).addView(itemView);

		return itemView;
	}
	
	private void setLowResImage(ImageView result,int position){
		// The local path is built from the gallery's portrait key and the item's image path, and
		// FileUtility decodes it into a bitmap.
		String uri="/animals/"+mGalleryEntity.getPortraitKey()+"/gallery"+"/"+((GalleryItemEntity)mGalleryEntity.getGalleryItems().get(position)).getImagePath();
		
		result.setVisibility(ImageView.VISIBLE);
		result.setImageBitmap(FileUtility.getBitmap(mActivity, uri));
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View)object;				
		((NonSwipableViewPager) container).removeView(view);
	}
	

}
