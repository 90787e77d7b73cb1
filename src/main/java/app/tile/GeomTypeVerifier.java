package app.tile;

import com.google.protobuf.C_2;

/**
 * Accepts only numbers that map to a {@link GeometryType}.
 */
public final class GeomTypeVerifier implements C_2 {

    public static final GeomTypeVerifier INSTANCE = new GeomTypeVerifier();

    @Override
    public boolean a(final int number) {
        return GeometryType.fromNumber(number) != null;
    }

}
