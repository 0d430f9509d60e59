// Stand-in for AndEngine's Box2D extension (not available here): wraps a real Box2D World
// (libGDX gdx-box2d, whose native library Box2D.init() loads for the running platform). Each
// update steps the world by the frame time, then the physics connectors copy bodies onto shapes;
// contacts reach the ContactListener during the step.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import org.andengine.engine.handler.IUpdateHandler;

public class PhysicsWorld implements IUpdateHandler {

	static {
		Box2D.init();
	}

	public static final int VELOCITY_ITERATIONS_DEFAULT = 8;
	public static final int POSITION_ITERATIONS_DEFAULT = 8;

	protected final World mWorld;
	protected final PhysicsConnectorManager mPhysicsConnectorManager = new PhysicsConnectorManager();
	protected final int mVelocityIterations, mPositionIterations;
	private boolean mDisposed;

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep) {
		this(pGravity, pAllowSleep, VELOCITY_ITERATIONS_DEFAULT, POSITION_ITERATIONS_DEFAULT);
	}

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		mWorld = new World(pGravity, pAllowSleep);
		mVelocityIterations = pVelocityIterations;
		mPositionIterations = pPositionIterations;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!mDisposed) {
			mWorld.step(pSecondsElapsed, mVelocityIterations, mPositionIterations);
			mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
		}
	}

	/** Does nothing to the bodies (as in AndEngine); the connectors keep their state. */
	@Override
	public void reset() {
		mPhysicsConnectorManager.reset();
	}

	public PhysicsConnectorManager getPhysicsConnectorManager() {
		return mPhysicsConnectorManager;
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		mPhysicsConnectorManager.add(pPhysicsConnector);
	}

	public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		mPhysicsConnectorManager.remove(pPhysicsConnector);
	}

	public void clearPhysicsConnectors() {
		mPhysicsConnectorManager.clear();
	}

	public void setGravity(final Vector2 pGravity) {
		mWorld.setGravity(pGravity);
	}

	public Vector2 getGravity() {
		return mWorld.getGravity();
	}

	public void setContactListener(final ContactListener pListener) {
		mWorld.setContactListener(pListener);
	}

	public void setContinuousPhysics(final boolean pFlag) {
		mWorld.setContinuousPhysics(pFlag);
	}

	public void clearForces() {
		mWorld.clearForces();
	}

	public boolean isLocked() {
		return mWorld.isLocked();
	}

	public int getBodyCount() {
		return mWorld.getBodyCount();
	}

	// Box2D aborts the whole process on a world change during a step, so that is refused here.
	public Body createBody(final BodyDef pDef) {
		checkUnlocked();
		return mWorld.createBody(pDef);
	}

	public Joint createJoint(final JointDef pDef) {
		checkUnlocked();
		return mWorld.createJoint(pDef);
	}

	/** A body that is no longer in the world (destroyed before) is left alone: Box2D would crash. */
	public void destroyBody(final Body pBody) {
		checkUnlocked();
		final Array<Body> bodies = new Array<Body>();
		mWorld.getBodies(bodies);
		if (bodies.contains(pBody, true)) {
			mWorld.destroyBody(pBody);
		}
	}

	/** A joint that is no longer in the world (destroyed, or gone with its body) is left alone. */
	public void destroyJoint(final Joint pJoint) {
		checkUnlocked();
		final Array<Joint> joints = new Array<Joint>();
		mWorld.getJoints(joints);
		if (joints.contains(pJoint, true)) {
			mWorld.destroyJoint(pJoint);
		}
	}

	public boolean isDisposed() {
		return mDisposed;
	}

	/** Frees the native world; later updates do nothing. */
	public void dispose() {
		if (!mDisposed) {
			mDisposed = true;
			mWorld.dispose();
		}
	}

	private void checkUnlocked() {
		if (mWorld.isLocked()) {
			throw new IllegalStateException("The physics world cannot be changed during a step");
		}
	}
}
