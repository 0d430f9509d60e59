// Stand-in for AndEngine (not available here): a modifier that changes an item over time.
package org.andengine.util.modifier;

public interface IModifier<T> {

	/** Advances by at most pSecondsElapsed and returns the seconds actually used. */
	float onUpdate(float pSecondsElapsed, T pItem);

	boolean isFinished();

	boolean isAutoUnregisterWhenFinished();

	void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);
}
