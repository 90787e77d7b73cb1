// Stands in for protobuf-lite's GeneratedMessageLite.ExtendableBuilder.
package com.google.protobuf;

public class x_2 extends v_2 {
    public x_2(z_2 defaultInstance) {
        super(defaultInstance);
    }
}
