// Stands in for protobuf's CodedInputStream over an InputStream.
package com.google.protobuf;

import java.io.IOException;
import java.io.InputStream;

public final class i extends j_2 {
    public final InputStream input;

    public i(InputStream input) {
        this.input = input;
    }

    @Override
    protected int read() throws IOException {
        return input.read();
    }

    @Override
    protected byte[] readRawBytes(int size) throws IOException {
        byte[] bytes = input.readNBytes(size);
        if (bytes.length < size) {
            throw truncated();
        }
        return bytes;
    }
}
