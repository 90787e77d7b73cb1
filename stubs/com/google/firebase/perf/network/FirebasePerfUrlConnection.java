// Stands in for Firebase Performance's FirebasePerfUrlConnection (com.google.firebase.perf.network): no tracing, the connection is used as given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
