/*
 * Handles a tap on a drawer item of the main screen. The drawer is closed first. The two mode
 * items switch AppState between following the device (1) and the searched address (2). The
 * purchase item starts a billing flow, and the settings item opens the settings screen.
 */
package app.navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;

import app.places.AppState;
import billing.BillingManager;
import de.alratia.osmlocator.R;
import de.alratia.osmlocator.base.activities.AppMainActivity;
import de.alratia.osmlocator.base.fragments.SettingsFragment;

/**
 * Drawer entries of the main screen: the two modes, the purchase and the settings.
 */
public final class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {
	public final int mode;
	public final AppMainActivity activity;
	public final NavigationView navigationView;

	public NavigationListener(final int mode, final AppMainActivity activity, final NavigationView navigationView) {
		this.mode = mode;
		this.activity = activity;
		this.navigationView = navigationView;
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
		this.activity.drawerLayout.closeDrawers();
		final int id = item.getItemId();
		if (id == R.id.menu_mode_outdoor) {
			AppState.getInstance().setMode(1);
		} else if (id == R.id.menu_mode_indoor) {
			AppState.getInstance().setMode(2);
		} else if (id == R.id.nav_purchase) {
			BillingManager.getInstance().launchBillingFlow2(this.activity, 1);
			// Returning false leaves the purchase item unselected, because it opens a flow instead
			// of choosing a mode.
			return false;
		} else if (id == R.id.nav_settings) {
			this.activity.getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).addToBackStack(null).commit();
			return false;
		}
		// Returning true marks the tapped item, such as a mode, as selected in the drawer.
		return true;
	}
}
