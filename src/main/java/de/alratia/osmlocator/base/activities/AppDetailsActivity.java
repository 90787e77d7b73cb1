/*
 * Shows the details of a single place held in poi: a header with its icon and label, a bound
 * position frame, a tab pager, optional cloud and web buttons gated by AppConfig, and an options
 * menu for reporting, web search, navigation and sharing. Between onStart and onStop the activity
 * sits in BillingManager's listener list, and billing state 2 triggers an alert and a title
 * refresh. A report started from the menu comes back through onActivityResult, which confirms
 * success with a snackbar.
 */
package de.alratia.osmlocator.base.activities;

import de.alratia.osmlocator.R;

import app.handlers.AppDetailsClickListener;
import app.handlers.BaseActivity;
import app.handlers.TabPagerAdapter;

import billing.StateListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.nearby.map.ClickActionListener;

import com.google.android.material.tabs.TabLayout;

import app.poi.helpers.PoiHelper;

import app.map.icons.IconManager;

import app.location.PlaceInfo;

import com.google.android.material.snackbar.Snackbar;

import config.AppConfig;

import billing.BillingManager;

public class AppDetailsActivity extends BaseActivity implements StateListener {

  public static final int DEFAULT_FLAG = 0;

  @Override
  public final void onStateChanged(int state) {
    // Only state 2 is handled, with an alert followed by a title refresh; every other state value
    // is ignored.
    if (state == 2) {
      PoiHelper.showAlert(this, R.string.app_err, R.string.osm_err_3);
      PoiHelper.updateTitleView(this);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 7776 is the request code used when opening ReportErroneousActivity
    if (requestCode == 7776 && resultCode == RESULT_OK) {
      // A duration of 0 is Snackbar.LENGTH_LONG, and the bar is anchored on the detailsRoot view.
      Snackbar.make(findViewById(R.id.detailsRoot), R.string.streetComplete_added, 0).show();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_detail_view);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    ViewFlipper headerFlipper = findViewById(R.id.headerFlipper);
    headerFlipper.setOnClickListener(new ClickActionListener(this, 3));
    // The title is refreshed here on creation and again whenever billing state 2 arrives.
    PoiHelper.updateTitleView(this);

    ((ImageView) findViewById(R.id.poiIcon)).setImageDrawable(IconManager.getInstance().getIcon(poi).icon);
    ((TextView) findViewById(R.id.poiTitle)).setText(poi.label);

    final View posFrame = findViewById(R.id.posFrame);
    PoiHelper.bindPoiView(this, 2, -1, posFrame, poi);

    Button toCloud = findViewById(R.id.toCloud);
    Button toWeb = findViewById(R.id.toWeb);

    toCloud.setOnClickListener(new AppDetailsClickListener(this, 0));
    toWeb.setOnClickListener(new AppDetailsClickListener(this, 1));

    final boolean hasCloudService = AppConfig.getInstance().cloudServiceEnabled;
    // The web button needs both the config flag and a non-empty poi.url, so a place without a URL
    // hides it.
    final boolean hasWebService = AppConfig.getInstance().webServiceEnabled && !poi.url.isEmpty();
    if (!hasCloudService) toCloud.setVisibility(View.GONE);
    if (!hasWebService) toWeb.setVisibility(View.GONE);
    // When both buttons are hidden, the whole bottom bar is collapsed so that no empty strip
    // remains.
    if (!hasCloudService && !hasWebService) findViewById(R.id.bottomButtons).setVisibility(View.GONE);

    ViewPager content_viewpager = findViewById(R.id.content_viewpager);
    content_viewpager.setAdapter(new TabPagerAdapter(this, this.getSupportFragmentManager(), DEFAULT_FLAG));

    TabLayout tab_layout = findViewById(R.id.tab_layout);
    // The tabs are built from the pager's adapter, so the adapter has to be set before this call.
    tab_layout.setupWithViewPager(content_viewpager);
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_result_view, menu);
    // When the cloud service is enabled, the web search entry is removed from the menu.
    if (AppConfig.getInstance().cloudServiceEnabled) menu.removeItem(R.id.menuSearchWeb);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The toolbar's up arrow behaves like the back button.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    if (id == R.id.reportErroneous) {
      Intent i = new Intent(this, ReportErroneousActivity.class);
      i.putExtra("poi", PlaceInfo.toBundle(poi));
      // The report's outcome returns to onActivityResult under this same request code.
      startActivityForResult(i, 7776);
      return true;
    }
    if (id == R.id.menuSearchWeb) {
      PoiHelper.searchWeb(this, poi);
      return true;
    }
    if (id == R.id.findPathTo) {
      PoiHelper.openNavigation(this, poi);
      return true;
    }
    if (id == R.id.toShare) {
      PoiHelper.sharePoi(this, poi);
      return true;
    }
    // Returning false leaves any unrecognised item to the default handling.
    return false;
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Registration is paired with the removal in onStop, so billing callbacks reach this activity
    // only while it is started.
    BillingManager.getInstance().listeners.add(this);
  }

  @Override
  public final void onStop() {
    super.onStop();
    BillingManager.getInstance().listeners.remove(this);
  }
}
