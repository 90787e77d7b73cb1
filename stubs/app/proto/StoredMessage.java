// Stands in for protobuf-lite's AbstractMessageLite: g is the serialized size, k writes the message.
package app.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public abstract class StoredMessage {
    public abstract int g(Object schema);

    public abstract void k(CodedOutputStream output) throws IOException;
}
