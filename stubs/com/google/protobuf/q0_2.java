// Stands in for protobuf's UninitializedMessageException.
package com.google.protobuf;

public class q0_2 extends RuntimeException {
    public q0_2() {
        super("Message was missing required fields.");
    }
}
