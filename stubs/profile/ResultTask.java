// Stands in for androidx.profileinstaller's DeviceProfileWriter result runnable: hands the result code to the installer callback.
package profile;

import java.io.Serializable;

import osm.parser.OsmParser;

public final class ResultTask implements Runnable {
    public final OsmParser writer;
    public final int code;
    public final Serializable data;

    public ResultTask(OsmParser writer, int code, Serializable data) {
        this.writer = writer;
        this.code = code;
        this.data = data;
    }

    @Override
    public void run() {
        ((InstallerCallback) writer.userPosition).onResultReceived(code, data);
    }
}
