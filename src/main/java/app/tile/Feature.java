package app.tile;

import com.google.protobuf.A_2;
import com.google.protobuf.D_2;
import com.google.protobuf.e0;
import com.google.protobuf.i0_2;
import com.google.protobuf.w_2;
import com.google.protobuf.z_2;

import enums.EnumMapper;

/**
 * A feature is composed of a list of tags, a geometry type of {@link GeometryType},
 * and a geometry.
 */
public final class Feature extends z_2 {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int TAGS_FIELD_NUMBER = 2;
    private static volatile e0 PARSER;
    public static final int TYPE_FIELD_NUMBER = 3;
    public static final int GEOMETRY_FIELD_NUMBER = 4;
    private static final Feature DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Feature();
        z_2.w(Feature.class, DEFAULT_INSTANCE);
    }

    private D_2 geometry_ = A_2.t;
    private int bitField0_;
    private long id_;
    private D_2 tags_ = A_2.t;
    private int tagsMemoizedSerializedSize = -1;
    private int type_;
    private int geometryMemoizedSerializedSize = -1;

    /**
     * The type of geometry stored in this feature.
     * @return type, or {@code UNKNOWN} for an unrecognised number
     */
    public GeometryType getType() {
        final var result = GeometryType.fromNumber(type_);
        return result == null ? GeometryType.UNKNOWN : result;
    }

    /**
     * Answers the message runtime's requests: memoized state, message info,
     * new instances, builder, default instance and parser.
     */
    @Override
    public final Object o(final int methodId, final z_2 argument) {
        return switch (EnumMapper.ordinal(methodId)) {
            case 0 -> (byte) 1;
            case 1 -> null;
            case 2 -> {
                final var objects = new Object[]{
                    "bitField0_", "", "tags_", "type_", GeomTypeVerifier.INSTANCE, "geometry_"
                };
                yield new i0_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3 -> new Feature();
            case 4 -> new DefaultInstanceBuilderImpl(DEFAULT_INSTANCE);
            case 5 -> DEFAULT_INSTANCE;
            case 6 -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Feature.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new w_2();
                            PARSER = parser;
                        }
                    }
                }
                yield parser;
            }

            default -> throw new UnsupportedOperationException();
        };
    }

    /**
     * Get the tags
     * storage.
     * @return the storage
     */
    public D_2 getTags() {
        return tags_;
    }

    /**
     * Get the geometry
     * storage.
     * @return the storage
     */
    public D_2 getGeometry() {
        return geometry_;
    }
}
