// Stands in for protobuf-lite's DefaultInstanceBasedParser.
package com.google.protobuf;

public final class w_2 implements e0 {
}
