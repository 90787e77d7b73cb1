// Stands in for protobuf-lite's ProtobufArrayList; t is the empty list.
package com.google.protobuf;

public final class h0_2 implements F_2 {
    public static final h0_2 t = new h0_2();
}
