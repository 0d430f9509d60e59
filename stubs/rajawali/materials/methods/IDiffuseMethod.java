// Stand-in for Rajawali 0.10 (not available here): a material's diffuse lighting model.
package rajawali.materials.methods;

public interface IDiffuseMethod {
}
