// Stands in for Material's rounded-rectangle shape clipping delegate.
package shape;

import android.graphics.RectF;

import com.google.android.material.shape.ShapeAppearanceModel;

public class RoundRectClipDelegate extends ShapeClipDelegate {
    public ShapeAppearanceModel shapeAppearance;
    public final RectF maskBounds = new RectF();
    public float cornerRadius;
}
