// Stands in for Material's shape clipping delegate (the path a shapeable view clips to).
package shape;

import android.graphics.Path;

public abstract class ShapeClipDelegate {
    public final Path shapePath = new Path();
}
