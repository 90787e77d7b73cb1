package app.ui.button;

import n2.a_2;
import n2.c_2;

public final class ShapeCornerSet {

    public static final a_2 ZERO_CORNER = new a_2(0.0f);
    public final c_2 topLeft;
    public final c_2 bottomRight;
    public final c_2 topRight;
    public final c_2 bottomLeft;

    /**
     * Arguments come in the order top-left, bottom-right, top-right, bottom-left, not clockwise.
     */
    public ShapeCornerSet(c_2 topLeft, c_2 bottomRight, c_2 topRight, c_2 bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }
}
