// Stand-in for AndEngine (not available here): loads sounds from the apk assets or from files.
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {

	/** Throws IOException when the asset cannot be opened. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		return new Sound(pSoundManager, pSoundManager.getSoundPool().load(pContext.getAssets().openFd(pAssetPath), 1));
	}

	public static Sound createSoundFromPath(final SoundManager pSoundManager, final String pPath) throws IOException {
		return new Sound(pSoundManager, pSoundManager.getSoundPool().load(pPath, 1));
	}
}
