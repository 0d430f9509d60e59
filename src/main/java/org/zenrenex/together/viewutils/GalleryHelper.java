package org.zenrenex.together.viewutils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.zenrenex.together.R;
import org.zenrenex.together.adapters.FullScreenImageAdapter;
import org.zenrenex.together.adapters.GalleryAdapter;
import org.zenrenex.together.entities.GalleryEntity;
import org.zenrenex.together.entities.GalleryItemEntity;
import org.zenrenex.together.listeners.IAnimalPanelListener;
import org.zenrenex.together.tracking.AnimalTracker;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.UILImageLoader;
import org.zenrenex.together.widget.NonSwipableViewPager;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Helper class for creating and managing the Gallery View.
 */
public class GalleryHelper implements View.OnClickListener {

	private GalleryEntity mGalleryEntity;
	/**
	 * Number of distinct gallery items the code expects; pager positions are reduced modulo this
	 * value to find the grid cell, tracking index and counter image, so it has to match the eight
	 * entries of mCounterImgs.
	 */
	public static final int INITIAL_SIZE = 8;
	/**
	 * 30 * 1024 bytes; a cached full-size image at or below this size is deleted instead of shown.
	 */
	private static final int THIRTY_KB = 30720;
	private GalleryAdapter mGalleryAdapter;
	private GridView mGalleryGrid;
	private Activity mActivity;
	private RelativeLayout mFullScreenImageConatiner;
	private ImageView mCloseImg;
	private ImageView mExpandedImageView;
	/**
	 * The zoom animation now running, or null; each new zoom cancels it first, and its listeners
	 * clear it on end or cancel.
	 */
	private Animator mCurrentAnimator;
	private NonSwipableViewPager mViewPager;
	private FullScreenImageAdapter mFullScreenImageAdapter;
	/**
	 * The gallery items repeated ten times, backing the full-screen pager; built once, the first
	 * time the full-screen viewer opens.
	 */
	private GalleryEntity mFullScreenGalleryEntity;
	private View mView;
	private ImageView counterImg, infoImg;
	private TextView copyRightTxt;
	private ReducedLineSpacingTextView descriptionTxt;
	private RelativeLayout descriptionLayout, descriptionContainer;
	private VerticalViewPager mWWFViewPager;
	/**
	 * How many row pagers inside mWWFViewPager get their paging toggled together.
	 */
	private int mNumRows;
	/**
	 * Pager index at which the full-screen viewer last opened; written on each open as the tapped
	 * position plus 32.
	 */
	public static int FIRST_ITEM_POSITION = 0;
	private IAnimalPanelListener mAnimalPanelListener;

	/**
	 * Taken from the platform's medium animation time and used for both the zoom-in and the
	 * zoom-out.
	 */
	private int mShortAnimationDuration;

	/**
	 * Created with room for one stream at a time, so a new click or close sound can cut off one
	 * still playing.
	 */
	private SoundPool mSoundPool;

	private int mClickSoundId;

	private int mCloseSoundId;
	
	/**
	 * Counter images indexed by position % INITIAL_SIZE, so indices 0 to 7 are the only ones used.
	 */
	private int mCounterImgs[] = { R.drawable.gallery_counter_1,
			R.drawable.gallery_counter_2, R.drawable.gallery_counter_3,
			R.drawable.gallery_counter_4, R.drawable.gallery_counter_5,
			R.drawable.gallery_counter_6, R.drawable.gallery_counter_7,
			R.drawable.gallery_counter_8 };

	/**
	 * Stores the collaborators, loads both sounds and prepares the image loader. The panel
	 * listener is set only when the activity implements IAnimalPanelListener, so later calls on it
	 * are guarded. A missing resource is only logged, and every field after the failing step keeps
	 * its default.
	 */
	public GalleryHelper(Activity activity, GalleryEntity galleryEntity,
			VerticalViewPager wwfViewPager, int numRows) {
		try {
			mActivity = activity;
			mGalleryEntity = galleryEntity;
			mNumRows = numRows;
			mWWFViewPager = wwfViewPager;

			if (mActivity instanceof IAnimalPanelListener) {
				mAnimalPanelListener = (IAnimalPanelListener) activity;
			}
			mShortAnimationDuration = activity.getResources().getInteger(
					android.R.integer.config_mediumAnimTime);
			mSoundPool = new SoundPool(1,3,0);
			mClickSoundId = mSoundPool.load(mActivity, R.raw.wwf_tapgo, 1);
			mCloseSoundId = mSoundPool.load(mActivity, R.raw.wwf_close_go, 1);
			
			// zoomImageFromThumb reads the disc cache through this loader, so initialisation has
			// to happen here, before any tap.
			UILImageLoader.init(mActivity);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the gallery layout and scales the grid from design units by the screen width ratio;
	 * a ratio of 0.5 gives a width of (int) 507.5 = 507, columns of 117 and spacing of 12. The
	 * view is kept in mView because the full-screen viewer is looked up inside it later.
	 */
	public View getGalleryView() {
		mView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.gallery_view, null, false);
		
		float widthratio = AppUtils.getScreenWidthRatio(mActivity);

		mGalleryGrid = (GridView) mView.findViewById(R.id.grid);

		ViewGroup.LayoutParams layoutParams = mGalleryGrid.getLayoutParams();
		
		layoutParams.width = (int) (1015f * widthratio);
		
		mGalleryGrid.setLayoutParams(layoutParams);
		mGalleryGrid.setColumnWidth((int) (235f * widthratio));
		mGalleryGrid.setVerticalSpacing((int) (25f * widthratio));
		mGalleryGrid.setHorizontalSpacing((int) (25f * widthratio));
		
		mGalleryAdapter = new GalleryAdapter(mActivity, mGalleryEntity);
		mGalleryGrid.setAdapter(mGalleryAdapter);

		// The steps run in this order: click sound, outer paging locked so swipes cannot move the
		// surrounding pagers during the zoom, navigation bar and share triangle animated out over
		// 300 ms, then the zoom.
		mGalleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				
				mSoundPool.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
				setParentPagingEnabled(false);
				if (mAnimalPanelListener != null) {
					mAnimalPanelListener.slideOutnavigationBar(300);
					mAnimalPanelListener.fadeOutShareTriange(300);
				}
				zoomImageFromThumb(view, position);
			}
		});
		
		// This view is the single image that is animated between a grid cell and full size in both
		// directions.
		mExpandedImageView = (ImageView) mView.findViewById(R.id.expanded_image);
		
		return mView;
	}
	
	/**
	 * Shrinks the expanded image back into the grid child at this index, measured by its on-screen
	 * rectangle, then brings the navigation bar and share triangle back over 300 ms.
	 */
	private void zoomOutImage(int position) {
		
		Rect startBounds = new Rect();
		mGalleryGrid.getChildAt(position).getGlobalVisibleRect(startBounds);
		zoomOutImage(startBounds);
		if (mAnimalPanelListener != null) {
			mAnimalPanelListener.slideInNavigationBar(300);
			mAnimalPanelListener.fadeInShareTriangle(300);
		}
	}

	/**
	 * Builds the full-screen viewer the first time it is needed. With eight items, the ten copies
	 * give 80 pages; paging stays off until showFullScreenImageLayout turns it on.
	 */
	private void initializeFullScreenImageViewer() {
		
		float widthratio = AppUtils.getScreenWidthRatio(mActivity);
		
		mFullScreenImageConatiner = (RelativeLayout) mView
				.findViewById(R.id.layout_full_screen_iamge_conatainer);
		mFullScreenGalleryEntity = new GalleryEntity();
		ArrayList<GalleryItemEntity> galleryItems = new ArrayList<GalleryItemEntity>();
		mFullScreenGalleryEntity.setGalleryItems(galleryItems);

		// Repeat the gallery items so the full screen pager can be swiped in both directions
		for (int i = 0; i < 10; i++) {
			mFullScreenGalleryEntity.getGalleryItems().addAll(
					mGalleryEntity.getGalleryItems());
		}

		mFullScreenGalleryEntity.setPortraitKey(mGalleryEntity.getPortraitKey());

		mViewPager = (NonSwipableViewPager) mView.findViewById(R.id.view_pager_gallery);
		mFullScreenImageAdapter = new FullScreenImageAdapter(mActivity, mFullScreenGalleryEntity);
		mViewPager.setAdapter(mFullScreenImageAdapter);
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPagingEnabled(false);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

				// While settling, the current item is the target page, so the expanded image takes
				// that page's grid thumbnail and the later zoom-out shows the right picture; page
				// 45 maps to 45 % 8 = 5, grid child 5.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {

					int position = (mViewPager.getCurrentItem() % INITIAL_SIZE);
					ImageView gridImage = (ImageView) mGalleryGrid
							.getChildAt(position).findViewById(
									R.id.grid_item_img);
					mExpandedImageView
							.setImageBitmap(((BitmapDrawable) gridImage
									.getDrawable()).getBitmap());
				}

				// A drag begins: fade out the overlays that belong to the page being left.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					hideViewsOnScrolling(mViewPager.getCurrentItem());
				}

				if (state == ViewPager.SCROLL_STATE_IDLE) {
					changeInfo(mViewPager.getCurrentItem());
					showViewsOnScrolling(mViewPager.getCurrentItem());
					AnimalTracker.getInstance().galleyImageViewd(mViewPager.getCurrentItem() % INITIAL_SIZE);
				}

			}
		});

		mCloseImg = (ImageView) mView.findViewById(R.id.img_close_gallery);
		mCloseImg.setOnClickListener(this);
		// The close and info buttons are 57 design units square and sit 36.5 units from their
		// corners, scaled like the grid.
		mCloseImg.getLayoutParams().width = (int) (57f * widthratio);
		mCloseImg.getLayoutParams().height = (int) (57f * widthratio);
		
		RelativeLayout.LayoutParams closeImgParams = (RelativeLayout.LayoutParams) mCloseImg.getLayoutParams();
		closeImgParams.topMargin = (int) (36.5 * widthratio);
		closeImgParams.rightMargin = (int) (36.5 * widthratio);

		descriptionLayout = (RelativeLayout) mView.findViewById(R.id.layout_description);
		// The description panel spans 24 screen grid units.
		descriptionLayout.getLayoutParams().width = AppUtils.getScreenWidthGridUnit(mActivity) * 24;
		descriptionContainer = (RelativeLayout) mView.findViewById(R.id.description_container);
		descriptionContainer.setOnClickListener(this);

		infoImg = (ImageView) mView.findViewById(R.id.img_info_gallery);
		infoImg.setOnClickListener(this);
		infoImg.getLayoutParams().width = (int) (57f * widthratio);
		infoImg.getLayoutParams().height = (int) (57f * widthratio);
		
		RelativeLayout.LayoutParams infoImgParams = (RelativeLayout.LayoutParams) infoImg.getLayoutParams();
		infoImgParams.bottomMargin = (int) (36.5 * widthratio);
		infoImgParams.leftMargin = (int) (36.5 * widthratio);
		
		counterImg = (ImageView) mView.findViewById(R.id.img_counter_gallery);
		copyRightTxt = (TextView) mView.findViewById(R.id.txt_copyright_gallery);
		descriptionTxt = (ReducedLineSpacingTextView) mView.findViewById(R.id.txt_description_gallery);

		AppUtils.setFont(mActivity, copyRightTxt, "fonts/agaramondproitalic.ttf");
		AppUtils.setFont(mActivity, descriptionTxt, "fonts/wwf.ttf");
	}

	/**
	 * Opens the full-screen viewer on the tapped item, placed in the fifth copy of the repeated
	 * list. Position 2 gives 2 + 8 * 4 = 34, and 34 % 8 = 2 maps back to the same item, leaving 32
	 * pages to swipe back through and 45 ahead in an 80-page list.
	 */
	private void showFullScreenImageLayout(int position) {
		
		if (mViewPager == null) {
			initializeFullScreenImageViewer();
		}

		mViewPager.setPagingEnabled(true);
		// Start inside the repeated item list so paging works in both directions
		FIRST_ITEM_POSITION = position + INITIAL_SIZE * 4;
		mViewPager.setCurrentItem(FIRST_ITEM_POSITION, false);
		mFullScreenImageConatiner.setVisibility(View.VISIBLE);
		fadeInOnInitialization();
		
		AnimalTracker.getInstance().galleryEnter();
		AnimalTracker.getInstance().galleyImageViewd(FIRST_ITEM_POSITION % INITIAL_SIZE);
	}

	private void changeInfo(int position) {

		copyRightTxt.setText(mFullScreenGalleryEntity
				.getGalleryItems().get(position).getCopyrightInfo());

		if (TextUtils.isEmpty(mFullScreenGalleryEntity.getGalleryItems()
				.get(position).getImageDescription())) {
			infoImg.setVisibility(View.INVISIBLE);
		}
		
		counterImg.setImageResource(mCounterImgs[position % INITIAL_SIZE]);
	}

	/**
	 * Order matters: full-screen paging is locked and outer paging unlocked before the container
	 * is hidden, and the zoom-out then targets the grid cell of the current page, for example page
	 * 37 goes to cell 37 % 8 = 5.
	 */
	private void closeActivity() {
		
		mSoundPool.play(mCloseSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		mViewPager.setPagingEnabled(false);
		setParentPagingEnabled(true);
		mFullScreenImageConatiner.setVisibility(View.GONE);
		zoomOutImage(mViewPager.getCurrentItem() % INITIAL_SIZE);
		AnimalTracker.getInstance().galleryExit();
	}

	/**
	 * Fades out over 400 ms only the overlays that have content for this position, and always the
	 * counter. Visibility is set right after the animation starts, so each view stays hidden once
	 * the fade ends.
	 */
	public void hideViewsOnScrolling(final int position) {

		Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(400);

		if (!TextUtils.isEmpty(mFullScreenGalleryEntity.getGalleryItems()
				.get(position).getImageDescription())) {
			infoImg.startAnimation(fadeOutAnimation);
			infoImg.setVisibility(View.INVISIBLE);
		}

		if (!TextUtils.isEmpty(mFullScreenGalleryEntity.getGalleryItems()
				.get(position).getCopyrightInfo())) {
			copyRightTxt.startAnimation(fadeOutAnimation);
			copyRightTxt.setVisibility(View.INVISIBLE);
		}

		counterImg.startAnimation(fadeOutAnimation);
		counterImg.setVisibility(View.INVISIBLE);

	}

	public void showViewsOnScrolling(final int position) {

		Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(400);

		if (!TextUtils.isEmpty(mFullScreenGalleryEntity.getGalleryItems()
				.get(position).getImageDescription())) {
			infoImg.setVisibility(View.VISIBLE);
			infoImg.startAnimation(fadeInAnimation);
		}

		if (!TextUtils.isEmpty(mFullScreenGalleryEntity.getGalleryItems()
				.get(position).getCopyrightInfo())) {
			copyRightTxt.setVisibility(View.VISIBLE);
			copyRightTxt.startAnimation(fadeInAnimation);
		}

		counterImg.setVisibility(View.VISIBLE);
		counterImg.startAnimation(fadeInAnimation);
	}

	/**
	 * Swaps the controls for the description panel. The text is upper-cased with the English
	 * locale so the result does not depend on the device language, and lines are pulled together
	 * by 25 scaled units. Paging is locked while the panel is open, so the description always
	 * matches the page under it.
	 */
	private void onInfoImageClick() {
		
		mSoundPool.play(mClickSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(mActivity,
				android.R.anim.fade_out);
		Animation fadeInAnimation = AnimationUtils.loadAnimation(mActivity,
				android.R.anim.fade_in);

		mCloseImg.startAnimation(fadeOutAnimation);
		mCloseImg.setVisibility(View.GONE);

		infoImg.startAnimation(fadeOutAnimation);
		infoImg.setVisibility(View.INVISIBLE);

		counterImg.startAnimation(fadeOutAnimation);
		counterImg.setVisibility(View.INVISIBLE);

		descriptionContainer.setVisibility(View.VISIBLE);
		descriptionContainer.startAnimation(fadeInAnimation);
		descriptionTxt.setLineSpacing((float) (-25.0 * AppUtils.getScreenWidthRatio(mActivity)), 1.0f);
		descriptionTxt.setText(mFullScreenGalleryEntity.getGalleryItems().get(mViewPager.getCurrentItem()).getImageDescription().toUpperCase(Locale.ENGLISH));
		mViewPager.setPagingEnabled(false);
		AnimalTracker.getInstance().galleryFactViewed(mViewPager.getCurrentItem() % INITIAL_SIZE);
	}

	/**
	 * Tapping the open description panel closes it, restores the close, info and counter views and
	 * unlocks paging. When the panel is not visible the tap does nothing.
	 */
	private void onDescriptionContainerClicked() {
		
		if (descriptionContainer.getVisibility() == View.VISIBLE) {

			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					mActivity, android.R.anim.fade_in);
			Animation fadeOutAnimation = AnimationUtils.loadAnimation(
					mActivity, android.R.anim.fade_out);

			mCloseImg.setVisibility(View.VISIBLE);
			mCloseImg.startAnimation(fadeInAnimation);

			infoImg.setVisibility(View.VISIBLE);
			infoImg.startAnimation(fadeInAnimation);

			counterImg.setVisibility(View.VISIBLE);
			counterImg.startAnimation(fadeInAnimation);

			descriptionContainer.startAnimation(fadeOutAnimation);
			descriptionContainer.setVisibility(View.GONE);

			mViewPager.setPagingEnabled(true);
		}
	}

	/**
	 * Fills in the overlays for the opening page; the close button fades in over 800 ms while the
	 * other overlays use the 400 ms fade. Any exception is only logged, so opening the viewer
	 * carries on.
	 */
	private void fadeInOnInitialization() {

		try {
			Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
			fadeInAnimation.setDuration(800);
			changeInfo(mViewPager.getCurrentItem());
			showViewsOnScrolling(mViewPager.getCurrentItem());

			mCloseImg.startAnimation(fadeInAnimation);
			mCloseImg.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes taps from the info icon, the description panel and the close button, the only views
	 * this helper registers itself on; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_info_gallery:
			onInfoImageClick();
			break;
		case R.id.description_container:
			onDescriptionContainerClicked();
			break;
		case R.id.img_close_gallery:
			closeActivity();
			break;
		}
	}

	/**
	 * Animates the expanded image from its current position and scale to the thumbnail rectangle,
	 * since each animator is given only an end value. It relies on the pivot at 0,0 set by
	 * zoomImage, and it hides the image whether the animation ends or is cancelled.
	 */
	private void zoomOutImage(final Rect startBounds) {
		
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}
		
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();
		mActivity.findViewById(R.id.gallery_view_container).getGlobalVisibleRect(finalBounds, globalOffset);

		// Both rectangles are moved by the container's global offset, so they are measured from
		// the container's top-left corner rather than the screen.
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		float startScale;
		// Widens or heightens the start rectangle to the container's aspect ratio. A 1000x500
		// container and a 200x200 cell compare 2 > 1, so the scale is 200 / 500 = 0.4, the start
		// width is 400 and the rectangle grows by 100 on each side.
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds
				.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		AnimatorSet set = new AnimatorSet();
		set.play(
				ObjectAnimator.ofFloat(mExpandedImageView, View.X,
						startBounds.left)).with(
				ObjectAnimator.ofFloat(mExpandedImageView, View.Y,
						startBounds.top)).with(
				ObjectAnimator.ofFloat(mExpandedImageView, View.SCALE_X,
						startScale)).with(
				ObjectAnimator.ofFloat(mExpandedImageView, View.SCALE_Y,
						startScale));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mExpandedImageView.setVisibility(View.INVISIBLE);
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mExpandedImageView.setVisibility(View.INVISIBLE);
				mCurrentAnimator = null;
			}
		});
		set.start();
		mCurrentAnimator = set;
	}

	/**
	 * Puts the grid thumbnail into the expanded view at once, so the zoom always has a picture,
	 * then tries to swap in the full-size image from the disc cache. A large enough cached file is
	 * displayed and the zoom starts when loading completes or fails. A small cached file is
	 * deleted, and a missing file or any exception starts the zoom with the thumbnail. If loading
	 * is cancelled, no zoom starts.
	 */
	private void zoomImageFromThumb(final View thumbView, final int position) {
		
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}

		ImageView gridImage = (ImageView) mGalleryGrid.getChildAt(position).findViewById(R.id.grid_item_img);
		mExpandedImageView.setImageBitmap(((BitmapDrawable) gridImage.getDrawable()).getBitmap());

		try {
			
			// The full-size image address is the fixed gallery base path joined with the item's
			// image name.
			String hqUri = "http://mobileapp.gallery.example/Android/gallery/" + mGalleryEntity.getGalleryItems().get(position).getFullScreenImageURL();
			File cachedImage = UILImageLoader.getImageLoader().getDiscCache().get(hqUri);
			
			if (cachedImage.exists()) {

				// Cached files this small are treated as broken and removed
				if (cachedImage.length() > THIRTY_KB) {
					UILImageLoader.getImageLoader().displayImage(hqUri, mExpandedImageView, UILImageLoader.getDisplayImageOptions(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							zoomImage(thumbView, position);
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							zoomImage(thumbView, position);
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				} else {
					cachedImage.delete();
					zoomImage(thumbView, position);
				}
			} else {
				zoomImage(thumbView, position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			zoomImage(thumbView, position);
		}
	}

	/**
	 * Grows the expanded image from the tapped thumbnail's rectangle to the full container bounds.
	 * The pivot is set to the top-left corner so scaling stays anchored to the X and Y being
	 * animated. Only a normal end opens the full-screen viewer; a cancel just clears the animator.
	 */
	private void zoomImage(final View thumbView, final int position) {
		
		final Rect startBounds = new Rect();
		final Rect finalBounds = new Rect();
		final Point globalOffset = new Point();

		thumbView.getGlobalVisibleRect(startBounds);
		mActivity.findViewById(R.id.gallery_view_container).getGlobalVisibleRect(finalBounds, globalOffset);
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		float startScale;
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}

		mExpandedImageView.setVisibility(View.VISIBLE);
		
		mExpandedImageView.setPivotX(0f);
		mExpandedImageView.setPivotY(0f);

		AnimatorSet set = new AnimatorSet();
		// Position and scale run together; the scale goes from the fitted start scale, such as
		// 0.4, up to 1.
		set.play(
				ObjectAnimator.ofFloat(mExpandedImageView, View.X,
						startBounds.left, finalBounds.left)).with(
				ObjectAnimator.ofFloat(mExpandedImageView, View.Y,
						startBounds.top, finalBounds.top)).with(
				ObjectAnimator.ofFloat(mExpandedImageView, View.SCALE_X,
						startScale, 1f)).with(
				ObjectAnimator.ofFloat(mExpandedImageView, View.SCALE_Y,
						startScale, 1f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
				showFullScreenImageLayout(position);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		set.start();
		mCurrentAnimator = set;
	}

	/**
	 * Turns paging on or off for the row pager named by the gallery entity, for the outer vertical
	 * pager and for each of the first mNumRows rows. Only the loop is guarded, so a bad child
	 * there is logged, while a failure on the first line reaches the caller.
	 */
	private void setParentPagingEnabled(boolean enabled) {
		((WWFViewPager) mWWFViewPager.getChildAt(mGalleryEntity.getRowPoistion())).setPagingEnabled(enabled);
		mWWFViewPager.setPagingEnabled(enabled);

		try {
			for (int i = 0; i < mNumRows; i++) {
				((WWFViewPager) mWWFViewPager.getChildAt(i)).setPagingEnabled(enabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Frees the adapter's memory, drops references to views and the activity, and releases the
	 * sound pool; after this call no other method of the helper can run without failing.
	 */
	public void onDestroy() {
		
		if (mGalleryAdapter != null) {
			mGalleryAdapter.releaseMemeory();
		}
		
		mActivity = null;
		mGalleryGrid = null;
		mGalleryGrid = null;
		mCurrentAnimator = null;
		mExpandedImageView = null;
		mViewPager = null;
		mCloseImg = null;
		mCounterImgs = null;
		
		if(mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
		}
	}
}
