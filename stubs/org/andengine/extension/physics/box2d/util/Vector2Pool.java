// Stand-in for AndEngine's Box2D extension (not available here): a pool of reusable Vector2s.
package org.andengine.extension.physics.box2d.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayDeque;

public class Vector2Pool {

	private static final ArrayDeque<Vector2> POOL = new ArrayDeque<Vector2>();

	public static synchronized Vector2 obtain() {
		final Vector2 vector = POOL.poll();
		return vector == null ? new Vector2() : vector.set(0, 0);
	}

	public static Vector2 obtain(final Vector2 pCopyFrom) {
		return obtain().set(pCopyFrom);
	}

	public static Vector2 obtain(final float pX, final float pY) {
		return obtain().set(pX, pY);
	}

	public static synchronized void recycle(final Vector2 pVector2) {
		if (pVector2 == null) {
			throw new IllegalArgumentException("Cannot recycle null item!");
		}
		POOL.push(pVector2);
	}
}
