// Stands in for androidx.core's AccessibilityNodeProviderCompat API 26 impl (package-private there).
package accessibility;

public final class IconApi26Impl {
    public final Object compat;

    public IconApi26Impl(Object compat) {
        this.compat = compat;
    }
}
