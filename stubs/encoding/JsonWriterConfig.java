// Stands in for Firebase's JsonDataEncoderBuilder settings.
package encoding;

public final class JsonWriterConfig {
    public final boolean indent;
    public final boolean use2space;
    public final boolean equalsForName;
    public final boolean disableDefaults;

    public JsonWriterConfig(boolean indent, boolean use2space, boolean equalsForName, boolean disableDefaults) {
        this.indent = indent;
        this.use2space = use2space;
        this.equalsForName = equalsForName;
        this.disableDefaults = disableDefaults;
    }
}
