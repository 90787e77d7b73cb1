package app.tile;

import com.google.protobuf.Internal;

/**
 * Accepts only numbers that map to a {@link GeometryType}.
 */
public final class GeomTypeVerifier implements Internal.EnumVerifier {

    public static final GeomTypeVerifier INSTANCE = new GeomTypeVerifier();

    @Override
    public boolean isInRange(final int number) {
        return GeometryType.fromNumber(number) != null;
    }

}
