package app.tile;

import com.google.protobuf.F_2;
import com.google.protobuf.e0;
import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;
import com.google.protobuf.w_2;
import com.google.protobuf.y_2;
import com.google.protobuf.z_2;

import enums.EnumMapper;

/**
 * A layer is composed of a name, a list of {@link Feature} messages,
 * keys, {@link Value} messages, an extent and a version.
 */
public final class Layer extends y_2 {

    public static final int NAME_FIELD_NUMBER = 1;
    public static final int FEATURES_FIELD_NUMBER = 2;
    public static final int KEYS_FIELD_NUMBER = 3;
    private static volatile e0 PARSER;
    public static final int VALUES_FIELD_NUMBER = 4;
    public static final int EXTENT_FIELD_NUMBER = 5;
    public static final int VERSION_FIELD_NUMBER = 15;
    private static final Layer DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Layer();
        z_2.w(Layer.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
    private int version_ = 1;
    private String name_ = "";
    private F_2 features_ = h0_2.t;
    private F_2 keys_ = h0_2.t;
    private F_2 values_ = h0_2.t;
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
    public F_2 getValues() {
        return values_;
    }

    /**
     * Answers the message runtime's requests: memoized state, message info,
     * new instances, builder, default instance and parser.
     */
    @Override
    public final Object o(final int methodId, final z_2 argument) {
        return switch (EnumMapper.ordinal(methodId)) {
            case 0 -> memoizedIsInitialized;
            case 1 -> {
                memoizedIsInitialized = (byte) (argument == null ? 0 : 1);
                yield null;
            }
            case 2 -> {
                final var objects = new Object[]{
                    "bitField0_", "name_", "features_",
                    Feature.class, "keys_", "values_", Value.class,
                    "extent_", "version_"
                };
                yield new i0_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3 -> new Layer();
            case 4 -> new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5 -> DEFAULT_INSTANCE;
            case 6 -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Layer.class) {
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
     * Get the features
     * storage.
     * @return the storage
     */
    public F_2 getFeatures() {
        return features_;
    }

    /**
     * Get the keys
     * storage.
     * @return the storage
     */
    public F_2 getKeys() {
        return keys_;
    }
}
