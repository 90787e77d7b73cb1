package app.tile;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Builder for the Layer, Value and Tile messages.
 */
public final class DefaultInstanceBuilder extends GeneratedMessageLite.ExtendableBuilder {
    public DefaultInstanceBuilder(final GeneratedMessageLite.ExtendableMessage defaultInstance) {
        super(defaultInstance);
    }
}
