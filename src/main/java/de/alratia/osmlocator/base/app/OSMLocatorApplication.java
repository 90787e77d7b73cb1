/*
 * Sets up process-wide state when the application starts. Each singleton is created only if its
 * static instance is still null, and the icon cache is also rebuilt when the screen density
 * differs from the one it was built for. After that, it picks the default night mode and
 * initializes the Places SDK with the key from resources.
 */
package de.alratia.osmlocator.base.app;

import android.app.Application;

import de.alratia.osmlocator.R;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatDelegate;

import billing.BillingManager;

import com.google.android.libraries.places.api.Places;

import compat.ContentInfoApi21Impl;

import config.AppConfig;

import app.data.PoiDatabase;

import app.poi.helpers.PoiHelper;

import app.map.icons.IconManager;

import java.io.IOException;

import common.AppLogger;
import analytics.FirebaseManager;

import app.places.AppState;

import tracking.ActivityTracker;
import tracking.ResourceIds;

public class OSMLocatorApplication extends Application {
	@Override
	public final void onCreate() {
		super.onCreate();

		// Reading the field initialises the id table class.
		final int[] ids = ResourceIds.ids;
		// The lifecycle tracker is registered once per process here.
		this.registerActivityLifecycleCallbacks(new ActivityTracker());

		final Context context = this.getApplicationContext();
		// The log buffer is cleared only when the logger is first created. A failure to run the
		// command is logged, not thrown.
		if (AppLogger.instance == null) {
			AppLogger.instance = new AppLogger(context, false);
			try {
				Runtime.getRuntime().exec("logcat -c");
			} catch (final IOException e) {
				AppLogger.getInstance().logError(e);
			}
		}
		// The database singleton exists only for variants where isCashAppVariant is true; other
		// code must not assume it is non-null.
		if (PoiHelper.isCashAppVariant(context) && PoiDatabase.instance == null) {
			PoiDatabase.instance = new PoiDatabase(context, 4);
		}
		if (ContentInfoApi21Impl.instance == null) {
			ContentInfoApi21Impl.instance = new ContentInfoApi21Impl(context);
		}
		if (AppState.instance == null) {
			AppState.instance = new AppState(context);
		}
		if (BillingManager.instance == null) {
			BillingManager.instance = new BillingManager(context);
		}
		// Recreate the icon cache when the display density changed.
		final IconManager iconManager = IconManager.instance;
		// A cached IconManager is replaced when its stored density no longer matches, for example
		// after moving from 2.0 to 3.0.
		if (iconManager == null
				|| iconManager.density != context.getResources().getDisplayMetrics().density) {
			IconManager.instance = new IconManager(context);
		}
		if (FirebaseManager.instance == null) {
			FirebaseManager.instance = new FirebaseManager(context);
		}
		if (AppConfig.instance == null) {
			AppConfig.instance = new AppConfig(context);
		}

		// Watches always get 2 (AppCompatDelegate.MODE_NIGHT_YES). Other devices map the
		// pref_status string, falling back to its default, through getStatusCode, so that method
		// must return AppCompatDelegate night mode values.
		final int runMode = context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_WATCH) ? 2 : PoiHelper.getStatusCode(
						context, context.getSharedPreferences(
								android.preference.PreferenceManager.getDefaultSharedPreferencesName(context), 0).getString(
								context.getString(R.string.pref_status), context.getString(
										R.string.pref_status_default)));
		AppCompatDelegate.setDefaultNightMode(runMode);

		Places.initialize(context, context.getString(R.string.places_api_id));
	}
}
