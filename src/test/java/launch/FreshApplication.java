package launch;

import android.content.Context;

import analytics.FirebaseManager;
import app.data.PoiDatabase;
import app.database.DatabaseUpdateTask;
import app.map.icons.IconManager;
import app.places.AppState;
import billing.BillingManager;
import common.AppLogger;
import config.AppConfig;
import de.alratia.osmlocator.base.app.OSMLocatorApplication;
import tracking.ActivityTracker;

/**
 * The app as a new process starts it: Robolectric keeps static fields from one test to the next,
 * so the singletons that the Application makes only when absent are cleared before it starts.
 * Set for all tests and runs in robolectric.properties.
 */
public class FreshApplication extends OSMLocatorApplication {
	@Override
	protected void attachBaseContext(final Context base) {
		// Cleared ahead of the super call, so the start builds each singleton anew instead of
		// reusing one from an earlier test.
		AppLogger.instance = null;
		PoiDatabase.instance = null;
		AppState.instance = null;
		BillingManager.instance = null;
		IconManager.instance = null;
		AppConfig.instance = null;
		FirebaseManager.instance = null;
		DatabaseUpdateTask.current = null;
		ActivityTracker.current = null;
		super.attachBaseContext(base);
	}
}
