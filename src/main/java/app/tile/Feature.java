package app.tile;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

/**
 * A feature is composed of a list of tags, a geometry type of {@link GeometryType},
 * and a geometry.
 */
public final class Feature extends GeneratedMessageLite {
    public static final int ID_FIELD_NUMBER = 1;
    public static final int TAGS_FIELD_NUMBER = 2;
    private static volatile Parser PARSER;
    public static final int TYPE_FIELD_NUMBER = 3;
    public static final int GEOMETRY_FIELD_NUMBER = 4;
    private static final Feature DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Feature();
        GeneratedMessageLite.registerDefaultInstance(Feature.class, DEFAULT_INSTANCE);
    }

    private Internal.IntList geometry_ = emptyIntList();
    private int bitField0_;
    private long id_;
    private Internal.IntList tags_ = emptyIntList();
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
    public final Object dynamicMethod(final MethodToInvoke method, final Object argument, final Object unused) {
        return switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED -> (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED -> null;
            case BUILD_MESSAGE_INFO -> {
                final var objects = new Object[]{
                    "bitField0_", "id_", "tags_", "type_", GeomTypeVerifier.INSTANCE, "geometry_"
                };
                final var info = "\u0001\u0004\u0000\u0001\u0001\u0004\u0004\u0000\u0002\u0000\u0001\u1003\u0000\u0002"
                    + "+\u0003\u180c\u0001\u0004+";
                yield newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case NEW_MUTABLE_INSTANCE -> new Feature();
            case NEW_BUILDER -> new DefaultInstanceBuilderImpl(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE -> DEFAULT_INSTANCE;
            case GET_PARSER -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Feature.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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
    public Internal.IntList getTags() {
        return tags_;
    }

    /**
     * Get the geometry
     * storage.
     * @return the storage
     */
    public Internal.IntList getGeometry() {
        return geometry_;
    }
}
