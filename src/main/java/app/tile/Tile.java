package app.tile;

import com.google.protobuf.F_2;
import com.google.protobuf.I_2;
import com.google.protobuf.e0;
import com.google.protobuf.g0_2;
import com.google.protobuf.h0_2;
import com.google.protobuf.i0_2;
import com.google.protobuf.j0_2;
import com.google.protobuf.o_2;
import com.google.protobuf.q0_2;
import com.google.protobuf.w_2;
import com.google.protobuf.y_2;
import com.google.protobuf.z_2;

import enums.EnumMapper;

import java.io.BufferedInputStream;
import java.io.IOException;

/**
 * Vector tiles are a container for {@link Layer} messages.
 */
public final class Tile extends y_2 {
    public static final int LAYERS_FIELD_NUMBER = 3;
    private static volatile e0 PARSER;
    private static final Tile DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Tile();
        z_2.w(Tile.class, DEFAULT_INSTANCE);
    }

    private byte memoizedIsInitialized = 2;
    private F_2 layers_ = h0_2.t;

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
            final z_2 defaultInstance = DEFAULT_INSTANCE;
            final com.google.protobuf.j_2 input = new com.google.protobuf.i(stream);
            final o_2 registry = o_2.a();
            final z_2 message = defaultInstance.v();
            try {
                final g0_2 protobuf = g0_2.c;
                final j0_2 schema = protobuf.a(message.getClass());
                final androidx.datastore.preferences.protobuf.i reader = input.b;
                schema.i(message,
                    reader == null ? new androidx.datastore.preferences.protobuf.i(input) : reader,
                    registry);
                schema.a(message);
            } catch (final I_2 invalid) {
                throw invalid.p ? new I_2(invalid.getMessage(), invalid) : invalid;
            } catch (final q0_2 uninitialized) {
                throw new I_2(uninitialized.getMessage());
            } catch (final IOException e) {
                if (e.getCause() instanceof I_2) {
                    throw (I_2) e.getCause();
                }
                throw new I_2(e.getMessage(), e);
            } catch (final RuntimeException e) {
                if (e.getCause() instanceof I_2) {
                    throw (I_2) e.getCause();
                }
                throw e;
            }
            if (!z_2.r(message, true)) {
                final q0_2 uninitialized = new q0_2();
                throw new I_2(uninitialized.getMessage());
            }
            return (Tile) message;
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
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
                final var objects = new Object[]{"layers_", Layer.class};
                yield new i0_2(DEFAULT_INSTANCE, "", objects);
            }
            case 3 -> new Tile();
            case 4 -> new DefaultInstanceBuilder(DEFAULT_INSTANCE);
            case 5 -> DEFAULT_INSTANCE;
            case 6 -> {
                var parser = PARSER;
                if (parser == null) {
                    synchronized (Tile.class) {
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
     * Get the layers
     * storage.
     * @return the storage
     */
    public F_2 getLayers() {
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
