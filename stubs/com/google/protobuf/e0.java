// Stands in for protobuf-lite's Parser.
package com.google.protobuf;

public interface e0 {
}
