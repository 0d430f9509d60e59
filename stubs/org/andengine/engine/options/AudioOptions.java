// Stand-in for AndEngine (not available here): audio options; the engine's SoundManager is only
// available when sound is needed.
package org.andengine.engine.options;

public class AudioOptions {

	private boolean mNeedsSound;

	public boolean needsSound() {
		return mNeedsSound;
	}

	public AudioOptions setNeedsSound(final boolean pNeedsSound) {
		mNeedsSound = pNeedsSound;
		return this;
	}
}
