// Stand-in for AndEngine's Box2D extension (not available here): fixture definitions, and box,
// circle and line bodies made from shapes. A body is placed at the shape's scene centre (pixels /
// 32) with the shape's scaled size and rotation.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.util.math.MathUtils;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

/**
 * Every method uses the fixed default of 32 pixels per metre; AndEngine also offers overloads of
 * these methods that take a pixel-to-meter ratio.
 */
public class PhysicsFactory {

	/** Boxes thinner than this (in pixels) are made this thin: Box2D aborts on a flat polygon. */
	private static final float MINIMUM_BOX_SIZE = 1;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		return createFixtureDef(pDensity, pElasticity, pFriction, false);
	}

	/**
	 * This overload is private here, while AndEngine's four-argument createFixtureDef with a
	 * sensor flag is public.
	 */
	private static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		return fixtureDef;
	}

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor,
			final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = createFixtureDef(pDensity, pElasticity, pFriction, pSensor);
		fixtureDef.filter.categoryBits = pCategoryBits;
		fixtureDef.filter.maskBits = pMaskBits;
		fixtureDef.filter.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape box = new PolygonShape();
		// AndEngine uses the scaled size as it is; here a shape 0 pixels wide still gets a
		// half-width of 0.5 / 32 = 0.015625 metres.
		box.setAsBox(Math.max(pAreaShape.getWidthScaled(), MINIMUM_BOX_SIZE) * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT,
				Math.max(pAreaShape.getHeightScaled(), MINIMUM_BOX_SIZE) * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT);
		return createBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, box);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.setRadius(pAreaShape.getWidthScaled() * 0.5f / PIXEL_TO_METER_RATIO_DEFAULT);
		return createBody(pPhysicsWorld, pAreaShape, pBodyType, pFixtureDef, circle);
	}

	/** A static edge between the line's two points in scene coordinates. */
	public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final Line pLine, final FixtureDef pFixtureDef) {
		final float[] start = pLine.convertLocalToSceneCoordinates(0, 0);
		final float[] end = pLine.convertLocalToSceneCoordinates(pLine.getX2() - pLine.getX(), pLine.getY2() - pLine.getY());
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		final Body body = pPhysicsWorld.createBody(bodyDef);
		final EdgeShape edge = new EdgeShape();
		edge.set(start[0] / PIXEL_TO_METER_RATIO_DEFAULT, start[1] / PIXEL_TO_METER_RATIO_DEFAULT, end[0] / PIXEL_TO_METER_RATIO_DEFAULT,
				end[1] / PIXEL_TO_METER_RATIO_DEFAULT);
		createFixture(body, pFixtureDef, edge);
		return body;
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pAreaShape, final BodyType pBodyType, final FixtureDef pFixtureDef,
			final Shape pShape) {
		final float[] center = pAreaShape.getSceneCenterCoordinates();
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(center[0] / PIXEL_TO_METER_RATIO_DEFAULT, center[1] / PIXEL_TO_METER_RATIO_DEFAULT);
		bodyDef.angle = MathUtils.degToRad(pAreaShape.getRotation());
		final Body body = pPhysicsWorld.createBody(bodyDef);
		createFixture(body, pFixtureDef, pShape);
		return body;
	}

	/** Adds a fixture of pShape with pFixtureDef's settings to pBody, then frees pShape. */
	private static void createFixture(final Body pBody, final FixtureDef pFixtureDef, final Shape pShape) {
		pFixtureDef.shape = pShape;
		try {
			pBody.createFixture(pFixtureDef);
		} finally {
			// AndEngine leaves the definition's shape pointing at the disposed shape; this stub
			// clears it.
			pFixtureDef.shape = null;
			pShape.dispose();
		}
	}
}
