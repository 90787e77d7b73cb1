package de.alratia.osmlocator.base.activities;

import com.google.android.material.tabs.TabLayout;

import de.alratia.osmlocator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
