/*
 * Adds an empty centred layout and a visible restart button to a given RelativeLayout, and tapping
 * the button opens the RhinoSkinVibration activity. A tap plays the supplied click sound, hides
 * the left navigation bar, closes the share panel through AnimalPanelActivity when isShareOpen was
 * true, and launches the activity after LOAD_DELAY.
 */
package org.zenrenex.together.viewutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import org.zenrenex.together.AnimalPanelActivity;
import org.zenrenex.together.NavigationBarHelper;
import org.zenrenex.together.R;
import org.zenrenex.together.interactives.RhinoSkinVibration;
import org.zenrenex.together.utils.AppUtils;

public class RhinoSkinVibrationHelper
{
	boolean mIsViewActivated;
	boolean mIsPortraitLoaded;
	/**
	 * Delay in milliseconds between the tap and the launch.
	 */
	public final long LOAD_DELAY = 300;

	public RhinoSkinVibrationHelper()
	{

	}

	/**
	 * The click listener captures all the arguments; isShareOpen is a copy taken at this call, so
	 * later changes to the share state are not seen.
	 */
	public void createUI(final Context context, RelativeLayout viewGroup, final MediaPlayer clickMP, final NavigationBarHelper leftBar, final boolean isShareOpen)
	{
		LinearLayout staticImageLayout = new LinearLayout(context);
		staticImageLayout.setGravity(Gravity.CENTER);
		staticImageLayout.setOrientation(LinearLayout.VERTICAL);

		LayoutParams staticImageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		viewGroup.addView(staticImageLayout, staticImageLayoutParams);
		LayoutParams imageGroupParams = (RelativeLayout.LayoutParams) staticImageLayout.getLayoutParams();
		imageGroupParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView restartInteractive = new TextView(context);
		restartInteractive.setId(R.id.jaguar_restart);
		restartInteractive.setTextSize(30);
		restartInteractive.setGravity(Gravity.CENTER);
		restartInteractive.setTextColor(Color.WHITE);
		restartInteractive.setBackgroundResource(R.drawable.white_circle);
		AppUtils.setFont(context, restartInteractive, "fonts/agaramondproitalic.ttf");
		LayoutParams restartInteractiveParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		viewGroup.addView(restartInteractive,restartInteractiveParams);
		RelativeLayout.LayoutParams restartParams = (RelativeLayout.LayoutParams) restartInteractive.getLayoutParams();
		restartParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		restartInteractive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mIsViewActivated = false;
				clickMP.start();
				leftBar.hideLeftNavigation();
				Log.d("", "ssssssssssssssssshare " + isShareOpen);
				// The cast requires the context to be an AnimalPanelActivity whenever isShareOpen
				// is true.
				if (isShareOpen)
				{
					((AnimalPanelActivity) context).onClickShareIcon();
				}
				
				Runnable loadInteractive = new Runnable() {
					@Override
					public void run()
					{
						visitInteractive(context);
						mIsPortraitLoaded = true;
					}
				};
				
				// new Handler() uses the looper of the thread handling the click, so the launch
				// runs on the UI thread 300 ms after the tap.
				Handler handler = new Handler();
				handler.postDelayed(loadInteractive, LOAD_DELAY);
				
			}
		});

	}


	private void visitInteractive(Context context)
	{
		Intent gorillaInteractive = new Intent(context, RhinoSkinVibration.class);
		context.startActivity(gorillaInteractive);
	}
}
