// Stands in for protobuf's CodedInputStream; b is the reader already wrapping it, if any.
package com.google.protobuf;

public abstract class j_2 {
    public androidx.datastore.preferences.protobuf.i b;
}
