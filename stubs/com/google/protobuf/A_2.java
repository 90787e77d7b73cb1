// Stands in for protobuf-lite's IntArrayList; t is the empty list.
package com.google.protobuf;

public final class A_2 implements D_2 {
    public static final A_2 t = new A_2();
}
