// Stands in for com.google.firebase.encoders.ObjectEncoderContext.
package encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    ObjectEncoderContext addBoolField(FieldDescriptor field, boolean value) throws IOException;

    ObjectEncoderContext addLongField(FieldDescriptor field, long value) throws IOException;

    ObjectEncoderContext addIntField(FieldDescriptor field, int value) throws IOException;

    ObjectEncoderContext addDoubleField(FieldDescriptor field, double value) throws IOException;

    ObjectEncoderContext addObjectField(FieldDescriptor field, Object value) throws IOException;
}
