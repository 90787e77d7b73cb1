// Stands in for protobuf-lite's IntArrayList; t is the shared empty list, which a schema replaces by a
// new list before it adds to a field.
package com.google.protobuf;

import java.util.ArrayList;

public final class A_2 extends ArrayList<Integer> implements D_2 {
    public static final A_2 t = new A_2();
}
