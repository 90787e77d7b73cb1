// Stands in for the Play services parcel helper whose class loader is touched before writing a parcel.
package binder;

public final class ParcelCodec {
    public static final ClassLoader version = ParcelCodec.class.getClassLoader();
}
