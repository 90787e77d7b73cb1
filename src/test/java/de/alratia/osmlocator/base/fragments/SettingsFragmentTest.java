/*
 * Tests the settings screen under Robolectric. Each test resets the app to free mode and opens the
 * settings fragment from the main activity's drawer. It then drives preferences by clicks, idling
 * the main looper after each step. Checks read the stored value, the summary and effects such as
 * distance units or night mode.
 */
package de.alratia.osmlocator.base.fragments;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.places.AppState;
import app.poi.helpers.PoiHelper;
import billing.BillingManager;
import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
	/** A host whose package name is the cash variant's. */
	public static class CashVariantActivity extends AppCompatActivity {
		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			// The theme is set before super.onCreate, where AppCompat builds its window;
			// AppCompatActivity needs an AppCompat theme.
			this.setTheme(R.style.AppTheme);
			super.onCreate(savedInstanceState);
		}

		@Override
		public String getPackageName() {
			// Only the package name differs, and variantEntriesRemovedByPackageName shows the
			// settings fragment drops a different set of entries under this host.
			return "de.alratia.cashgrouplocator";
		}
	}

	@Before
	public void freeMode() {
		AppState.instance = new AppState(RuntimeEnvironment.getApplication());
		// Purchase mode 1 is what these tests treat as the free version: the status title reads
		// "Status (free version)" and pro entries are disabled.
		BillingManager.getInstance().purchaseMode = 1;
	}

	@After
	public void followSystemTheme() {
		// The theme test sets MODE_NIGHT_YES, a process-wide static; without this reset later
		// tests would start in night mode.
		AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
	}

	private static SettingsFragment openFromDrawer() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_run", false).apply();
		final AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
		// Idling the main looper runs what the drawer action posted, so the fragment is in place
		// before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static void choose(final SettingsFragment fragment, final String key, final int position) {
		fragment.findPreference(key).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DialogFragment dialog = (DialogFragment) fragment.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
		((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, position, position);
		// Lets the dialog close and the chosen entry value be stored before callers check it; for
		// measure, position 1 stores "metric".
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsShowSummariesAndApplyUnitThemeAndChangeLog() {
		final SettingsFragment settings = openFromDrawer();
		assertEquals(PoiHelper.getVersionLabel(settings.requireContext()), settings.findPreference("info_version").getSummary());
		assertEquals("Status (free version)", settings.findPreference("info_status").getTitle());
		assertEquals("Backup (off)", settings.findPreference("info_restore").getSummary());

		choose(settings, "measure", 1);
		assertEquals("metric", PreferenceManager.getDefaultSharedPreferences(settings.requireContext()).getString("measure", ""));
		assertEquals("Metric", settings.findPreference("measure").getSummary());
		// 1500 m now ends in km, so distance formatting follows the unit just stored.
		assertTrue(PoiHelper.formatDistance(settings.requireContext(), 1500).endsWith("km"));

		settings.findPreference("info_version").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DialogFragment log = (DialogFragment) settings.getParentFragmentManager().findFragmentByTag("ChangeLogDialogFragment");
		final TextView text = (TextView) ((ViewGroup) log.getDialog().findViewById(R.id.custom)).getChildAt(0);
		assertTrue(text.getText().toString().startsWith("What's new in version 1.0"));
		// Dismissed, with the looper idled, so no dialog is left showing when the next preference
		// dialog opens.
		log.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		choose(settings, "pref_status", 2);
		assertEquals("dark", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("pref_status", ""));
		// Position 2 of pref_status stores dark and sets the app-wide default night mode to YES.
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
	}

	@Test
	public void proEntriesEnabledOnlyInProAndPurchaseOfferedOnlyInFreeMode() {
		final SettingsFragment settings = openFromDrawer();
		assertTrue(settings.findPreference("info_app").isVisible());
		assertFalse(settings.findPreference("info_maps").isEnabled());
		assertFalse(settings.findPreference("info_data").isEnabled());
		assertFalse(settings.findPreference("backup_enabled").isEnabled());

		// The already open fragment updates without being rebuilt: switching to mode 2 hides the
		// purchase entry and enables pro entries at once.
		BillingManager.getInstance().setPurchaseMode(2, 0);
		assertFalse(settings.findPreference("info_app").isVisible());
		assertTrue(settings.findPreference("info_maps").isEnabled());
		assertTrue(settings.findPreference("backup_enabled").isEnabled());
		assertEquals("Status", settings.findPreference("info_status").getTitle());
	}

	@Test
	public void variantEntriesRemovedByPackageName() {
		final SettingsFragment settings = openFromDrawer();
		// Under the test app's own package name these variant entries are removed while
		// info_runMode stays.
		assertNull(settings.findPreference("info_multiple_queries"));
		assertNull(settings.findPreference("info_api_key"));
		assertNull(settings.findPreference("entries_info"));
		assertNotNull(settings.findPreference("info_runMode"));

		final CashVariantActivity cash = Robolectric.buildActivity(CashVariantActivity.class).setup().get();
		final SettingsFragment cashSettings = new SettingsFragment();
		// commitNow creates the fragment and its preferences at once, so the lookups below need no
		// looper idling.
		cash.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cashSettings).commitNow();
		assertNull(cashSettings.findPreference("entries_security"));
		assertNotNull(cashSettings.findPreference("db_update"));
	}
}
