// Stand-in for Rajawali 0.10 (not available here): the specular lighting models and their settings.
package rajawali.materials.methods;

public final class SpecularMethod {
	private SpecularMethod() {
	}

	public static final class Phong implements ISpecularMethod {
		private float mShininess = 96;
		private float mIntensity = 1;

		public void setShininess(float shininess) {
			mShininess = shininess;
		}

		public float getShininess() {
			return mShininess;
		}

		public void setIntensity(float intensity) {
			mIntensity = intensity;
		}

		public float getIntensity() {
			return mIntensity;
		}
	}
}
