// Stand-in for Rajawali 0.10 (not available here): a scene object with its transform, material, children and mesh data; it draws nothing.
package rajawali;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rajawali.materials.Material;

public class Object3D extends ATransformable3D {
	private final List<Object3D> mChildren = new CopyOnWriteArrayList<Object3D>();
	private Material mMaterial;
	private boolean mTransparent;
	private String mName;
	private float[] mVertices = new float[0];
	private int[] mIndices = new int[0];

	public Object3D() {
	}

	public Object3D(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setMaterial(Material material) {
		mMaterial = material;
	}

	public Material getMaterial() {
		return mMaterial;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public boolean isTransparent() {
		return mTransparent;
	}

	public void addChild(Object3D child) {
		mChildren.add(child);
	}

	public int getNumChildren() {
		return mChildren.size();
	}

	public Object3D getChildAt(int index) {
		return mChildren.get(index);
	}

	/** Vertex positions (x, y, z per vertex) and the triangle indices into them. */
	public void setData(float[] vertices, int[] indices) {
		mVertices = vertices;
		mIndices = indices;
	}

	public float[] getVertices() {
		return mVertices;
	}

	public int[] getIndices() {
		return mIndices;
	}
}
