// Stands in for the merged Parcelable.Creator of library saved states; kind 3 makes a CheckedSavedState.
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.button.CheckedSavedState;

public final class ParcelCreator<T> implements Parcelable.ClassLoaderCreator<T> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public T createFromParcel(Parcel parcel, ClassLoader loader) {
        return (T) new CheckedSavedState(parcel, loader);
    }

    @Override
    public T createFromParcel(Parcel parcel) {
        return createFromParcel(parcel, null);
    }

    @Override
    public T[] newArray(int size) {
        return (T[]) new CheckedSavedState[size];
    }
}
