package org.zenrenex.together.utils;

import static org.andengine.extension.physics.box2d.util.constants.PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

import android.content.Context;
import android.util.Xml;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.andengine.entity.shape.IAreaShape;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.math.MathUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Collision outlines of sprites, read from a shapes XML in the apk assets:
 *
 * <pre>
 * &lt;shapes&gt;
 * 	&lt;body name="bison"&gt;
 * 		&lt;polygon&gt;12,40 180,32 190,120 20,130&lt;/polygon&gt;
 * 		&lt;polygon&gt;...&lt;/polygon&gt;
 * 	&lt;/body&gt;
 * &lt;/shapes&gt;
 * </pre>
 *
 * Each polygon is convex with 3 to 8 points, given as x,y pairs in pixels of the sprite's image
 * (origin top-left, y downward), separated by spaces and/or commas.
 */
public class PhysicsEditorShapeLibrary {

	/** Box2D merges polygon points closer than this (metres) and rejects polygons left flat. */
	private static final float WELD_DISTANCE = 0.0025f;
	private static final int MAX_POLYGON_VERTICES = 8;

	/** Polygons of each body name, as flat x,y pixel arrays. */
	private final HashMap<String, List<float[]>> mBodies = new HashMap<String, List<float[]>>();

	/**
	 * Reads the shapes of assetPath (for example "shapes/jaguar.xml"). Bodies already read stay
	 * unless the file names them again.
	 */
	public void open(Context context, String assetPath) {
		try (InputStream in = context.getAssets().open(assetPath)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			List<float[]> polygons = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("body".equals(parser.getName())) {
					polygons = new ArrayList<float[]>();
					mBodies.put(parser.getAttributeValue(null, "name"), polygons);
				} else if ("polygon".equals(parser.getName()) && polygons != null) {
					polygons.add(parsePoints(parser.nextText()));
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read the shapes of " + assetPath, e);
		}
	}

	/**
	 * Builds a dynamic body with the polygons of the named shape, each a fixture with fixtureDef's
	 * density, friction, restitution, sensor flag and filter. The body is placed at the shape's
	 * scene centre with its rotation; the polygons follow the shape's size and scale (the outline
	 * is centred on the sprite, as a PhysicsConnector expects).
	 */
	public Body createBody(String name, IAreaShape shape, PhysicsWorld world, FixtureDef fixtureDef) {
		List<float[]> polygons = mBodies.get(name);
		if (polygons == null) {
			throw new IllegalArgumentException("No shape named " + name);
		}
		List<Vector2[]> outlines = new ArrayList<Vector2[]>();
		for (float[] points : polygons) {
			Vector2[] vertices = new Vector2[points.length / 2];
			for (int i = 0; i < vertices.length; i++) {
				vertices[i] = new Vector2((points[2 * i] - shape.getWidth() / 2) * shape.getScaleX() / PIXEL_TO_METER_RATIO_DEFAULT,
						(points[2 * i + 1] - shape.getHeight() / 2) * shape.getScaleY() / PIXEL_TO_METER_RATIO_DEFAULT);
			}
			if (!isSolid(vertices)) {
				throw new IllegalArgumentException("A polygon of shape " + name + " is too small or flat at this scale");
			}
			outlines.add(vertices);
		}
		float[] center = shape.getSceneCenterCoordinates();
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(center[0] / PIXEL_TO_METER_RATIO_DEFAULT, center[1] / PIXEL_TO_METER_RATIO_DEFAULT);
		bodyDef.angle = MathUtils.degToRad(shape.getRotation());
		Body body = world.createBody(bodyDef);
		for (Vector2[] vertices : outlines) {
			PolygonShape polygon = new PolygonShape();
			polygon.set(vertices);
			fixtureDef.shape = polygon;
			body.createFixture(fixtureDef);
			fixtureDef.shape = null;
			polygon.dispose();
		}
		return body;
	}

	private static float[] parsePoints(String text) {
		String[] numbers = text.trim().split("[\\s,]+");
		if (numbers.length % 2 != 0 || numbers.length < 6 || numbers.length > 2 * MAX_POLYGON_VERTICES) {
			throw new IllegalArgumentException("A polygon needs 3 to 8 x,y points: " + text);
		}
		float[] points = new float[numbers.length];
		for (int i = 0; i < numbers.length; i++) {
			points[i] = Float.parseFloat(numbers[i]);
		}
		return points;
	}

	/**
	 * Whether Box2D accepts the polygon: at least 3 points apart from each other and a non-zero
	 * area (Box2D would otherwise stop the whole process).
	 */
	private static boolean isSolid(Vector2[] vertices) {
		List<Vector2> distinct = new ArrayList<Vector2>();
		for (Vector2 vertex : vertices) {
			boolean close = false;
			for (Vector2 other : distinct) {
				close |= vertex.dst2(other) < WELD_DISTANCE * WELD_DISTANCE;
			}
			if (!close) {
				distinct.add(vertex);
			}
		}
		float doubleArea = 0;
		for (int i = 0; i < distinct.size(); i++) {
			Vector2 a = distinct.get(i), b = distinct.get((i + 1) % distinct.size());
			doubleArea += a.x * b.y - b.x * a.y;
		}
		return distinct.size() >= 3 && Math.abs(doubleArea) > 1e-5f;
	}
}
