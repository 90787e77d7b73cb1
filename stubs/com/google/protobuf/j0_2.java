// Stands in for protobuf-lite's Schema: i merges from a reader, a makes the message immutable.
package com.google.protobuf;

import java.io.IOException;

public interface j0_2 {
    void i(Object message, androidx.datastore.preferences.protobuf.i reader, o_2 registry) throws IOException;

    void a(Object message);
}
