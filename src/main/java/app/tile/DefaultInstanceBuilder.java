package app.tile;

import com.google.protobuf.x_2;
import com.google.protobuf.z_2;

/**
 * Builder for the Layer, Value and Tile messages.
 */
public final class DefaultInstanceBuilder extends x_2 {
    public DefaultInstanceBuilder(final z_2 defaultInstance) {
        super(defaultInstance);
    }
}
