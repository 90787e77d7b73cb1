/*
 * Holds a shared default encoder spec, built with argument 2, for encoder configurations.
 */
package app.protobuf;

import config.ConfigurableEncoder;

public abstract class ProtobufEncoders implements ConfigurableEncoder {

    public static final spec.ProtobufEncoderSpec DEFAULT_CONFIG = new spec.ProtobufEncoderSpec(2);

}
