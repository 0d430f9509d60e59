/*
 * Feeds a horizontal pager of stripe images for one animal, loaded through LocalImageLoader. The
 * constructor builds a private entity whose scroll list is the source list repeated fifty times,
 * which sets the page count, and copies the portrait key and mask paths. Each page builds a path
 * under /animals/<portrait key>/stripes/ and hands it to the loader with the page's ImageView.
 * getItems exposes the built entity rather than the one passed in.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.TigerStripesEntity;
import org.zenrenex.together.utils.LocalImageLoader;

public class TigerStripesAdapter extends PagerAdapter {

    private Activity mActivity;
    private LocalImageLoader mImageLoader;
    private TigerStripesEntity mTigerStripesEntity;

    public TigerStripesAdapter(Activity a, TigerStripesEntity tigerstripeentity) {
        mActivity = a;
        mImageLoader = new LocalImageLoader(mActivity);
        // A fresh entity is built so the repeated list below is filled without adding to the
        // caller's list.
        mTigerStripesEntity = new TigerStripesEntity();
        ArrayList<String> array = new ArrayList<String>();
        mTigerStripesEntity.setScrollImgPaths(array);

        // Fifty copies of the source list: two images give 100 entries, and an empty source gives
        // zero pages.
        for (int i = 0; i < 50; i++) {
            mTigerStripesEntity.getmScrollImgPaths().addAll(tigerstripeentity.getmScrollImgPaths());
        }
        mTigerStripesEntity.setPortraitKey(tigerstripeentity.getPortraitKey());
        mTigerStripesEntity.setMaskImgPaths(tigerstripeentity.getMaskImgPaths());
    }

    @Override
    public int getCount() {
        // The page count is the length of the repeated list, fifty times the source length.
        return mTigerStripesEntity.getmScrollImgPaths().size();
    }

    public TigerStripesEntity getItems() {
        return mTigerStripesEntity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.tiger_stripes_item, container, false);

        // Locate the ImageView in the item layout
        ImageView scrollImg = (ImageView) itemView.findViewById(R.id.scroll_img);

        // Capture position and set to the ImageView

        String imgFilePath = "/animals/"
                + mTigerStripesEntity.getPortraitKey() + "/stripes/"
                + mTigerStripesEntity.getmScrollImgPaths().get(
                position % 2);

        // The file name comes from position % 2, so pages alternate between the first two entries
        // whatever the list length; page 7 uses entry 1.
        mImageLoader.displayImage(mActivity, imgFilePath, scrollImg);



        // Add the item view to the ViewPager
        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the inflated page root to be a RelativeLayout, or this throws a
        // ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the item view from the ViewPager
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }
}
