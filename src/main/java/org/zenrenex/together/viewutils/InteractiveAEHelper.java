package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.NavigationBarHelper;
import org.zenrenex.together.PolarBearInteractive;
import org.zenrenex.together.R;
import org.zenrenex.together.entities.GorillaAggressionModel;
import org.zenrenex.together.entities.IDataModel;
import org.zenrenex.together.entities.JaguarJawPower;
import org.zenrenex.together.entities.PolarBearIce;
import org.zenrenex.together.entities.PolarBearStill;
import org.zenrenex.together.entities.RhinoSkin;
import org.zenrenex.together.interactives.GorillaAggression;
import org.zenrenex.together.interactives.JaguarJawInteractive;
import org.zenrenex.together.interactives.PolarBearStillInteractive;
import org.zenrenex.together.interactives.RhinoSkinVibration;
import org.zenrenex.together.listeners.IAnimalPanelListener;
import org.zenrenex.together.utils.AppUtils;
import org.zenrenex.together.widget.VerticalViewPager;
import org.zenrenex.together.widget.WWFViewPager;

/**Image with text
 *
 */
public class InteractiveAEHelper implements View.OnTouchListener{
    /**
     * Set to false when a tap starts the interactive; nothing in this class ever sets it back to
     * true.
     */
    boolean mIsViewActivated;

    IDataModel mInteractiveData;
    boolean mIsPortraitLoaded;
    private TextView mTextView;
    private ImageView mImageView;
    RelativeLayout mLayoutHolder;
    private Context mContext;
    private int mRow;
    private int mColumn;
    private interactiveTypes mCurrentInteractive;
    public static final String EXTRA_MODEL = "model";
    private SoundPool mClickSound;
    private int mClickSoundStreamId;
    private IAnimalPanelListener mAnimalPanelListener;
    private boolean isWhite;
    /**
     * Both animation values are instance fields, so each helper carries its own copy; with a zero
     * start delay the entry fade begins right away.
     */
    public final long LOAD_DELAY = 0;
    public final long ANIMATION_DURATION=500;
    private  boolean isAnimationRequired;
    private VerticalViewPager mWWFViewPager;
    private int mNumRows;

    public enum interactiveTypes {
        PolarBearIce, PolarBearStill, JaguarJawPower, GorillaWarn, RhinoSkin
    };

    /** Returns true if PolarBearIce is the current interactive
     * @return - Boolean
     */
    public boolean isPolarBearIce()
    {
        return (mCurrentInteractive == interactiveTypes.PolarBearIce);
    }

    /** Returns true if PolarBearStill is the current interactive
     * @return - Boolean
     */
    public boolean isPolarBearStill()
    {
        return (mCurrentInteractive == interactiveTypes.PolarBearStill);
    }

    public boolean isJaguarJawPower()
    {
        return (mCurrentInteractive == interactiveTypes.JaguarJawPower);
    }
    public boolean isGorillaWarn()
    {
        return (mCurrentInteractive == interactiveTypes.GorillaWarn);
    }
    public boolean isRhinoSkin()
    {
        return (mCurrentInteractive == interactiveTypes.RhinoSkin);
    }

    /**Returns the portrait's row number
     * @return
     */
    public int getRow(){
        return mRow;
    }
    /**Returns the portrait's column number
     * @return
     */
    public int getColumn(){
        return mColumn;
    }

    /**Creates UI for the interactive tile based on the type of the interactive tile required
     * @param context - The pointer to the context calling the function
     * @param parent - The parent view to which the interactive tile is to be added
     * @param mClickSound - The sound pool used to play the click sound
     * @param mClickSoundStreamId - The id of the click sound
     * @param type  - The type of the interactive
     * @param json - The json data source for the interactive tile
     * @param row - Row for the portrait card
     * @param column - Column for the portrait card
     * @param viewPager - The vertical pager whose paging is locked while the tile is pressed
     * @param numRows - Number of rows in the vertical pager
     */
    public void createUI(Context context, RelativeLayout parent,SoundPool mClickSound,int mClickSoundStreamId, NavigationBarHelper leftBar,
                         boolean isShareOpen, interactiveTypes type, IDataModel json, int row,
                         int column, VerticalViewPager viewPager, int numRows){

        //set data model for interactive
        mContext = context;
        this.mClickSound = mClickSound;
        this.mClickSoundStreamId = mClickSoundStreamId;
        mWWFViewPager = viewPager;
        mNumRows = numRows;
        try{

            // The context has to implement IAnimalPanelListener for the bar and share triangle to
            // animate. On a failed cast the listener stays null, and onResume and startActivity
            // then skip those animations.
            mAnimalPanelListener = (IAnimalPanelListener)context;
        }catch (Exception e){
            e.printStackTrace();
        }


        mRow = row;
        mColumn = column;
        mCurrentInteractive = type;
        mInteractiveData = json;

        //Create a logical layout in the form of a relative layout which holds the text and the circle
        mLayoutHolder = new RelativeLayout(context);
        mLayoutHolder.setGravity(Gravity.CENTER);
        // The holder spans the parent's full height but only wraps its width. The rule added below
        // centres it in the parent.
        parent.addView(mLayoutHolder,WWFViewPager.LayoutParams.WRAP_CONTENT,WWFViewPager.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLayoutHolder.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,-1);

        //Create text view that will form the title of the interactive
        mTextView = new TextView(context);
        mTextView.setId(R.id.button_interactive_text);

        Log.d("","ssssssssssize "+context.getResources().getDimension(R.dimen.interactive_load)/context.getResources().getDisplayMetrics().density);
        // getDimension returns pixels. Dividing by density turns that into a dip value, so the
        // text matches the dimen on every screen. For example, 48px at density 2.0 gives 24dip.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,context.getResources().getDimension(R.dimen.interactive_load)/context.getResources().getDisplayMetrics().density);
        mTextView.setGravity(Gravity.CENTER);
        //Create image view that will form the circular background of the interactive
        mImageView = new ImageView(context);
        mImageView.setId(R.id.button_interactive_circle);

        // Only GorillaWarn gets the dark-on-ice look. isWhite records the choice so onTouch can
        // restore the matching resting drawable.
        switch (mCurrentInteractive){
            case PolarBearIce:
            case PolarBearStill:
            case JaguarJawPower:
            case RhinoSkin:
                isWhite = true;
                mTextView.setTextColor(Color.WHITE);
                mImageView.setImageResource(R.drawable.white_circle);
                break;
            case GorillaWarn://ice
                isWhite=false;
                mTextView.setTextColor(Color.BLACK);
                mImageView.setImageResource(R.drawable.ice_circle);
                break;
        }


        AppUtils.setFont(context,mTextView,"fonts/agaramondproitalic.ttf");
        // The title is padded with one space on each side. If the model's load string is null, it
        // shows as the text "null".
        mTextView.setText(" "+getInteractiveString()+" ");

        //Adding the text view and the image view
        mLayoutHolder.addView(mTextView,WWFViewPager.LayoutParams.WRAP_CONTENT,WWFViewPager.LayoutParams.WRAP_CONTENT);
        mLayoutHolder.addView(mImageView,WWFViewPager.LayoutParams.WRAP_CONTENT,WWFViewPager.LayoutParams.WRAP_CONTENT);

        //validating the params of both the image and the text view
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();

        // Loading the circular background with default diameter as 191px
        params.width = (int)(AppUtils.getScreenWidthRatio((Activity)context)*191);
        params.height = (int)(AppUtils.getScreenWidthRatio((Activity)context)*191);

        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        // Keep the holder hidden and the flag set, so the first animate() call plays the entry
        // fade and scale.
        isAnimationRequired = true;

        //Making the logical layout invisible , since it will be animated later
        mLayoutHolder.setVisibility(View.GONE);


        //Setting touch listener for the image view
        mImageView.setOnTouchListener(this);
   }

    /** Animates the Navigation bar and share button triangle and function on each resume
     *
     */
    public void onResume(){
        try{
            // This path runs only after a tile has been shown, which means the user is returning
            // from an interactive. It brings back the bar, triangle and tile that startActivity
            // faded out.
            if(!isAnimationRequired&&mAnimalPanelListener!=null){
                mAnimalPanelListener.slideInNavigationBar(500);
                mAnimalPanelListener.fadeInShareTriangle(500);
                mImageView.animate().alpha(1).setDuration(600);
                mTextView.animate().alpha(1).setDuration(600);
            }
            // The listener is put back here because startActivity removed it to block repeat taps.
            mImageView.setOnTouchListener(this);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**Animates the interactive on entry of the portrait in view.
     *@param  context - The pointer to the context calling the function
     */
    public void animate(Context context)
    {

        // The entry animation plays once per reset() cycle. Later calls only make the holder
        // visible.
        if(isAnimationRequired){
            isAnimationRequired = false;
            ImageView circle = (ImageView)mLayoutHolder.findViewById(R.id.button_interactive_circle);

            Log.d("","in maimatee start");
            circle.setScaleX(0.7f);
            circle.setScaleY(0.7f);
            circle.setAlpha((float)0);

            circle.animate().setStartDelay(LOAD_DELAY).alpha((float) 1).scaleX(1).scaleY(1).setDuration(ANIMATION_DURATION).start();

            TextView tv = (TextView)mLayoutHolder.findViewById(R.id.button_interactive_text);
            tv.setAlpha((float)0);
            tv.animate().setStartDelay(LOAD_DELAY).alpha((float)1).setDuration(ANIMATION_DURATION).start();
        }else{
            Log.d("","some problem in animateee");
        }
        // This runs in both branches, so the tile is visible after any call.
        mLayoutHolder.setVisibility(View.VISIBLE);

    }

    /** Resets the interactive view,restores it to start state
     *
     */
    public void reset(){
        // The next animate() call will replay the entry animation.
        isAnimationRequired = true;
        mLayoutHolder.setVisibility(View.GONE);
    }

    /** Launches the interactive corresponding to the card user has clicked
     * @param context - The pointer to the context calling the function
     */
    private void visitInteractive(Context context) {
        Intent animalInteractive = null;
        switch (mCurrentInteractive){
            case PolarBearIce:
                animalInteractive = new Intent(context, PolarBearInteractive.class);
                break;
            case PolarBearStill:
                animalInteractive = new Intent(context, PolarBearStillInteractive.class);
                break;
            case JaguarJawPower:
                animalInteractive = new Intent(context, JaguarJawInteractive.class);
                break;
            case GorillaWarn:
                animalInteractive = new Intent(context, GorillaAggression.class);
                break;
            case RhinoSkin:
                animalInteractive = new Intent(context, RhinoSkinVibration.class);
                break;
        }
        // The model is attached under EXTRA_MODEL for the launched activity to read.
        animalInteractive.putExtra(EXTRA_MODEL, mInteractiveData);
        context.startActivity(animalInteractive);
    }

    /** Returns the load string of the interactive's data model
     * @return String corresponding to the interactive type that will form the interactive title
     */

    private String getInteractiveString() {
        // Each case casts the model to that type's entity. The caller must pass the model class
        // that matches the interactive type, or this throws ClassCastException.
        switch (mCurrentInteractive){
            case GorillaWarn:
                return ((GorillaAggressionModel) mInteractiveData).getLoad();
            case PolarBearIce:
                return ((PolarBearIce)mInteractiveData).getLoad();
            case PolarBearStill:
                return ((PolarBearStill)mInteractiveData).getLoad();
            case JaguarJawPower:
                return ((JaguarJawPower)mInteractiveData).getLoad();
            case RhinoSkin:
                return ((RhinoSkin)mInteractiveData).getLoad();
        }
        return null;
    }

    /**Starts the interactive activity of the current tile.
     * @param v - The view which has invoked the function call
     */
    public void startActivity (View v) {
        try{
            //stop listening for any touch events
            mIsViewActivated = false;
            // The touch listener is removed so more taps during the 500ms delay cannot queue a
            // second launch. onResume puts it back.
            v.setOnTouchListener(null);

            //Play sound
            if(mClickSound!=null){
                // Here mClickSoundStreamId is passed as SoundPool's sound id. Playback is full
                // volume on both channels with no loop.
                mClickSound.play(mClickSoundStreamId, 1, 1, 0, 0, 1);
            }

            //Animate the navigation bar and the share icon
            if(mAnimalPanelListener!=null){
                mAnimalPanelListener.slideOutnavigationBar(500);
                mAnimalPanelListener.fadeOutShareTriange(500);
                mImageView.animate().alpha(0).setDuration(500);
                mTextView.animate().alpha(0).setDuration(500);
            }

            //Schedule the transition into the interactive
            Runnable loadInteractive = new Runnable() {
                @Override
                public void run() {
                    visitInteractive(mContext);
                    mIsPortraitLoaded = true;
                }
            };
            // The 500ms delay matches the fade-out durations above, so the activity opens after
            // the tile has faded. The Handler is bound to the calling thread's looper.
            new Handler().postDelayed(loadInteractive, 500);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every event keeps the pressed state and the release on this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The argument means "enable paging". false locks the pagers while the finger is
                // down, and true unlocks them when the finger lifts or the gesture is cancelled.
                setParentPagingEnabled(false);
                if (!isWhite) {
                    mImageView.setImageResource(R.drawable.interactive_icon_black_pressed);
                    mTextView.setTextColor(Color.GRAY);
                } else {
                    mImageView.setImageResource(R.drawable.interactive_icon_white_pressed);
                    mTextView.setTextColor(Color.parseColor("#ffffff"));
                    // The white style shows its pressed state by halving the text's alpha, since
                    // the colour itself stays white.
                    mTextView.setAlpha((float) 0.5);
                }
                break;
            case MotionEvent.ACTION_UP:
                setParentPagingEnabled(true);
                if (!isWhite) {
                    mImageView.setImageResource(R.drawable.ice_circle);
                    mTextView.setTextColor(Color.BLACK);
                } else {
                    mImageView.setImageResource(R.drawable.white_circle);
                    mTextView.setTextColor(Color.WHITE);
                }
                mTextView.setAlpha((float) 1);
                startActivity(v);
                break;
            // A cancelled gesture also launches the interactive, the same as a normal release.
            case MotionEvent.ACTION_CANCEL:
                setParentPagingEnabled(true);
                if (!isWhite) {
                    mImageView.setImageResource(R.drawable.ice_circle);
                    mTextView.setTextColor(Color.BLACK);
                } else {
                    mImageView.setImageResource(R.drawable.white_circle);
                    mTextView.setTextColor(Color.WHITE);
                }
                mTextView.setAlpha((float) 1);
                startActivity(v);
                break;
        }
        return true;
    }

    private void setParentPagingEnabled(boolean enabled){
        try{
            mWWFViewPager.setPagingEnabled(enabled);
            // The first mNumRows children are cast to WWFViewPager. A missing or different child
            // is only logged, and the pagers already updated keep their new state.
            for(int i=0;i<mNumRows;i++){
                ((WWFViewPager)mWWFViewPager.getChildAt(i)).setPagingEnabled(enabled);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy(){
        // After this the pager reference is null, and a later setParentPagingEnabled call fails
        // inside its catch.
        mWWFViewPager = null;
    }
}
