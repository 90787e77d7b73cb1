// Stands in for androidx.core.view.ContentInfoCompat.BuilderCompat.
package viewcompat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoMutator {
    /**
     * Called build in the library.
     */
    ContentInfoCompat build2();

    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    void setFlags(int flags);
}
