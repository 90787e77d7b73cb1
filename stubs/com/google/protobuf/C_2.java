// Stands in for protobuf-lite's Internal.EnumVerifier.
package com.google.protobuf;

public interface C_2 {
    boolean a(int number);
}
