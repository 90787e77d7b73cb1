// Stands in for Firebase's JsonValueObjectEncoderContext: writes a value as JSON through org.json.
package encoding;

import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;

public final class JsonWriter {
    public final Writer output;
    public final boolean indent;
    public final boolean use2space;
    public final boolean equalsForName;
    public final boolean disableDefaults;

    public JsonWriter(Writer output, boolean indent, boolean use2space, boolean equalsForName, boolean disableDefaults) {
        this.output = output;
        this.indent = indent;
        this.use2space = use2space;
        this.equalsForName = equalsForName;
        this.disableDefaults = disableDefaults;
    }

    public void encode(Object value) throws IOException {
        // Every value goes through org.json's wrap, so no encoder registered with Firebase's
        // builder is used, and the four flags are never read.
        Object json = JSONObject.wrap(value);
        output.write(json instanceof String ? JSONObject.quote((String) json) : String.valueOf(json));
    }

    public void finish() throws IOException {
        output.flush();
    }
}
