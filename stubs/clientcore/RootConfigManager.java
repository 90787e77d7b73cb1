// Stands in for Play services' RootTelemetryConfigManager.
package clientcore;

public final class RootConfigManager {
    private static RootConfigManager instance;

    public RootTelemetryConfig config;

    public static synchronized RootConfigManager getInstance() {
        if (instance == null) {
            instance = new RootConfigManager();
        }
        return instance;
    }
}
