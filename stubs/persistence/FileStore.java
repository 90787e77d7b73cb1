// Stands in for Crashlytics' FileStore: the folder its files go in.
package persistence;

import java.io.File;

public final class FileStore {
    public final File filesDir;

    public FileStore(File filesDir) {
        this.filesDir = filesDir;
    }
}
