// Stand-in for Rajawali 0.10 (not available here): reads the vertices and faces of a Wavefront OBJ raw resource into Object3D meshes (one per o/g group); materials, normals and texture coordinates are skipped.
package rajawali.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import rajawali.Object3D;
import rajawali.materials.textures.TextureManager;

public class LoaderOBJ {
	private final Resources mResources;
	private final int mResourceId;
	private Object3D mRootObject;

	/**
	 * This stub neither keeps nor uses the texture manager. The real loader reads the OBJ's
	 * material library and loads the textures it names, none of which happens here.
	 */
	public LoaderOBJ(Resources resources, TextureManager textureManager, int resourceId) {
		mResources = resources;
		mResourceId = resourceId;
	}

	public LoaderOBJ parse() throws ParsingException {
		List<float[]> positions = new ArrayList<float[]>();
		List<String> names = new ArrayList<String>();
		List<List<Integer>> groups = new ArrayList<List<Integer>>();
		List<Integer> faces = null;
		BufferedReader reader = null;
		int lineNumber = 0;
		try {
			reader = new BufferedReader(new InputStreamReader(mResources.openRawResource(mResourceId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				String[] parts = line.trim().split("\\s+");
				String type = parts[0];
				if (type.equals("v")) {
					positions.add(new float[] { Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
							Float.parseFloat(parts[3]) });
				} else if (type.equals("o") || type.equals("g")) {
					faces = new ArrayList<Integer>();
					groups.add(faces);
					names.add(parts.length > 1 ? parts[1] : null);
				} else if (type.equals("f")) {
					if (faces == null) {
						faces = new ArrayList<Integer>();
						groups.add(faces);
						names.add(null);
					}
					int[] corners = new int[parts.length - 1];
					for (int i = 1; i < parts.length; i++) {
						int index = Integer.parseInt(parts[i].split("/")[0]);
						// Negative indices count back from the last vertex read.
						corners[i - 1] = index < 0 ? positions.size() + index : index - 1;
						if (corners[i - 1] < 0 || corners[i - 1] >= positions.size()) {
							throw new ParsingException("Bad vertex index on line " + lineNumber);
						}
					}
					// Polygons are split into a fan of triangles.
					for (int i = 1; i + 1 < corners.length; i++) {
						faces.add(corners[0]);
						faces.add(corners[i]);
						faces.add(corners[i + 1]);
					}
				}
			}
		} catch (IOException e) {
			throw new ParsingException("Could not read OBJ resource " + mResourceId, e);
		} catch (Resources.NotFoundException e) {
			throw new ParsingException("No OBJ resource " + mResourceId, e);
		} catch (RuntimeException e) {
			throw new ParsingException("Bad OBJ data on line " + lineNumber, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// nothing more to read
				}
			}
		}

		Object3D root = new Object3D();
		for (int g = 0; g < groups.size(); g++) {
			List<Integer> groupFaces = groups.get(g);
			if (groupFaces.isEmpty()) {
				continue;
			}
			// Each face corner gets its own vertex, as the OBJ loader does.
			float[] vertices = new float[groupFaces.size() * 3];
			int[] indices = new int[groupFaces.size()];
			for (int i = 0; i < groupFaces.size(); i++) {
				float[] p = positions.get(groupFaces.get(i));
				vertices[i * 3] = p[0];
				vertices[i * 3 + 1] = p[1];
				vertices[i * 3 + 2] = p[2];
				indices[i] = i;
			}
			Object3D child = new Object3D(names.get(g));
			child.setData(vertices, indices);
			root.addChild(child);
		}
		mRootObject = root.getNumChildren() == 1 ? root.getChildAt(0) : root;
		return this;
	}

	public Object3D getParsedObject() {
		return mRootObject;
	}
}
