// Stands in for Firebase Performance's component registrar (com.google.firebase.perf.FirebasePerfRegistrar): plain, its component factories build nothing.
package com.google.firebase.perf;

public final class FirebasePerfRegistrar {
    private FirebasePerfRegistrar() {
    }

    public static Object a(Object container) {
        return null;
    }
}
