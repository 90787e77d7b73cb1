// Stands in for Firebase's data transport component registrar (com.google.firebase.datatransport.TransportRegistrar): plain, its component factories build nothing.
package com.google.firebase.datatransport;

public final class TransportRegistrar {
    private TransportRegistrar() {
    }

    public static Object a(Object container) {
        return null;
    }

    public static Object b(Object container) {
        return null;
    }

    public static Object c(Object container) {
        return null;
    }
}
