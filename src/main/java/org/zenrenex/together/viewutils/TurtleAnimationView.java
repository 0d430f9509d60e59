/*
 * Draws a scrolling underwater background with turtle bitmaps on top, positioned by an offset
 * play_frame that starts at the screen height. loadAnimation must run first: it scales each
 * species' points and ranges to the screen, decodes one bitmap per species from a fixed list, and
 * computes per-pixel deltas. startAnimation or upDateView sets a start flag. The next onDraw
 * resets the offset, switches to playing and requests another draw, which paints the background
 * and every turtle whose range overlaps the screen.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.util.ArrayList;

import org.zenrenex.together.R;
import org.zenrenex.together.entities.TurtleAnimationSpeciesItem;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.utils.FileUtility;

public class TurtleAnimationView extends ImageView {

    /**
     * Pixels the offset moves per draw, times the width ratio; at 0 the offset and the turtle
     * positions stay fixed.
     */
    private static final float TURTLE_ANIM_SCROLL_SPEED = 0;
    private static final int DELAY = 100;

    private static final String TAG = "AnimationTest:AnimationView";

    private Context mContext = null;
    private boolean mIsPlaying = false;
    private boolean mStartPlaying = false;
    private float mHeight;
    private float mHeightRaio;
    private ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
    private int play_frame = 0;
    private long last_tick = 0;
    private ArrayList<TurtleAnimationSpeciesItem> mSpecieList;
    private int mDirection = 1;
    private String pathName = "/animals/marine_turtle/water";

    private Bitmap mBackgroundBitmap;
    private float mWidthRatio;

    /**
     * Casts the context to Activity for the screen metrics, so this view must be created with an
     * Activity context.
     */
    public TurtleAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHeight = AppUtils.getScreenHeight((Activity) mContext);
        AppUtils.getScreenWidth((Activity) mContext);
        mHeightRaio = AppUtils.getScreenHeightRatio((Activity) mContext);
        mWidthRatio = AppUtils.getScreenWidthRatio((Activity) mContext);
        play_frame = (int) mHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBackgroundBitmap = FileUtility.getBitmap(mContext, pathName);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw called");

        if (mStartPlaying) {
            play_frame = (int) mHeight;
            mStartPlaying = false;
            mIsPlaying = true;
            postInvalidate();
        } else if (mIsPlaying) {
            Log.d(TAG, "Updating.....");
            // Directions 0 and 1 draw the same frame; any other value draws nothing.
            switch (mDirection) {
                case 0:
                case 1:
                    // Draw the background and the turtle
                    play_frame -= mWidthRatio * TURTLE_ANIM_SCROLL_SPEED; // Speed of backgroud and turtle
                    canvas.drawBitmap(mBackgroundBitmap, 0, play_frame - 40, null);
                    // Draw all the turtle
                    for (int i = 0; i < mSpecieList.size(); i++) {
                        // A turtle is drawn only if its scaled range, shifted by the offset,
                        // overlaps 0 to mHeight. Example: with height 1920 and offset 1920, a
                        // range starting at 0 passes the first test but one starting at 10 fails
                        // it.
                        if ((mSpecieList.get(i).getRange()[0] + play_frame <= mHeight)
                                && (mSpecieList.get(i).getRange()[1] + play_frame >= 0)) {
                            // Update Turtle position
                            float top = mSpecieList.get(i).getSartPoint()[1] + mSpecieList.get(i).getDeltaX()
                                    * TURTLE_ANIM_SCROLL_SPEED * mWidthRatio * (play_frame + mSpecieList.get(i).getSartPoint()[1]);
                            float left = mSpecieList.get(i).getSartPoint()[0] + mSpecieList.get(i).getDeltaX()
                                    * TURTLE_ANIM_SCROLL_SPEED * mWidthRatio * (play_frame + mSpecieList.get(i).getSartPoint()[0]);
                            canvas.drawBitmap(mBitmapList.get(i), left, top, null);
                            mSpecieList.get(i).getPath();

                        }
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Only ten drawables exist, so a list of more than ten species throws. Start and end Y become
     * screen height plus the scaled value; height 1920, ratio 1.5 and Y -200 give 1620. Each delta
     * is the scaled end-minus-start distance divided by the scaled range length.
     */
    public void loadAnimation(ArrayList<TurtleAnimationSpeciesItem> species) {
        mSpecieList = species;
        final int[] SpecieDrawables = {R.drawable.marine_turtle_dive1, R.drawable.marine_turtle_dive2, R.drawable.marine_turtle_dive3,
                R.drawable.marine_turtle_dive4, R.drawable.marine_turtle_dive5, R.drawable.marine_turtle_dive6, R.drawable.marine_turtle_dive7,
                R.drawable.marine_turtle_dive8, R.drawable.marine_turtle_dive9, R.drawable.marine_turtle_dive10,
        };

        // Initialize every turtle
        for (int i = 0; i < mSpecieList.size(); i++) {
            // Scale the points and ranges to the screen
            TurtleAnimationSpeciesItem item = mSpecieList.get(i);
            float[] temp = item.getEndPoint();
            temp[0] = temp[0] * mWidthRatio;
            temp[1] = mHeight + temp[1] * mWidthRatio;
            mSpecieList.get(i).setEndPoint(temp);

            temp = item.getSartPoint();
            temp[0] = temp[0] * mWidthRatio;
            temp[1] = mHeight + temp[1] * mWidthRatio;
            mSpecieList.get(i).setStartPoint(temp);

            Bitmap tempBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), SpecieDrawables[i]), (int) mSpecieList.get(i).getSartPoint()[0],
                    (int) mSpecieList.get(i).getSartPoint()[0], false);
            mBitmapList.add(tempBitmap);

            temp = item.getRange();
            temp[0] = temp[0] * mWidthRatio;
            temp[1] = temp[1] * mWidthRatio;
            mSpecieList.get(i).setRange(temp);
            mSpecieList.get(i).setDeltaX((mSpecieList.get(i).getEndPoint()[0] - mSpecieList.get(i).getSartPoint()[0])
                    / (mSpecieList.get(i).getRange()[1] - mSpecieList.get(i).getRange()[0]));
            mSpecieList.get(i).setDeltaY((mSpecieList.get(i).getEndPoint()[1] - mSpecieList.get(i).getSartPoint()[1])
                    / (mSpecieList.get(i).getRange()[1] - mSpecieList.get(i).getRange()[0]));
        }


    }

    public void startAnimation() {
        mStartPlaying = true;
    }


    /**
     * Stores the direction and raises the start flag, so the next draw restarts from the screen
     * height.
     */
    public void upDateView(int direction) {
        mDirection = direction;
        postInvalidate();
        mStartPlaying = true;
    }

}
