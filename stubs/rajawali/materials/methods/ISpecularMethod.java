// Stand-in for Rajawali 0.10 (not available here): a material's specular lighting model.
package rajawali.materials.methods;

public interface ISpecularMethod {
}
