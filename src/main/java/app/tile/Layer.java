package app.tile;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

/**
 * A layer is composed of a name, a list of {@link Feature} messages,
 * keys, {@link Value} messages, an extent and a version.
 */
public final class Layer extends GeneratedMessageLite.ExtendableMessage {

    public static final int NAME_FIELD_NUMBER = 1;
    public static final int FEATURES_FIELD_NUMBER = 2;
    public static final int KEYS_FIELD_NUMBER = 3;
    private static volatile Parser PARSER;
    public static final int VALUES_FIELD_NUMBER = 4;
    public static final int EXTENT_FIELD_NUMBER = 5;
    public static final int VERSION_FIELD_NUMBER = 15;
    private static final Layer DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Layer();
        GeneratedMessageLite.registerDefaultInstance(Layer.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
    private int version_ = 1;
    private String name_ = "";
    private Internal.ProtobufList features_ = emptyProtobufList();
    private Internal.ProtobufList keys_ = emptyProtobufList();
    private Internal.ProtobufList values_ = emptyProtobufList();
    private int extent_ = 4096;
    private int bitField0_;

    /**
     * @return the layer name
     */
    public String getName() {
        return name_;
    }

    /**
     * @return the extent: the width and height of the tile in geometry units
     */
    public int getExtent() {
        return extent_;
    }

    /**
     * Get the values
     * storage.
     * @return the storage
     */
    public Internal.ProtobufList getValues() {
        return values_;
    }

    /**
     * Answers the message runtime's requests: memoized state, message info,
     * new instances, builder, default instance and parser.
     */
    @Override
    public final Object dynamicMethod(final MethodToInvoke method, final Object argument, final Object unused) {
        return switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED -> memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED -> {
                memoizedIsInitialized = (byte) (argument == null ? 0 : 1);
                yield null;
            }
            case BUILD_MESSAGE_INFO -> {
                final var objects = new Object[]{
                    "bitField0_", "name_", "features_",
                    Feature.class, "keys_", "values_", Value.class,
                    "extent_", "version_"
                };
                final var info = "\u0001\u0006\u0000\u0001\u0001\u000f\u0006\u0000\u0003\u0001\u0001\u1008\u0000\u0002"
                    + "\u001b\u0003\u001a\u0004\u041b\u0005\u100b\u0001\u000f\u100b\u0002";
                yield newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case NEW_MUTABLE_INSTANCE -> new Layer();
            case NEW_BUILDER -> new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE -> DEFAULT_INSTANCE;
            case GET_PARSER -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Layer.class) {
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
     * Get the features
     * storage.
     * @return the storage
     */
    public Internal.ProtobufList getFeatures() {
        return features_;
    }

    /**
     * Get the keys
     * storage.
     * @return the storage
     */
    public Internal.ProtobufList getKeys() {
        return keys_;
    }
}
