// Stands in for protobuf-lite's ProtobufArrayList; t is the shared empty list, which a schema replaces
// by a new list before it adds to a field.
package com.google.protobuf;

import java.util.ArrayList;

public final class h0_2<E> extends ArrayList<E> implements F_2<E> {
    public static final h0_2 t = new h0_2<>();
}
