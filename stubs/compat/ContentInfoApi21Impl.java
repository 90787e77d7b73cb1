// Stands in for an app-wide library helper the Application creates once with its context; nothing else in the program reads it, so it only keeps the context.
package compat;

import android.content.Context;

public final class ContentInfoApi21Impl {
    public static ContentInfoApi21Impl instance;

    public final Context context;

    public ContentInfoApi21Impl(Context context) {
        this.context = context;
    }
}
