package providers;

import android.os.Bundle;

/**
 * Where a place comes from: the source (an int-coded kind), its type ("atm", "fuel", ...), the icon
 * name, the source's extra values and its id there.
 */
public final class ProviderInfo {

    public final int source;
    public String type;
    public String iconName;
    public final Bundle extras;
    public String id;

    public ProviderInfo(int source, String type, String iconName, Bundle extras) {
        this.source = source;
        this.type = type;
        this.iconName = iconName;
        this.extras = extras;
        // id starts empty, so toString works before a parser sets it.
        this.id = "";
    }

    @Override
    public final String toString() {
        // Example: type "fuel" with id "42" gives "fuel 42"; with no id, just "fuel".
        return type + (id.isEmpty() ? "" : " " + id);
    }
}
