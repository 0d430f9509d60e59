/*
 * Adds a placeholder layout and a hidden restart button to a given RelativeLayout, and opens
 * PolarBearStillInteractive after a delay. The first startAction waits LOAD_DELAY, opens the
 * interactive, then after another LOAD_DELAY hides the placeholder and shows the restart button.
 * Later calls swap the views at once and open the interactive without delay. mIsViewActivated
 * blocks repeat launches until resetAction or the restart button clears it. The context must be
 * the Activity that hosts the views, since they are looked up by id through it.
 */
package org.zenrenex.together.viewutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import org.zenrenex.together.R;
import org.zenrenex.together.interactives.PolarBearStillInteractive;
import org.zenrenex.together.utils.AppUtils;

public class PolarBearStillHelper
{
	boolean mIsViewActivated;
	boolean mIsPortraitLoaded;
	/**
	 * Delay in milliseconds, used both for the first launch and for the view swap that follows it.
	 */
	public final long LOAD_DELAY = 1200;

	public PolarBearStillHelper()
	{

	}

	public void createUI(final Context context, RelativeLayout viewGroup)
	{
		LinearLayout staticImageLayout = new LinearLayout(context);
		// startAction finds this layout and the restart button by these ids through the activity.
		staticImageLayout.setId(R.id.jaguar_jaw_static_chain);
		staticImageLayout.setGravity(Gravity.CENTER);
		staticImageLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams staticImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		viewGroup.addView(staticImageLayout, staticImageLayoutParams);
		LayoutParams imageGroupParams = (RelativeLayout.LayoutParams) staticImageLayout.getLayoutParams();
		imageGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView restartInteractive = new TextView(context);
		restartInteractive.setId(R.id.jaguar_restart);
		restartInteractive.setTextSize(30);
		restartInteractive.setVisibility(View.GONE);
		restartInteractive.setGravity(Gravity.CENTER);
		restartInteractive.setTextColor(Color.BLACK);
		restartInteractive.setBackgroundResource(R.drawable.ice_circle);
		AppUtils.setFont(context, restartInteractive, "fonts/agaramondproitalic.ttf");
		LayoutParams restartInteractiveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		viewGroup.addView(restartInteractive,restartInteractiveParams);
		RelativeLayout.LayoutParams restartParams = (RelativeLayout.LayoutParams) restartInteractive.getLayoutParams();
		restartParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		restartInteractive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Clears the guard so that the startAction call which follows launches again.
				mIsViewActivated = false;
				startAction(context);
			}
		});

	}

	public void resetAction()
	{
		mIsViewActivated = false;
	}

	public void startAction(final Context context)
	{
		if (!mIsViewActivated)
		{
			Runnable loadInteractive = new Runnable() {
				@Override
				public void run()
				{
					visitInteractive(context);
					// Set after the first launch, so later starts skip the delay.
					mIsPortraitLoaded = true;
					
					Runnable changeInteractive = new Runnable()
					{
						@Override
						public void run() {

							((Activity) context).findViewById(R.id.jaguar_restart).setVisibility(View.VISIBLE);
							((Activity) context).findViewById(R.id.jaguar_jaw_static_chain).setVisibility(View.GONE);
						}
					};
					
					// swap to the restart view once the interactive has opened
					Handler handler = new Handler();
					handler.postDelayed(changeInteractive, LOAD_DELAY);
				}
			};
			// Set before any delay, so calls made while a launch is pending are ignored.
			mIsViewActivated = true;

			if (mIsPortraitLoaded)
			{
				((Activity) context).findViewById(R.id.jaguar_jaw_static_chain).setVisibility(View.GONE);
				((Activity) context).findViewById(R.id.jaguar_restart).setVisibility(View.VISIBLE);
				visitInteractive(context);
			}
			else
			{
				// new Handler() binds to the calling thread's looper, so startAction must run on a
				// thread that has one, normally the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(loadInteractive, LOAD_DELAY);
			}
		}
	}

	private void visitInteractive(Context context)
	{
		Intent intent = new Intent(context, PolarBearStillInteractive.class);
		context.startActivity(intent);
	}
}
