// Stands in for Material's path-based shape clipping delegate.
package shape;

public class PathClipDelegate extends ShapeClipDelegate {
}
