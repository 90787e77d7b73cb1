// Stands in for androidx.core's AccessibilityNodeProviderCompat pre-26 impl (package-private there).
package accessibility;

public final class IconLegacyImpl {
    public final Object compat;

    public IconLegacyImpl(Object compat) {
        this.compat = compat;
    }
}
