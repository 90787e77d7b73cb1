package app.tile;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * Variant value: string, float, double, int, uint, sint or bool.
 */
public final class Value extends GeneratedMessageLite.ExtendableMessage {
    public static final int STRING_VALUE_FIELD_NUMBER = 1;
    public static final int FLOAT_VALUE_FIELD_NUMBER = 2;
    public static final int DOUBLE_VALUE_FIELD_NUMBER = 3;
    private static volatile Parser PARSER;
    public static final int INT_VALUE_FIELD_NUMBER = 4;
    public static final int UINT_VALUE_FIELD_NUMBER = 5;
    public static final int SINT_VALUE_FIELD_NUMBER = 6;
    public static final int BOOL_VALUE_FIELD_NUMBER = 7;
    private static final Value DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Value();
        GeneratedMessageLite.registerDefaultInstance(Value.class, DEFAULT_INSTANCE);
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
    public final Object dynamicMethod(final MethodToInvoke method, final Object argument, final Object unused) {
        return switch (method) {
            case GET_MEMOIZED_IS_INITIALIZED -> memoizedIsInitialized;
            case SET_MEMOIZED_IS_INITIALIZED -> {
                memoizedIsInitialized = (byte) (argument == null ? 0 : 1);
                yield null;
            }
            case BUILD_MESSAGE_INFO -> {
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
                final var info = "\u0001\u0007\u0000\u0001\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u1008\u0000\u0002"
                    + "\u1001\u0001\u0003\u1000\u0002\u0004\u1002\u0003\u0005\u1003\u0004\u0006\u1010\u0005"
                    + "\u0007\u1007\u0006";
                yield newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case NEW_MUTABLE_INSTANCE -> new Value();
            case NEW_BUILDER -> new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE -> DEFAULT_INSTANCE;
            case GET_PARSER -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Value.class) {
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
