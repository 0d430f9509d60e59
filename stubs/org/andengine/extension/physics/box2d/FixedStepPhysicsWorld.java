// Stand-in for AndEngine's Box2D extension (not available here): steps the world in whole fixed
// steps (1 / stepsPerSecond), carrying the leftover frame time to the next update.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class FixedStepPhysicsWorld extends PhysicsWorld {

	private final float mTimeStep;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations,
			final int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		mTimeStep = 1.0f / pStepsPerSecond;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!isDisposed()) {
			mSecondsElapsedAccumulator += pSecondsElapsed;
			while (mSecondsElapsedAccumulator >= mTimeStep) {
				mWorld.step(mTimeStep, mVelocityIterations, mPositionIterations);
				mSecondsElapsedAccumulator -= mTimeStep;
			}
			mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
		}
	}
}
