// Stands in for Firebase Crashlytics' Settings.SessionData (held by app.data.GeoFix, the settings record); nothing reads its members.
package sources;

public final class FixSource {
}
