package app.tile;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

import java.io.BufferedInputStream;

/**
 * Vector tiles are a container for {@link Layer} messages.
 */
public final class Tile extends GeneratedMessageLite.ExtendableMessage {
    public static final int LAYERS_FIELD_NUMBER = 3;
    private static volatile Parser PARSER;
    private static final Tile DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Tile();
        GeneratedMessageLite.registerDefaultInstance(Tile.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
    private Internal.ProtobufList layers_ = emptyProtobufList();

    /**
     * Parse tile and return new read message.
     * Parse failures are thrown unchecked.
     * @param stream stream
     * @return tile
     */
    public static Tile parseFrom(
        final BufferedInputStream stream
    ) {
        try {
            return (Tile) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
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
                final var objects = new Object[]{"layers_", Layer.class};
                final var info = "\u0001\u0001\u0000\u0000\u0003\u0003\u0001\u0000\u0001\u0001\u0003\u041b";
                yield newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case NEW_MUTABLE_INSTANCE -> new Tile();
            case NEW_BUILDER -> new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case GET_DEFAULT_INSTANCE -> DEFAULT_INSTANCE;
            case GET_PARSER -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Tile.class) {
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
     * Get the layers
     * storage.
     * @return the storage
     */
    public Internal.ProtobufList getLayers() {
        return layers_;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
