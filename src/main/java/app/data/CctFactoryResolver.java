package app.data;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

// Placeholder for the core-owned app.data.CctFactoryResolver (drop at merge): only what lib's files call.
public final class CctFactoryResolver {

    public CctFactoryResolver(Context context, int mode) {
    }

    public CctFactoryResolver(String typeRegex, String labelRegex) {
    }

    public final CctBackendFactory resolve(String name) {
        return null;
    }
}
