// Stands in for protobuf's CodedInputStream over an InputStream.
package com.google.protobuf;

import java.io.InputStream;

public final class i extends j_2 {
    public final InputStream input;

    public i(InputStream input) {
        this.input = input;
    }
}
