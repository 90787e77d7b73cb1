// Stands in for Firebase Installations' component registrar (com.google.firebase.installations.FirebaseInstallationsRegistrar): plain, its component factories build nothing.
package com.google.firebase.installations;

public final class FirebaseInstallationsRegistrar {
    private FirebaseInstallationsRegistrar() {
    }

    public static Object a(Object container) {
        return null;
    }
}
