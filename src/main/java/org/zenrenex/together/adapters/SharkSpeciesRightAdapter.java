/*
 * Backs a vertical pager of species image pages that repeat a seven-item cycle. instantiateItem
 * maps each page index onto the entity list with position % 7, shows that entity's black image in
 * two image views and scales the images and the up/down arrows to the screen ratios from AppUtils.
 * getCurrentId uses the same mapping, so a page index resolves to the id of the species it shows.
 * animateViews is applied separately to an already built page to reveal and animate its arrows.
 * The context passed in must be an Activity, because every sizing call casts it.
 */
package org.zenrenex.together.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.SharkSpeciesEntity;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.VerticalPagerAdapter;
import org.zenrenex.together.widget.VerticalViewPager;

public class SharkSpeciesRightAdapter extends VerticalPagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts true and is set to false as soon as any page has been built by instantiateItem.
     */
    public boolean mIsFirstTime = true;
    public ArrayList<SharkSpeciesEntity> mSharkSpeciesArrayEntity;

    private static final int MIDDLE_VIEWPAGER_HEIGHT = 464;
    private static final int RIGHT_VIEWPAGER_WIDTH = 322;

    public int[] mFirstImages = {R.drawable.shark_flexint1_intro_left, R.drawable.shark_flexint1_intro_middle,
            R.drawable.shark_flexint1_intro_right};
    private int mPanel;

    public SharkSpeciesRightAdapter(Context c, ArrayList<SharkSpeciesEntity> sharkSpeciesEntity, int panel) {
        mContext = c;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSharkSpeciesArrayEntity = sharkSpeciesEntity;
        mPanel = panel;
    }

    @Override
    public int getCount() {
        // Fixed at seventy pages, which is ten passes over seven species because every lookup
        // reduces the index modulo 7.
        return 70;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = mLayoutInflater.inflate(R.layout.shark_species_third_item, container, false);
        item.setTag(position);
        ImageView view = (ImageView) item.findViewById(R.id.shark_species_imageview);

        // The list must hold at least seven entities; page 23, for example, maps to 23 % 7 = 2 and
        // shows the third entity.
        view.setImageResource(mSharkSpeciesArrayEntity.get(position % 7).getBlackImageResId());
        // Tagging each view with the drawable id lets the shown image be read back from the view
        // without going through the entity list.
        view.setTag(mSharkSpeciesArrayEntity.get(position % 7).getBlackImageResId());

        ImageView view1 = (ImageView) item.findViewById(R.id.shark_species_imageview1);
        view1.setImageResource(mSharkSpeciesArrayEntity.get(position % 7).getBlackImageResId());
        view1.setTag(mSharkSpeciesArrayEntity.get(position % 7).getBlackImageResId());
        // Both images get the same height: the design height of 464 multiplied by the screen
        // height ratio.
        view.getLayoutParams().height = (int) (AppUtils.getScreenHeightRatio((Activity) mContext)
                * MIDDLE_VIEWPAGER_HEIGHT);
        view1.getLayoutParams().height = (int) (AppUtils.getScreenHeightRatio((Activity) mContext)
                * MIDDLE_VIEWPAGER_HEIGHT);

        ImageView upArrow = (ImageView) item.findViewById(R.id.shark_species_up_arrow);
        ImageView downArrow = (ImageView) item.findViewById(R.id.shark_species_down_arrow);
        // Width and height of both arrows use the width ratio, so the 80 by 42 arrows keep their
        // proportions on any screen shape.
        upArrow.getLayoutParams().width = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 80);
        upArrow.getLayoutParams().height = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 42);
        downArrow.getLayoutParams().width = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 80);
        downArrow.getLayoutParams().height = (int) (AppUtils.getScreenWidthRatio((Activity) mContext) * 42);

        ((VerticalViewPager) container).addView(item);
        mIsFirstTime = false;
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((VerticalViewPager) container).removeView((View) object);
    }

    public int getCurrentId(int position) {
        // Uses the same modulo 7 mapping as instantiateItem, so the id matches the image on that
        // page.
        return mSharkSpeciesArrayEntity.get(position % 7).getId();
    }

    /**
     * The view must be a page built by this adapter, because both arrows are dereferenced without
     * a null check; a null view is ignored.
     */
    public void animateViews(View view, int position) {
        if (view != null) {
            ImageView upArrow = (ImageView) view.findViewById(R.id.shark_species_up_arrow);
            ImageView downArrow = (ImageView) view.findViewById(R.id.shark_species_down_arrow);
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.VISIBLE);

            Animation upAnim = AnimationUtils.loadAnimation(mContext, R.anim.threat_arrow_up_anim);
            upArrow.startAnimation(upAnim);

            Animation downAnim = AnimationUtils.loadAnimation(mContext, R.anim.threat_arrow_down_anim);
            downArrow.startAnimation(downAnim);
        }
    }
}
