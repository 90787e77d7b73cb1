// Stands in for Firebase's ProtobufValueEncoderContext: the field a value encoder writes into.
package app.protobuf;

import encoders.FieldDescriptor;

public final class ValueContext {
    public final ProtobufWriter writer;
    public boolean encoded;
    public FieldDescriptor field;
    public boolean skipDefault;

    public ValueContext(ProtobufWriter writer) {
        this.writer = writer;
    }
}
