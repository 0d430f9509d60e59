// Stand-in for Rajawali 0.10 (not available here): the diffuse lighting models.
package rajawali.materials.methods;

public final class DiffuseMethod {
	private DiffuseMethod() {
	}

	public static final class Lambert implements IDiffuseMethod {
	}
}
