/*
 * The Feature message returns this builder for its new-builder request, seeded with Feature's
 * default instance.
 */
package app.tile;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Builder for the Feature message.
 */
public final class DefaultInstanceBuilderImpl extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public DefaultInstanceBuilderImpl(final GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
