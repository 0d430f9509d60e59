/*
 * Draws a jaguar-jaw tile as a centred vertical chain of image links plus a hidden restart image,
 * and launches JaguarJawInteractive when started. startAction uses two flags: one blocks repeated
 * starts until resetAction or the restart image clears it, and one records that a first delayed
 * launch has run, so later starts skip the delay. The context passed to createUI and startAction
 * must be an Activity showing these views.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.zenrenex.together.R;
import org.zenrenex.together.interactives.JaguarJawInteractive;

public class JaguarJawHelper {
    /**
     * Set when a start is accepted; while true, startAction does nothing.
     */
    boolean mIsViewActivated;

    /**
     * Set by the first delayed launch; from then on startAction launches at once.
     */
    boolean mIsPortraitLoaded;
    public final long LOAD_DELAY = 1200;
    public void resetAction()
    {
        mIsViewActivated = false;
    }
    public void startAction(final Context context)
    {
        if (mIsViewActivated == false) {
            Runnable loadInteractive = new Runnable() {
                @Override
                public void run() {

                    visitInteractive(context);
                    mIsPortraitLoaded = true;
                    // Swap the static chain for the restart button once the interactive has started
                    Runnable changeInteractive = new Runnable() {
                        @Override
                        public void run() {
                            ImageView jawPowerLink = (ImageView) ((Activity)context).findViewById(R.id.jaguar_restart);
                            jawPowerLink.setVisibility(View.VISIBLE);
                            (((Activity)context).findViewById(R.id.jaguar_jaw_static_chain)).setVisibility(View.GONE);
                        }
                    };
                    // On a first start, the activity opens 1200 ms after the call and the chain is
                    // swapped for the restart image at 2400 ms.
                    new Handler().postDelayed(changeInteractive, LOAD_DELAY);
                }
            };
            mIsViewActivated = true;


            // A later start swaps the views immediately and launches without waiting.
            if (mIsPortraitLoaded) {
                ((Activity)context).findViewById(R.id.jaguar_jaw_static_chain).setVisibility(View.GONE);
                ImageView jawPowerLink = (ImageView) ((Activity)context).findViewById(R.id.jaguar_restart);
                jawPowerLink.setVisibility(View.VISIBLE);
                visitInteractive(context);

            } else {
                new Handler().postDelayed(loadInteractive, LOAD_DELAY);
            }
        }
    }
    private void visitInteractive(Context context) {
        Intent jagFlex = new Intent(context, JaguarJawInteractive.class);

        context.startActivity(jagFlex);
    }


    public void createUI(final Context context, RelativeLayout parent)
    {
        LinearLayout chain = new LinearLayout(context);
        chain.setId(R.id.jaguar_jaw_static_chain);
        chain.setGravity(Gravity.CENTER);
        chain.setOrientation(LinearLayout.VERTICAL);

        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the chain fills the parent's height.
        parent.addView(chain,-2,-1);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chain.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        ImageView chainLink;
        for(int i=0;i<20;i++)
        {
            chainLink = new ImageView(context);
            // Even indexes use the first link drawable and odd ones the second, so the 20 links
            // alternate.
            chainLink.setImageResource(i%2 == 0?R.drawable.jaguar_chainlink1:R.drawable.jaguar_chainlink2);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,-2);
            params.gravity = Gravity.CENTER;
            // The negative top margin makes each link overlap the one above.
            params.topMargin = -21;
            chain.addView(chainLink,params);
        }

        ImageView jawPowerLink = new ImageView(context);
        jawPowerLink.setImageResource(R.drawable.jaguar_jaw_power);
        jawPowerLink.setId(R.id.jaguar_restart);
        // Stays hidden until a start shows it in place of the chain.
        jawPowerLink.setVisibility(View.GONE);
        parent.addView(jawPowerLink,-2,-2);
        layoutParams = (RelativeLayout.LayoutParams) jawPowerLink.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        jawPowerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared first so that startAction passes its guard and relaunches.
                mIsViewActivated = false;
                startAction(context);
            }
        });

    }

    public JaguarJawHelper() {
    }
}
