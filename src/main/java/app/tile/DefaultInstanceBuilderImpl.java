package app.tile;

import com.google.protobuf.Y_2;
import com.google.protobuf.v_2;
import com.google.protobuf.z_2;

/**
 * Builder for the Feature message.
 */
public final class DefaultInstanceBuilderImpl extends v_2 implements Y_2 {
    public DefaultInstanceBuilderImpl(final z_2 defaultInstance) {
        super(defaultInstance);
    }
}
