// Stands in for protobuf's InvalidProtocolBufferException; p tells it was thrown by the input stream.
package com.google.protobuf;

import java.io.IOException;

public class I_2 extends IOException {
    public boolean p;

    public I_2(String message) {
        super(message);
    }

    public I_2(String message, Throwable cause) {
        super(message, cause);
    }
}
