// Stand-in for AndEngine (not available here): finished state, auto-unregistration and the
// onModifierFinished hook of modifiers.
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {

	private boolean mFinished;
	private boolean mAutoUnregisterWhenFinished = true;

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	/** Marks the modifier finished, then calls onModifierFinished(pItem). */
	protected final void markFinished(final T pItem) {
		mFinished = true;
		onModifierFinished(pItem);
	}

	/** Called once, when the modifier has finished on pItem. */
	protected void onModifierFinished(final T pItem) {
	}
}
