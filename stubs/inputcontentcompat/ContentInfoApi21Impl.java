// Stands in for androidx.core's InputContentInfoCompat base impl: the three values kept as given.
package inputcontentcompat;

import android.content.ClipDescription;
import android.net.Uri;

public final class ContentInfoApi21Impl {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public ContentInfoApi21Impl(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
