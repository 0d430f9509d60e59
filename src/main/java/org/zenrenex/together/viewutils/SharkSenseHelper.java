/*
 * Builds a tappable "sense" button from a layout resource and opens SharkSenseActivity with the
 * given entity when it is released. The constructor loads a click sound into a one-stream
 * SoundPool, getSharkSenseView inflates the button and wires a touch listener that swaps between
 * normal and pressed images, and animateViews and resetViews show and hide it. getSharkSenseView
 * must run before animateViews or resetViews, because they use the layout it stores. onDestro
 * releases the sound and drops the context.
 */
package org.zenrenex.together.viewutils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.SharkSenseActivity;
import org.zenrenex.together.entities.SharkSenseEntity;
import org.zenrenex.together.utils.AppUtils;

/**
 * shark sense button helper
 * 
 */
public class SharkSenseHelper {
    /**
     * Delay in milliseconds that animateViews waits before starting the zoom-in.
     */
    private static final int      TIME_OUT = 500;
    private ImageView             mSenseBtnPress;
    private ImageView             mSenseCircle;
    private TextView              mSenseTextView;
    private Context               mContext;
    private SharkSenseEntity      mSharkSenseEntity;
    private RelativeLayout        mRelativeLayout;
    /**
     * One-stream pool for the click clip; mClickSoundId is the id that load returns and play
     * expects.
     */
    private SoundPool             mClickSound;
    private int                   mClickSoundId;

    /**
     * constructor for the shark sense button helper; preloads the click sound.
     * 
     * @param context
     * @param senseEntity
     */
    public SharkSenseHelper(Context context, SharkSenseEntity senseEntity) {
        mContext = context;
        mSharkSenseEntity = senseEntity;
        mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Loading here means the release branch can play the clip that is already in the pool.
        mClickSoundId = mClickSound.load(mContext, R.raw.wwf_close_go, 1);
    }

    /**
     * inflates the shark sense button layout
     * 
     * @return the button layout
     */
    public RelativeLayout getSharkSenseView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the caller must add the returned layout to its own view
        // hierarchy.
        mRelativeLayout = (RelativeLayout) layoutInflater. inflate(R.layout.shark_sense_btn_layout, null);
        mSenseTextView = (TextView) mRelativeLayout. findViewById(R.id.txt_sense);
        AppUtils.setFont(mContext, mSenseTextView, "fonts/agaramondproitalic.ttf");
        mSenseCircle = (ImageView) mRelativeLayout. findViewById(R.id.sense_circle);
        mSenseBtnPress = (ImageView) mRelativeLayout. findViewById(R.id.sense_circle_press);
        mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {

                // On press the text and circle are hidden and the pressed image shown; up or
                // cancel reverses this.
                case MotionEvent.ACTION_DOWN:
                    mSenseTextView.setVisibility(View.GONE);
                    mSenseCircle.setVisibility(View.GONE);
                    mSenseBtnPress.setVisibility(View.VISIBLE);
                    // The pool is null only after onDestro has released it, so a touch then builds
                    // a new pool.
                    if (mClickSound == null) {
                        mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                        mClickSoundId = mClickSound.load(v.getContext(), R.raw.wwf_close_go, 1);
                        mClickSound.play(mClickSoundId, 1, 1, 1, 0, 1f);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                	if (mClickSound == null) {
                        mClickSound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                        mClickSoundId = mClickSound.load(v.getContext(), R.raw.wwf_close_go, 1);
                        mClickSound.play(mClickSoundId, 1, 1, 1, 0, 1f);
                    } else {
                        mClickSound.play(mClickSoundId, 1, 1, 1, 0, 1f);
                    }
                    Intent i = new Intent(v.getContext(), SharkSenseActivity.class);
                    // The entity travels under the key "sharksenseEntity", which
                    // SharkSenseActivity must read with the same key.
                    i.putExtra("sharksenseEntity", mSharkSenseEntity);
                    v.getContext().startActivity(i);
                    ((Activity)v.getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    mSenseTextView.setVisibility(View.VISIBLE);
                    mSenseCircle.setVisibility(View.VISIBLE);
                    mSenseBtnPress.setVisibility(View.GONE);
                    break;
                // A cancel restores the normal look without playing the sound or starting the
                // activity.
                case MotionEvent.ACTION_CANCEL:
                	mSenseTextView.setVisibility(View.VISIBLE);
                    mSenseCircle.setVisibility(View.VISIBLE);
                    mSenseBtnPress.setVisibility(View.GONE);
                    break;
                }
                // Returning true consumes the down event, which is what lets this view receive the
                // matching up or cancel.
                return true;
            }
        });
        return mRelativeLayout;
    }

    /**
     * Scales the circle from 0.7 to full size and fades the text from 0.6 to full alpha together
     * over 500 ms, then makes the whole layout visible.
     */
    private void zoomInSenseBtn() {
        ImageView senseCircle = (ImageView) mRelativeLayout. findViewById(R.id.sense_circle);
        TextView senseTxt = (TextView) mRelativeLayout. findViewById(R.id.txt_sense);
        ObjectAnimator scaleAnimateX = ObjectAnimator. ofFloat(senseCircle, "scaleX", .7f, 1.0f);
        ObjectAnimator scaleAnimateY = ObjectAnimator. ofFloat(senseCircle, "scaleY", .7f, 1.0f);
        ObjectAnimator fadeIn = ObjectAnimator. ofFloat(senseTxt, "alpha", 0.6f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet. playTogether(fadeIn, scaleAnimateX, scaleAnimateY);
        animSet.setDuration(500);
        animSet.start();
        mRelativeLayout.setVisibility(View.VISIBLE);
    }

    public void animateViews() {
        // The Handler binds to the calling thread's looper, so this should be called on the UI
        // thread so that the zoom runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                zoomInSenseBtn();
            }

        }, TIME_OUT);
    }
    /**
     * Hides the button; a later animateViews makes it visible again through zoomInSenseBtn.
     */
    public void resetViews(){
    	mRelativeLayout.clearAnimation();
    	mRelativeLayout.setVisibility(View.GONE);
    }
    public void onDestro() {
        mContext = null;
        // Releasing frees the pool's native resources, and setting the field to null lets a later
        // touch rebuild the pool.
        if (mClickSound != null) {
            mClickSound.release();
            mClickSound = null;
        }
    }
}
