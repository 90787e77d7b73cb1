/*
 * Saved view state that adds one checked flag after the superclass state in the parcel.
 */
package app.ui.button;

import parcel.ParcelCreator;

import androidx.customview.view.AbsSavedState;

import android.os.Parcel;
import android.os.Parcelable;

public final class CheckedSavedState extends AbsSavedState {

    public static final Parcelable.Creator<CheckedSavedState> CREATOR = new ParcelCreator(3);
    public boolean checked;

    public CheckedSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        if (classLoader == null) {
            CheckedSavedState.class.getClassLoader();
        }
        // Reads the flag as an int in the same position writeToParcel writes it; only 1 means
        // checked.
        this.checked = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.checked ? 1 : 0);
    }

    /**
     * Wraps the superstate being saved; checked starts false until the caller sets it.
     */
    public CheckedSavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
