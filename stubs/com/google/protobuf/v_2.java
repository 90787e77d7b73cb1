// Stands in for protobuf-lite's GeneratedMessageLite.Builder.
package com.google.protobuf;

public class v_2 {
    public final z_2 defaultInstance;

    public v_2(z_2 defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
