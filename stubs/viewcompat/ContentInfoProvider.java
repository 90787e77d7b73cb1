// Stands in for androidx.core.view.ContentInfoCompat.Compat.
package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoProvider {
    ClipData getClip();

    int getSource();

    int getFlags();

    ContentInfo getContentInfo();
}
