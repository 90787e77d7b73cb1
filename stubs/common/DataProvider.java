// Stands in for Firebase Crashlytics' CurrentTimeProvider, handed to the settings transform (app.data.JsonParser); nothing calls its members.
package common;

public interface DataProvider {
}
