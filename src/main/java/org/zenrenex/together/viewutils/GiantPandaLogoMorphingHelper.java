/*
 * Builds and drives an interactive logo timeline: getGiantPandaLogoMorphing inflates the layout,
 * scales each piece by the screen ratios, decodes the year bitmaps, shows slot 0 and installs a
 * touch listener on the year strip. reset marks the view active and loads the frame drawables on a
 * background thread, and until mDrawables is set, touches on the strip have no effect. Each tap or
 * drop picks one of five slots: setSelection swaps the year bitmaps, fact text and circle
 * position, and animate plays the frames between the old and new slot's offsets in mFrames. clear
 * returns to slot 0 and the static first frame, and release drops view references and recycles the
 * bitmaps, so it must be the last call.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.GiantPandaLogoMorphing;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;
import org.zenrenex.together.widget.ReducedLineSpacingTextView;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

/**
 * Holds view references and selection state between calls, so getGiantPandaLogoMorphing must run
 * before reset, clear or any touch, since those use the fields it assigns.
 */
public class GiantPandaLogoMorphingHelper {
    /**
     * Cast to Activity for the screen ratios and for runOnUiThread, so it must be an Activity;
     * release sets it to null.
     */
    private Context mContext;
    private ImageView mImage;
    /**
     * Subfolder appended to FileUtility.getFilePath to find the frame images; both the default
     * frame and the frame sequence use it.
     */
    private String mFilePath;
    private GiantPandaLogoMorphing mGiantPandaLogoMorphing;

    private ReducedLineSpacingTextView mText;

    /**
     * Slot views for selection indices 0 to 4 in setSelection, with mYear_1961a being index 1.
     */
    private ImageView mYear_1961;
    private ImageView mYear_1961a;
    private ImageView mYear_1978;
    private ImageView mYear_1986;
    private ImageView mYear_2000;
    private ImageView mCircle;
    /**
     * Each year has a plain bitmap and a _d variant; setSelection gives the selected slot the
     * plain one and every other slot a _d one, and release recycles all eight.
     */
    private Bitmap mBitmap1961;
    private Bitmap mBitmap1961d;
    private Bitmap mBitmap1978;
    private Bitmap mBitmap1978d;
    private Bitmap mBitmap1986;
    private Bitmap mBitmap1986d;
    private Bitmap mBitmap2000;
    private Bitmap mBitmap2000d;
    /**
     * Filled by getFrames on a background thread and null until that finishes; animate reads
     * indices up to 240 through mFrames, so it must hold at least 241 entries.
     */
    private Drawable[] mDrawables;
    /**
     * Slot the circle currently rests on, set by setSelection, setDefaultSelection and the drop
     * position in ACTION_UP.
     */
    private int miCurrentIndex;
    /**
     * Slot hit by the last ACTION_DOWN, used as the target when the gesture ends as a tap.
     */
    private int miTouchedIndex;
    /**
     * True only while a gesture that began on the circle's own slot is in progress; cleared on
     * ACTION_UP and ACTION_CANCEL.
     */
    private boolean mbDrag;
    /**
     * Selection before and after the latest change; animate uses both to pick the frame range, and
     * callers skip animate when they are equal.
     */
    private int mCurrent;
    private int mPrevious;
    /**
     * Guards getFrames against starting a second loader thread; cleared when loading ends, whether
     * it succeeded or failed.
     */
    private boolean mLoadingFrames;
    /**
     * Set by reset and cleared by clear, so repeated calls to either do nothing until the other
     * one runs.
     */
    private boolean mViewActive;
    /**
     * Duration of each frame in milliseconds, passed to AnimationDrawable.addFrame.
     */
    private static final int FRAME_TIME = 25;
    /**
     * Circle size and also the width of one slot: setSelection moves the circle by index * 60 *
     * ratio, and five 60-wide slots fill the 300-wide slider.
     */
    private static final int CIRCLE_WIDTH_AND_HEIGHT = 60;
    private static final int TEXT_HEIGHT = 120;
    /**
     * Base size of the scaled year bitmaps, multiplied by the width and height ratios
     * respectively.
     */
    private static final float YEAR_IMAGE_WIDTH = 41.5f;
    private static final float YEAR_IMAGE_HEIGHT = 15f;
    /**
     * Scale factors from AppUtils; every hard-coded layout size is multiplied by one of them. They
     * stay 0 if the constructor's cast or lookup throws.
     */
    private float mScreenWidthRatio;
    private float mScreenHeightRatio;

    /**
     * First frame, loaded once by setDeafultImage and shown whenever the view goes back to slot 0.
     */
    private Drawable mDefaultIamage;
    /**
     * Outer pager whose child 0 is a WWFViewPager; both have paging switched off while a finger is
     * on the year strip.
     */
    private VerticalViewPager mWWFViewPager;


    /**
     * Frame offset of each slot in mDrawables, slot i starting at mFrames[i]. Example: moving from
     * slot 1 to slot 3 plays frames 59 to 172.
     */
    private static final int[] mFrames = {0, 59, 107, 173, 240};

    /**
     * Only stores arguments and reads the screen ratios; no view work happens here, and a failure
     * is printed rather than thrown.
     */
    public GiantPandaLogoMorphingHelper(Context context, GiantPandaLogoMorphing giantPandaLogoMorphing, String filePath, VerticalViewPager verticalViewPager) {
        try {
            this.mContext = context;
            this.mGiantPandaLogoMorphing = giantPandaLogoMorphing;
            this.mFilePath = filePath;
            this.mScreenWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
            this.mScreenHeightRatio = AppUtils.getScreenHeightRatio((Activity) mContext);
            this.mWWFViewPager = verticalViewPager;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //gets elements from new layout and positions them accordingly
    public View getGiantPandaLogoMorphing() {
        // Inflated with a null parent, so the caller attaches the returned view; it is returned
        // even if setup below throws part way, and fields assigned after the failing step then
        // stay null.
        View giantPandaLogoMorphingView = LayoutInflater.from(mContext).inflate(R.layout.giant_panda_logo_morphing, null);

        try {

            //changes image width and height
            mImage = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.image);
            LinearLayout.LayoutParams image_LayoutParams = (LinearLayout.LayoutParams) mImage.getLayoutParams();
            // Each size is a base value times the screen ratio, and the cast truncates: at ratio
            // 1.5, 215 * 1.5 = 322.5 becomes 322 px.
            image_LayoutParams.width = (int) (215 * mScreenWidthRatio);
            image_LayoutParams.height = (int) (215 * mScreenHeightRatio);
            image_LayoutParams.bottomMargin = (int) (0 * mScreenHeightRatio);
            mImage.setLayoutParams(image_LayoutParams);

            //changes bottom slider width, height, and margins
            RelativeLayout mBottomSlider = (RelativeLayout) giantPandaLogoMorphingView.findViewById(R.id.bottom_slider);
            LinearLayout.LayoutParams bottom_Slider_LayoutParams = (LinearLayout.LayoutParams) mBottomSlider.getLayoutParams();
            bottom_Slider_LayoutParams.width = (int) (310 * mScreenWidthRatio);
            // Height uses the width ratio like the width does, so the slider keeps its proportions
            // whatever the height ratio is.
            bottom_Slider_LayoutParams.height = (int) (70 * mScreenWidthRatio);
            bottom_Slider_LayoutParams.bottomMargin = (int) (78.5 * mScreenHeightRatio);
            bottom_Slider_LayoutParams.topMargin = (int) (83.5 * mScreenHeightRatio);
            mBottomSlider.setLayoutParams(bottom_Slider_LayoutParams);

            //changes slider width, height, and margins
            RelativeLayout mSlider = (RelativeLayout) giantPandaLogoMorphingView.findViewById(R.id.slider);
            RelativeLayout.LayoutParams slider_RelativeLayoutParams = (RelativeLayout.LayoutParams) mSlider.getLayoutParams();
            slider_RelativeLayoutParams.width = (int) (300 * mScreenWidthRatio);
            slider_RelativeLayoutParams.height = (int) (60 * mScreenWidthRatio);
            slider_RelativeLayoutParams.leftMargin = (int) (5 * mScreenWidthRatio);
            slider_RelativeLayoutParams.rightMargin = (int) (5 * mScreenWidthRatio);
            mSlider.setLayoutParams(slider_RelativeLayoutParams);

            //changes year layout width, height, and margins
            LinearLayout mYearLayout = (LinearLayout) giantPandaLogoMorphingView.findViewById(R.id.year_layout);
            RelativeLayout.LayoutParams year_LayoutParams = (RelativeLayout.LayoutParams) mYearLayout.getLayoutParams();
            year_LayoutParams.width = (int) (300 * mScreenWidthRatio);
            year_LayoutParams.height = (int) (60 * mScreenWidthRatio);
            year_LayoutParams.leftMargin = (int) (5 * mScreenWidthRatio);
            year_LayoutParams.rightMargin = (int) (5 * mScreenWidthRatio);
            mYearLayout.setLayoutParams(year_LayoutParams);

            // when a user taps or drags the circle, the slider finds the index of the year that was touched
            // if a user drags the circle, the slider changes animation to the correct index based on where the circle is dropped
            // if a user taps on a certain point on the slider, that is the index that's animated
            mYearLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Until the background load fills mDrawables, every event is consumed without
                    // effect and the pagers are not locked.
                    if (mDrawables != null && mDrawables.length > 0) {
                        int actioncode = event.getAction();
                        int x = (int) event.getX();
                        switch (actioncode) {

                            case MotionEvent.ACTION_DOWN:

                                // Stops the outer pagers from taking the gesture while the finger
                                // is on the strip; paging comes back on ACTION_UP or
                                // ACTION_CANCEL.
                                setParentPagingEnabled(false);

                                // Maps x to a slot 60*ratio wide, checked in order so a boundary
                                // value goes to the lower slot. At ratio 1.5, x = 100 lies in
                                // 90..180 and gives slot 1, while x = 90 gives slot 0.
                                if (x >= 0 && x <= (60 * mScreenWidthRatio)) {
                                    miTouchedIndex = 0;
                                } else if (x >= (60 * mScreenWidthRatio) && x <= (120 * mScreenWidthRatio)) {
                                    miTouchedIndex = 1;
                                } else if (x >= (120 * mScreenWidthRatio) && x <= (180 * mScreenWidthRatio)) {
                                    miTouchedIndex = 2;
                                } else if (x >= (180 * mScreenWidthRatio) && x <= (240 * mScreenWidthRatio)) {
                                    miTouchedIndex = 3;
                                } else if (x >= (240 * mScreenWidthRatio) && x <= (300 * mScreenWidthRatio)) {
                                    miTouchedIndex = 4;
                                }
                                // Touching the slot the circle already sits on starts a drag;
                                // touching any other slot is handled as a tap at ACTION_UP.
                                if (miTouchedIndex == miCurrentIndex) {
                                    mbDrag = true;
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mbDrag) {
                                    // The circle follows the finger only for x from 0 to
                                    // 240*ratio, so its left edge stays within the strip; moves
                                    // outside that range leave it where it was.
                                    if (x >= 0 && x <= (240 * mScreenWidthRatio)) {
                                        mCircle.setX(x);
                                    }
                                }
                                break;

                            case MotionEvent.ACTION_UP:
                                setParentPagingEnabled(true);

                                // Tap: the selection jumps to the slot found at ACTION_DOWN, and
                                // the release position is not used; frames play only if the slot
                                // changed.
                                if (!mbDrag) {
                                    setSelection(miTouchedIndex);
                                    if (mCurrent != mPrevious) {
                                        animate();
                                    }
                                } else {
                                    // Drop: the slot comes from the release x, open at both ends,
                                    // so x below 0 gives slot 0 and x beyond 300*ratio gives slot
                                    // 4; boundaries again go to the lower slot.
                                    if (x <= (60 * mScreenWidthRatio)) {
                                        miCurrentIndex = 0;
                                    } else if (x >= (60 * mScreenWidthRatio) && x <= (120 * mScreenWidthRatio)) {
                                        miCurrentIndex = 1;
                                    } else if (x >= (120 * mScreenWidthRatio) && x <= (180 * mScreenWidthRatio)) {
                                        miCurrentIndex = 2;
                                    } else if (x >= (180 * mScreenWidthRatio) && x <= (240 * mScreenWidthRatio)) {
                                        miCurrentIndex = 3;
                                    } else if (x >= (240 * mScreenWidthRatio)) {
                                        miCurrentIndex = 4;
                                    }
                                    // setSelection also animates the circle's translation from
                                    // where the finger left it to the exact position of the slot.
                                    setSelection(miCurrentIndex);
                                    if (mCurrent != mPrevious) {
                                        animate();
                                    }
                                }
                                // Reset for the next gesture whichever branch ran.
                                mbDrag = false;
                                break;

                            // Cancel unlocks the pagers and ends any drag without changing the
                            // selection.
                            case MotionEvent.ACTION_CANCEL:
                                setParentPagingEnabled(true);
                                mbDrag = false;
                                break;
                        }
                    }
                    // Always consumes the event so that MOVE and UP for the same gesture keep
                    // arriving here.
                    return true;
                }
            });

            //changes slider icon width and height
            mCircle = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.slider_circle);
            RelativeLayout.LayoutParams circle_RelativeLayoutParams = (RelativeLayout.LayoutParams) mCircle.getLayoutParams();
            // The circle is square, with both sides scaled by the width ratio.
            circle_RelativeLayoutParams.width = (int) (CIRCLE_WIDTH_AND_HEIGHT * mScreenWidthRatio);
            circle_RelativeLayoutParams.height = (int) (CIRCLE_WIDTH_AND_HEIGHT * mScreenWidthRatio);
            mCircle.setLayoutParams(circle_RelativeLayoutParams);

            //changes year icons widths and heights
            mYear_1961 = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.year_1961);
            LinearLayout.LayoutParams year_1961_LayoutParams = (LinearLayout.LayoutParams) mYear_1961.getLayoutParams();
            // Each slot icon is 60*ratio square, the same width the touch mapping uses for a slot.
            year_1961_LayoutParams.width = (int) (60 * mScreenWidthRatio);
            year_1961_LayoutParams.height = (int) (60 * mScreenWidthRatio);
            mYear_1961.setLayoutParams(year_1961_LayoutParams);

            mYear_1961a = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.year_1961a);
            LinearLayout.LayoutParams year_1961a_LayoutParams = (LinearLayout.LayoutParams) mYear_1961a.getLayoutParams();
            year_1961a_LayoutParams.width = (int) (60 * mScreenWidthRatio);
            year_1961a_LayoutParams.height = (int) (60 * mScreenWidthRatio);
            mYear_1961a.setLayoutParams(year_1961a_LayoutParams);

            mYear_1978 = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.year_1978);
            LinearLayout.LayoutParams year_1978_LayoutParams = (LinearLayout.LayoutParams) mYear_1978.getLayoutParams();
            year_1978_LayoutParams.width = (int) (60 * mScreenWidthRatio);
            year_1978_LayoutParams.height = (int) (60 * mScreenWidthRatio);
            mYear_1978.setLayoutParams(year_1978_LayoutParams);

            mYear_1986 = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.year_1986);
            LinearLayout.LayoutParams year_1986_LayoutParams = (LinearLayout.LayoutParams) mYear_1986.getLayoutParams();
            year_1986_LayoutParams.width = (int) (60 * mScreenWidthRatio);
            year_1986_LayoutParams.height = (int) (60 * mScreenWidthRatio);
            mYear_1986.setLayoutParams(year_1986_LayoutParams);

            mYear_2000 = (ImageView) giantPandaLogoMorphingView.findViewById(R.id.year_2000);
            LinearLayout.LayoutParams year_2000_LayoutParams = (LinearLayout.LayoutParams) mYear_2000.getLayoutParams();
            year_2000_LayoutParams.width = (int) (60 * mScreenWidthRatio);
            year_2000_LayoutParams.height = (int) (60 * mScreenWidthRatio);
            mYear_2000.setLayoutParams(year_2000_LayoutParams);

            mText = (ReducedLineSpacingTextView) giantPandaLogoMorphingView.findViewById(R.id.text);
            AppUtils.setFont(mContext, mText, "fonts/agaramondproitalic.ttf");
            // Adds 6 px of line spacing scaled by the width ratio, with a multiplier of 1.
            mText.setLineSpacing(6 * mScreenWidthRatio, 1);
            mText.setHeight((int) (TEXT_HEIGHT * mScreenWidthRatio));

            //sets default image and default selection on initializing view
            setDeafultImage();

            // Decoded and scaled once per inflation, and they must exist before
            // setDefaultSelection below assigns them to the slot views. With ratios 1.5 and 2.0,
            // each becomes 62 x 30 px.
            mBitmap1961 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_1961), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);
            mBitmap1978 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_1978), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);
            mBitmap1986 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_1986), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);
            mBitmap2000 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_2000), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);

            mBitmap1961d = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_1961_d), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);
            mBitmap1978d = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_1978_d), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);
            mBitmap1986d = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_1986_d), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);
            mBitmap2000d = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.year_2000_d), (int) (YEAR_IMAGE_WIDTH * mScreenWidthRatio), (int) (YEAR_IMAGE_HEIGHT * mScreenHeightRatio), true);



            // Shows slot 0, with mPrevious taking the old mCurrent, and places the circle at x =
            // 0.
            setDefaultSelection();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return giantPandaLogoMorphingView;
    }

    //sets current selection to default selection (year = 1961) and restores the default image
    public void clear() {
        try {
            // Acts only after reset has made the view active.
            if (mViewActive) {
                mViewActive = false;
                Log.d("WWFTogether", "clear");
                // Both indices are zeroed first, so setDefaultSelection leaves mPrevious =
                // mCurrent = 0 and the next animate starts from frame 0; mDrawables is kept, so
                // the next reset does not reload frames.
                mCurrent = 0;
                mPrevious = 0;
                setDefaultSelection();
                setDeafultImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //sets default image
    //if image has already been loaded, simply sets image, otherwise loads it first
    private void setDeafultImage() {
        try {
            // The path is the app file directory, then mFilePath, then /panda_logo_morph_0.png;
            // loading happens only while nothing is cached, so a load that returned null is tried
            // again on the next call.
            if (mDefaultIamage == null) {
                String path = FileUtility.getFilePath(mContext) + mFilePath + "/panda_logo_morph_" + 0 + ".png";
                mDefaultIamage = FileUtility.getDrawable(mContext, path);
            }
            // If loading yields null, the image view keeps whatever it already shows.
            if(mDefaultIamage != null) {
                mImage.setImageDrawable(mDefaultIamage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //marks the view as active and loads the animation frames
    public void reset() {
        try {
            // A second reset without a clear in between does nothing.
            if (!mViewActive) {
                mViewActive = true;
                Log.d("WWFTogether", "reset");
                // Frames load only while mDrawables is still null, so after the first load this
                // just sets the flag.
                getFrames();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //recycles bitmap icons in view
    public void release() {
        try {
            // Afterwards the helper cannot be used again, because any method that reaches mContext
            // or the views would hit null.
            mContext = null;
            mDrawables = null;
            mYear_1986 = null;
            mYear_1978 = null;
            mYear_1961a = null;
            mYear_1961 = null;
            mCircle = null;
            mImage = null;
            mYear_2000 = null;

            // The year ImageViews still hold these bitmaps, so this should run only once the
            // inflated view is no longer drawn.
            if (mBitmap1961 != null) {
                mBitmap1961.recycle();
            }
            if (mBitmap1961d != null) {
                mBitmap1961d.recycle();
            }
            if (mBitmap1978 != null) {
                mBitmap1978.recycle();
            }
            if (mBitmap1978d != null) {
                mBitmap1978d.recycle();
            }
            if (mBitmap1986 != null) {
                mBitmap1986.recycle();
            }
            if (mBitmap1986d != null) {
                mBitmap1986d.recycle();
            }
            if (mBitmap2000 != null) {
                mBitmap2000.recycle();
            }
            if (mBitmap2000d != null) {
                mBitmap2000d.recycle();
            }
            mBitmap2000d = null;
            mBitmap2000 = null;
            mBitmap1986d = null;
            mBitmap1986 = null;
            mBitmap1978d = null;
            mBitmap1978 = null;
            mBitmap1961d = null;
            mBitmap1961 = null;
            mDefaultIamage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //switch statements which update fact and year icons according to the selected index
    private void setSelection(int iTouchedIndex) {
        try {
            // Keeps the old selection for animate; the touch listener compares mCurrent with
            // mPrevious before animating.
            mPrevious = mCurrent;
            mCurrent = iTouchedIndex;
            // After the switch the circle glides to translationX = miCurrentIndex * 60 * ratio;
            // slot 3 at ratio 1.5 gives 270 px.
            switch (iTouchedIndex) {

                // Each case gives the chosen slot its plain bitmap and every other slot its _d
                // bitmap, then shows the fact with the same index, so getmLogoFacts must have at
                // least five entries.
                case 0:
                    miCurrentIndex = 0;
                    mYear_1961.setImageBitmap(mBitmap1961);
                    mYear_1961a.setImageBitmap(mBitmap1961d);
                    mYear_1978.setImageBitmap(mBitmap1978d);
                    mYear_1986.setImageBitmap(mBitmap1986d);
                    mYear_2000.setImageBitmap(mBitmap2000d);
                    mText.setText(mGiantPandaLogoMorphing.getmLogoFacts()[0]);
                    break;

                case 1:
                    miCurrentIndex = 1;
                    mYear_1961.setImageBitmap(mBitmap1961d);
                    mYear_1961a.setImageBitmap(mBitmap1961);
                    mYear_1978.setImageBitmap(mBitmap1978d);
                    mYear_1986.setImageBitmap(mBitmap1986d);
                    mYear_2000.setImageBitmap(mBitmap2000d);
                    mText.setText(mGiantPandaLogoMorphing.getmLogoFacts()[1]);
                    break;

                case 2:
                    miCurrentIndex = 2;
                    mYear_1961.setImageBitmap(mBitmap1961d);
                    mYear_1961a.setImageBitmap(mBitmap1961d);
                    mYear_1978.setImageBitmap(mBitmap1978);
                    mYear_1986.setImageBitmap(mBitmap1986d);
                    mYear_2000.setImageBitmap(mBitmap2000d);
                    mText.setText(mGiantPandaLogoMorphing.getmLogoFacts()[2]);
                    break;

                case 3:
                    miCurrentIndex = 3;
                    mYear_1961.setImageBitmap(mBitmap1961d);
                    mYear_1961a.setImageBitmap(mBitmap1961d);
                    mYear_1978.setImageBitmap(mBitmap1978d);
                    mYear_1986.setImageBitmap(mBitmap1986);
                    mYear_2000.setImageBitmap(mBitmap2000d);
                    mText.setText(mGiantPandaLogoMorphing.getmLogoFacts()[3]);
                    break;

                case 4:
                    miCurrentIndex = 4;
                    mYear_1961.setImageBitmap(mBitmap1961d);
                    mYear_1961a.setImageBitmap(mBitmap1961d);
                    mYear_1978.setImageBitmap(mBitmap1978d);
                    mYear_1986.setImageBitmap(mBitmap1986d);
                    mYear_2000.setImageBitmap(mBitmap2000);
                    mText.setText(mGiantPandaLogoMorphing.getmLogoFacts()[4]);
                    break;
            }

            //moves slider to the selected year
            //fades in the text associated with that year
            mCircle.animate().translationX(miCurrentIndex * (CIRCLE_WIDTH_AND_HEIGHT * mScreenWidthRatio));

            // The fact text fades in from transparent over 1000 ms on every selection.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(1000);
            mText.startAnimation(fadeIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //sets default selection for launching view
    private void setDefaultSelection() {
        // Same visual result as setSelection(0) but instant, with no circle animation and no fade,
        // and alpha forced to 1. It has no try block of its own, so errors go to its callers'
        // handlers.
        mPrevious = mCurrent;
        mCurrent = 0;
        miCurrentIndex = 0;
        mYear_1961.setImageBitmap(mBitmap1961);
        mYear_1961a.setImageBitmap(mBitmap1961d);
        mYear_1978.setImageBitmap(mBitmap1978d);
        mYear_1986.setImageBitmap(mBitmap1986d);
        mYear_2000.setImageBitmap(mBitmap2000d);
        // setX places the circle at the left end at once instead of animating it.
        mCircle.setX(0);
        mText.setText(mGiantPandaLogoMorphing.getmLogoFacts()[0]);
        mText.setAlpha(1);
    }

    //loads panda animation frames from file directory on a background thread
    private void getFrames() {
        // mLoadingFrames is set before the thread starts, so a second call while a load is
        // pending or running does not start another one.
        if (mDrawables == null && !mLoadingFrames) {
            mLoadingFrames = true;
            Thread animateThread = new Thread() {

                @Override
                public void run() {
                    try {
                        if (mDrawables == null) {
                            Log.d("WWFTogether", "loading frames...");
                            mLoadingFrames = true;
                            // Passes the count 241 and mImage's current size, which is 0 by 0 if
                            // the view has not been laid out yet, so reset should come after
                            // layout. The touch listener reads the field on the UI thread.
                            mDrawables = FileUtility.getAnimationDrawables(mContext, mFilePath, "/panda_logo_morph_", 241, mImage.getWidth(), mImage.getHeight());
                            Log.d("WWFTogether", "loaded frames");
                            mLoadingFrames = false;
                        }
                    } catch (Exception e) {
                        // Also cleared on failure, so a later reset can try again while mDrawables
                        // is still null.
                        mLoadingFrames = false;
                        e.printStackTrace();
                    }
                }
            };
            // Returns at once, so the first touches after reset may find mDrawables still null and
            // be ignored.
            animateThread.start();
        }
    }

    //plays the frames between the previous and current selection on the UI thread
    private void animate() {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            // Builds a new one-shot AnimationDrawable for each change and puts it in place of the
            // image's current drawable.
            @Override
            public void run() {

                try {
                    if (mDrawables != null && mDrawables.length > 0) {
                        AnimationDrawable frameAnimation = new AnimationDrawable();

                        // Example: mPrevious 4 and mCurrent 0 give iStart 240 and iEnd 0, so the
                        // backward loop adds frames 240 down to 1, which is 240 frames lasting
                        // 6000 ms at 25 ms each.
                        int iStart = mFrames[mPrevious];
                        int iEnd = mFrames[mCurrent];

                        // Forward plays from the old offset up to just before the new one: slot 1
                        // to slot 3 adds frames 59..172, which is 114 frames and 2850 ms.
                        if (mPrevious < mCurrent) {
                            for (int i = iStart; i < iEnd; i++) {
                                frameAnimation.addFrame(mDrawables[i], FRAME_TIME);
                            }
                        } else {
                            for (int i = iStart; i > iEnd; i--) {
                                frameAnimation.addFrame(mDrawables[i], FRAME_TIME);
                            }
                        }

                        // One-shot, so it stops on its last frame instead of looping.
                        frameAnimation.setOneShot(true);
                        mImage.setImageDrawable(frameAnimation);
                        frameAnimation.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //enables or disables paging of the parent pagers
    private void setParentPagingEnabled(boolean enabled) {
        // Expects mWWFViewPager's child 0 to be a WWFViewPager; the inner and outer pagers are
        // switched together.
        Log.d("WWFTogether", "parent locked " + enabled);
        ((WWFViewPager) mWWFViewPager.getChildAt(0)).setPagingEnabled(enabled);
        mWWFViewPager.setPagingEnabled(enabled);
    }

}
