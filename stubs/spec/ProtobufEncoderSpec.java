// Stands in for the protobuf encoder's two built-in object encoders: 1 writes a map entry (key field 1, value field 2), any other finds no encoder.
package spec;

import app.protobuf.ProtobufWriter;

import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class ProtobufEncoderSpec implements ObjectEncoder<Object> {
    public final int type;

    public ProtobufEncoderSpec(int type) {
        this.type = type;
    }

    @Override
    public void encode(Object value, ObjectEncoderContext context) throws IOException {
        if (type == 1) {
            Map.Entry entry = (Map.Entry) value;
            context.addObjectField(ProtobufWriter.KEY_FIELD, entry.getKey());
            context.addObjectField(ProtobufWriter.VALUE_FIELD, entry.getValue());
        } else {
            throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
        }
    }
}
