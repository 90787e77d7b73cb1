// Stands in for Firebase's AtProtobuf: a Protobuf annotation made at run time with a field number.
package app.protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufConfig implements Protobuf {
    public final int tag;

    public ProtobufConfig(int tag) {
        this.tag = tag;
    }

    @Override
    public int tag() {
        return tag;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }
}
