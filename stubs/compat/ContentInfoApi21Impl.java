// Stands in for a library singleton that the Application creates at start; nothing in the app reads it.
package compat;

import android.content.Context;

public final class ContentInfoApi21Impl {
    public static ContentInfoApi21Impl instance;

    public final Context context;

    public ContentInfoApi21Impl(Context context) {
        this.context = context;
    }
}
