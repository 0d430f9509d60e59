// Stand-in for AndEngine's Box2D extension (not available here): physics constants.
package org.andengine.extension.physics.box2d.util.constants;

public interface PhysicsConstants {

	/** Scene pixels per Box2D metre. */
	float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
