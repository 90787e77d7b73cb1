// Stands in for protobuf's CodedOutputStream over a byte array; f is the write position.
package com.google.protobuf;

public final class k_2 {
    public final byte[] buffer;
    public final int limit;
    public int f;

    public k_2(int limit, byte[] buffer) {
        this.limit = limit;
        this.buffer = buffer;
    }
}
