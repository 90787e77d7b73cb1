// Stands in for the pre-API 24 implementation picked by a compat helper.
package legacy;

public final class LegacyHelper {
    public final int mode;

    public LegacyHelper(int mode) {
        this.mode = mode;
    }
}
