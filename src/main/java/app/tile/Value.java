package app.tile;

import com.google.protobuf.e0;
import com.google.protobuf.i0_2;
import com.google.protobuf.w_2;
import com.google.protobuf.y_2;
import com.google.protobuf.z_2;

import enums.EnumMapper;

/**
 * Variant value: string, float, double, int, uint, sint or bool.
 */
public final class Value extends y_2 {
    public static final int STRING_VALUE_FIELD_NUMBER = 1;
    public static final int FLOAT_VALUE_FIELD_NUMBER = 2;
    public static final int DOUBLE_VALUE_FIELD_NUMBER = 3;
    private static volatile e0 PARSER;
    public static final int INT_VALUE_FIELD_NUMBER = 4;
    public static final int UINT_VALUE_FIELD_NUMBER = 5;
    public static final int SINT_VALUE_FIELD_NUMBER = 6;
    public static final int BOOL_VALUE_FIELD_NUMBER = 7;
    private static final Value DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Value();
        z_2.w(Value.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
    private int bitField0_;
    private String stringValue_ = "";
    private float floatValue_;
    private double doubleValue_;
    private long intValue_;
    private long uintValue_;
    private long sintValue_;
    private boolean boolValue_;

    /**
     * @return the string value
     */
    public String getStringValue() {
        return stringValue_;
    }

    /**
     * @return whether the double value is set
     */
    public boolean hasDoubleValue() {
        return (bitField0_ & 4) != 0;
    }

    /**
     * @return whether the int value is set
     */
    public boolean hasIntValue() {
        return (bitField0_ & 8) != 0;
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
                    "bitField0_",
                    "stringValue_",
                    "floatValue_",
                    "doubleValue_",
                    "intValue_",
                    "uintValue_",
                    "sintValue_",
                    "boolValue_"
                };
                yield new i0_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3 -> new Value();
            case 4 -> new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5 -> DEFAULT_INSTANCE;
            case 6 -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Value.class) {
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
     * @return the double value
     */
    public double getDoubleValue() {
        return doubleValue_;
    }

    /**
     * @return the int value
     */
    public long getIntValue() {
        return intValue_;
    }
}
