// Stands in for protobuf's CodedInputStreamReader (shaded in datastore-preferences, not served here).
package androidx.datastore.preferences.protobuf;

import com.google.protobuf.j_2;

public final class i {
    public final j_2 input;

    public i(j_2 input) {
        this.input = input;
    }
}
