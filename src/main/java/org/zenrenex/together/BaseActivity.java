package org.zenrenex.together;

import android.app.Activity;

import org.zenrenex.together.utils.AudioUtils;

/**
 * Base of the app's screens: pauses the background music when the app leaves the screen and
 * resumes it on return, and redraws the navigation bar of the screens that have one.
 */
public class BaseActivity extends Activity {

	/** Created by the subclasses that show the navigation bar, after setContentView. */
	protected NavigationBarHelper mNavigationBarHelper;

	@Override
	protected void onResume() {
		super.onResume();

		if (mNavigationBarHelper != null) {
			mNavigationBarHelper.drawAudioState();
			mNavigationBarHelper.resetAnimalIconState();
		}

		AudioUtils.checkForAudioResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AudioUtils.checkForAudioPause(this);
	}
}
