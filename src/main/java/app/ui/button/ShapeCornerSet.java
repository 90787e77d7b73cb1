/*
 * Holds four corner sizes for one shape; the constructor takes them as top-left, bottom-right,
 * top-right, bottom-left, so callers must pass that order.
 */
package app.ui.button;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;

public final class ShapeCornerSet {

    /**
     * A shared corner size of zero pixels.
     */
    public static final AbsoluteCornerSize ZERO_CORNER = new AbsoluteCornerSize(0.0f);
    public final CornerSize topLeft;
    public final CornerSize bottomRight;
    public final CornerSize topRight;
    public final CornerSize bottomLeft;

    public ShapeCornerSet(CornerSize topLeft, CornerSize bottomRight, CornerSize topRight, CornerSize bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }
}
