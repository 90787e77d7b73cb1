// Stands in for protobuf-lite's RawMessageInfo.
package com.google.protobuf;

public final class i0_2 {
    public final z_2 defaultInstance;
    public final String info;
    public final Object[] objects;

    public i0_2(z_2 defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
