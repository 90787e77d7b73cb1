// Stands in for protobuf-lite's MessageLiteOrBuilder.
package com.google.protobuf;

public interface Y_2 {
}
