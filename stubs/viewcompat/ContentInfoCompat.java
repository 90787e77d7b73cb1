// Stands in for androidx.core.view.ContentInfoCompat (its constructor over a compat impl is private).
package viewcompat;

public final class ContentInfoCompat {
    public final ContentInfoProvider compat;

    public ContentInfoCompat(ContentInfoProvider compat) {
        this.compat = compat;
    }
}
