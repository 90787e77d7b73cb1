package app.tile;

/**
 * Geometry type of a {@link Feature}; the number is the ordinal.
 */
public enum GeometryType {
    UNKNOWN,
    POINT,
    LINESTRING,
    POLYGON;

    /**
     * @return the type for the number, or null for an unrecognised number
     */
    public static GeometryType fromNumber(final int number) {
        final var types = values();
        // Example: 3 gives POLYGON; 4 or -1 gives null, which callers must handle.
        return number >= 0 && number < types.length ? types[number] : null;
    }
}
