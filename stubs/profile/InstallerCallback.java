// Stands in for androidx.profileinstaller's ProfileInstaller.DiagnosticsCallback (profileinstaller is not on the classpath).
package profile;

public interface InstallerCallback {
    void onProfileCompressed();

    void onResultReceived(int code, Object data);
}
