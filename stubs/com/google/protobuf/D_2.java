// Stands in for protobuf-lite's Internal.IntList.
package com.google.protobuf;

public interface D_2 extends F_2<Integer> {
}
