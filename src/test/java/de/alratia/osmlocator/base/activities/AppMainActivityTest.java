/*
 * Builds AppMainActivity and checks two things: the tab bar holds two tabs with the list tab
 * first, and clicking the toolbar's navigation button starts opening the drawer. The drawer part
 * is seen through the states a drawer listener records.
 */
package de.alratia.osmlocator.base.activities;

import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.tabs.TabLayout;

import de.alratia.osmlocator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppMainActivityTest {
	@Test
	public void startShowsMainScreenWithListAndMapTabs() {
		final AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		final TabLayout tabs = activity.findViewById(R.id.tabs);
		assertEquals(2, tabs.getTabCount());
		assertEquals(activity.getString(R.string.list_tab), tabs.getTabAt(0).getText().toString());
	}

	@Test
	public void toolbarHomeButtonOpensTheDrawer() {
		final AppMainActivity activity = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		final List<Integer> states = new ArrayList<>();
		// Registered before the click, so every state change the click causes is recorded.
		drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerStateChanged(final int newState) {
				states.add(newState);
			}
		});
		final Toolbar toolbar = activity.findViewById(R.id.toolbar);
		// The navigation button is the toolbar's only image button.
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) {
				// Clicking every ImageButton child triggers the navigation button, which opens the
				// drawer.
				toolbar.getChildAt(i).performClick();
			}
		}
		// Robolectric draws no frames, so the drawer's slide starts (settling) but does not finish.
		assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), states);
	}
}
