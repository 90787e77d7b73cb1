// Stands in for protobuf-lite's Internal.ProtobufList.
package com.google.protobuf;

public interface F_2 {
}
