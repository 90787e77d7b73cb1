package de.alratia.osmlocator.base.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import app.ads.InterstitialTask;
import app.handlers.ServiceDispatcher;
import app.dialogs.DialogButtonListener;
import analytics.FirebaseManager;
import app.geocoding.AddressSearchTask;
import app.handlers.CancelTaskListener;
import app.handlers.DialogClickListener;
import app.handlers.DialogShowListener;
import app.handlers.LocationForwarder;
import app.handlers.LocationSettingsListener;
import app.handlers.MultiClickListener;
import app.handlers.PlaceSuggestionAdapter;
import app.handlers.SearchActionListener;
import app.handlers.SearchClickListener;
import app.handlers.SearchEditorListener;
import app.handlers.SearchTextWatcher;
import app.handlers.TabPagerAdapter;
import app.location.LocationFix;
import app.location.PlaceInfo;
import app.location.ServiceState;
import common.AppLogger;
import app.navigation.NavigationListener;
import app.nearby.map.ClickActionListener;
import app.notice.VersionNotice;
import app.places.AppState;
import app.places.AppStateListener;
import app.poi.helpers.CheckAllListener;
import app.poi.helpers.SaveSelectionListener;
import app.poi.helpers.PoiHelper;
import app.tasks.DeferredAction;

import billing.BillingManager;
import billing.StateListener;

import de.alratia.osmlocator.R;

public class AppMainActivity extends AppCompatActivity implements AppStateListener, StateListener {
	public static final int                          ZERO              = 0;
	private static final int                         SPEECH_REQUEST_CODE = 7771;
	private static final int                         LOCATION_PERMISSION_REQUEST = 7775;
	private static final int                         REQUEST_CHECK_SETTINGS = 7774;
	private static final int                         REQUEST_GOOGLE_API = 7773;

	private static final int                         REQUEST_REPORT      = 7777;
	public DrawerLayout drawerLayout;
	public MenuItem     searchMenuItem;
	public MenuItem     reportMenuItem;
	public ProgressDialog     progressDialog;
	public AddressSearchTask geocodingTask;
	public FusedLocationProviderClient locationClient;
	public LocationRequest locationRequest;
	public LocationForwarder locationCallback;
	// The snackbar manager holds a bar that waits behind another only weakly, so the last one is kept here until it shows.
	public Snackbar     serverSnackbar;

	@Override
	public final void onPlacesUpdated( int source ) {

		// setup activity based on new selected position:
		updateTitle();

		( ( NavigationView )this.findViewById( R.id.nav_view ) ).setCheckedItem( AppState.getInstance().cell.column == 1 ? R.id.menu_mode_outdoor : R.id.menu_mode_indoor );

		updateMenuVisibility();

		updateNavigationHeader();

		// update current:
		PoiHelper.updateTitleView( this );
	}

	@Override
	public final void onSearchFinished( int id ) {

		if ( null != this.reportMenuItem ) {
			this.reportMenuItem.setVisible( false );
		}

		if ( AppState.getInstance().cell.column == id ) {

			// ask for consent if nothing was stored yet:
			if ( !PreferenceManager.getDefaultSharedPreferences( this ).contains( this.getResources().getString( R.string.prefs_tracking_allowed ) ) ) {

				PoiHelper.showConsentDialog( this );
			}

			// check intro setup:
			if ( PreferenceManager.getDefaultSharedPreferences( this ).getBoolean( this.getString( R.string.prefs_show_messenger_update_hint ), true ) ) {

				// calc elapsed milliseconds for the first app launch:
				final long diff = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences( this ).getLong( this.getString( R.string.prefs_request_app_start ), -1 );

				// show the hint only one day after the first launch:
				if ( DateUtils.DAY_IN_MILLIS < diff ) {

					// show hint once:
					Snackbar.make( this.findViewById( R.id.coordinator ), R.string.message_messenger_update_hint, Snackbar.LENGTH_LONG ).show();

					// set flag:
					final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( this ).edit();
					// Cleared right after showing, so the hint appears at most once.
					editor.putBoolean( this.getString( R.string.prefs_show_messenger_update_hint ), false );
					editor.apply();
				}
			}

			// status changed:
			if ( AppState.getInstance().getCurrentSession().resultState != AppState.getInstance().getCurrentSession().previousResultState ) {

				// now check triggers and maybe notification:
				if ( AppState.getInstance().getCurrentSession().resultState == 3 ) {

					PoiHelper.showAlert( this, R.string.notify_signal_title, R.string.notify_signal_text );

				}
				else if ( AppState.getInstance().getCurrentSession().resultState == 4 ) {

					PoiHelper.showAlert( this, R.string.notify_missing_signal_title, R.string.notify_missing_signal_text );

				}
			}
		}
	}

	@Override
	public final void onServiceStateChanged( final ServiceState state ) {

		if ( null != this.reportMenuItem ) {
			this.reportMenuItem.setVisible( true );
		}

		if ( ServiceState.eSwitchedServer == state ) {

			// show notification on screen:
			this.serverSnackbar = Snackbar.make( this.findViewById( R.id.coordinator ), R.string.message_switched_server, 5000 );
			this.serverSnackbar.show();
		}
	}

	@Override
	public final void onStateChanged( int newState ) {

		if ( 2 == newState ) {

			// notify about the purchase:
			PoiHelper.showAlert( this, R.string.message_billing_changed_purchased, R.string.message_billing_changed_purchased_text );
		}

		// update navigation header:
		updateNavigationHeader();

		// do the same as after a pref change:
		PoiHelper.updateTitleView( this );
	}

	@Override
	public final void onAzimuthChanged( float azimuth ) {
	}

	@SuppressLint( "MissingPermission" )
	public final void requestLocation() {

		// reset flag:
		final AppState appState = AppState.getInstance();
		// Clears the denied flag, and notifies listeners only if it was actually set, to avoid
		// redundant state events.
		final boolean current = appState.permissionDenied;
		appState.permissionDenied = false;

		if ( current ) {
			appState.setState( 1 );
		}
		try {
			// last known location:
			this.locationClient.getLastLocation().addOnSuccessListener( this, new ServiceDispatcher( 29 ) );

			// check location settings for the request:
			final ArrayList<LocationRequest> requests = new ArrayList<>();
			// With no request configured, the settings check runs on an empty list.
			if ( null != this.locationRequest ) {
				requests.add( this.locationRequest );
			}
			final Task<LocationSettingsResponse> settingsTask = LocationServices.getSettingsClient( this )
					.checkLocationSettings( new LocationSettingsRequest.Builder().addAllLocationRequests( requests ).build() );
			// Both outcomes go to LocationSettingsListener, which tells success and failure apart.
			settingsTask.addOnSuccessListener( this, new LocationSettingsListener( this ) );
			settingsTask.addOnFailureListener( this, new LocationSettingsListener( this ) );
		} catch ( final SecurityException e ) {
			AppLogger.getInstance().logError( e );
		}
	}

	public final void updateNavigationHeader() {
		final NavigationView navigationView = ( ( NavigationView )this.findViewById( R.id.nav_view ) );

		final Menu menu = navigationView.getMenu();
		// The purchase entry stays visible in every billing state except 2.
		menu.findItem( R.id.nav_purchase ).setVisible( BillingManager.getInstance().getState() != 2 );
		menu.findItem( R.id.menu_mode_indoor ).setTitle( PoiHelper.appendStatusSuffix( this, this.getString( R.string.menu_mode_indoor ) ) );

		// header:
		( ( TextView )navigationView.getHeaderView( 0 ).findViewById( R.id.textVersion ) ).setText( PoiHelper.getVersionLabel( this ) );
	}

	public final void startGeocoding( final String address ) {

		// start an AsyncTask to query the specified address
		this.geocodingTask = ( AddressSearchTask )new AddressSearchTask( this, address, this ).execute();

		// Show a dialog to let the user know the app is working
		this.progressDialog = ProgressDialog.show( this, "", String.format( this.getString( R.string.waitAddress ), address ), true, true );
		// Cancelling the dialog goes to CancelTaskListener with code 0.
		this.progressDialog.setCancelable( true );
		this.progressDialog.setOnCancelListener( new CancelTaskListener( this, 0 ) );
	}

	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Chains to the base class, which is what onActivityResult relies on for its super call.
		super.onActivityResult(requestCode, resultCode, data); // allow chain handlers

		// result of the location settings request:
		if (requestCode == REQUEST_CHECK_SETTINGS) {
			// Any non-OK result, including a user cancel, shows the denial toast, and location
			// updates are not started.
			switch (resultCode) {
				case Activity.RESULT_OK:
					startLocationUpdates();
					break;

				default:
					Toast.makeText(this, R.string.location_denied_message, Toast.LENGTH_LONG).show();
					break;
			}
		}
	}

	/**
	 * initialise location request and default preferences:
	 **/
	public final void initializeState( Bundle savedInstanceState ) {

		// Activity:
		super.onCreate( savedInstanceState );

		// create location client, callback and request:
		this.locationClient = LocationServices.getFusedLocationProviderClient( this );
		this.locationCallback = new LocationForwarder();
		// High-accuracy updates every 5000 ms, but never faster than every 2000 ms. The same
		// request object feeds both the settings check and startLocationUpdates.
		this.locationRequest = new LocationRequest.Builder( Priority.PRIORITY_HIGH_ACCURACY, 5000 )
				.setMinUpdateIntervalMillis( 2000 )
				.build();

		// initialise default preferences:
		PreferenceManager.setDefaultValues( this, R.xml.preferences_main, true );

		// store time of the first app start:
		if ( PreferenceManager.getDefaultSharedPreferences( this ).getLong( this.getString( R.string.prefs_request_app_start ), -1 ) == -1 ) {

			// open:
			final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( this ).edit();

			// write:
			editor.putLong( this.getString( R.string.prefs_request_app_start ), System.currentTimeMillis() );

			// apply:
			editor.apply();
		}
		// Records the first time the review age is seen. onResume measures 60000 ms from this
		// value before it offers the consent dialog.
		if ( PreferenceManager.getDefaultSharedPreferences( this ).getLong( this.getString( R.string.prefs_request_review_age ), -1 ) == -1 ) {

			// open:
			final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( this ).edit();

			// write:
			editor.putLong( this.getString( R.string.prefs_request_review_age ), System.currentTimeMillis() );

			// apply:
			editor.apply();
		}

		// maybe enable flag:
		if ( PreferenceManager.getDefaultSharedPreferences( this ).getString( this.getString( R.string.prefs_stored_transaction_id ), "" ).startsWith( "1111111111" ) ) {
			final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences( this ).edit();
			edit.putBoolean( this.getResources().getString( R.string.prefs_tracking_allowed ), true );
			edit.apply();
		}

		// update:
		PreferenceManager.getDefaultSharedPreferences( this ).edit().remove( this.getString( R.string.prefs_stored_transaction_id ) ).apply();
	}

	/**
	 * Receive voice data:
	 **/
	@Override
	public final void onActivityResult( int requestCode, int resultCode, Intent data ) {

		// Java API:
		this.handleActivityResult(requestCode, resultCode, data);

		if ( requestCode == AppMainActivity.SPEECH_REQUEST_CODE ) {

		    // A cancelled recognizer leaves the search text unchanged.
		    if (resultCode != Activity.RESULT_OK) {
		        return;
		    }
		    // A recognizer may answer OK without any data.
		    if (data == null) {
		        return;
		    }

            final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // process recognized audio text
            if (results.isEmpty()) {
                return;
            }

            // Relies on onCreateOptionsMenu having already set searchMenuItem and its action view.
            final AutoCompleteTextView searchTextView = ( AutoCompleteTextView )this.searchMenuItem.getActionView()
                    .findViewById( R.id.search_src_text );

            // store voice result:
            searchTextView.append( results.get( 0 ) );

            // show results:
            searchTextView.post( new DeferredAction( 9, this, searchTextView )
            );

		} else if ( requestCode == AppMainActivity.REQUEST_REPORT && resultCode == Activity.RESULT_OK ) {

			// show notification on screen:
			Snackbar.make( this.findViewById( R.id.coordinator ), R.string.message_report_poi_sent, Snackbar.LENGTH_LONG ).show();
		}
	}

	@Override
	public final void onCreate( Bundle savedInstanceState ) {

		// route:
		this.initializeState( savedInstanceState );

		// Firebase:
		if ( null == FirebaseManager.instance
				) {
			// FirebaseManager.instance must be set before this activity is created. Without it,
			// startup fails here instead of at a later null access.
			throw new IllegalArgumentException( "FirebaseManager.initInstance() must be called before FirebaseManager.getInstance()" );
		}
		// Collection follows the stored consent and defaults to off when the key is missing.
		FirebaseManager.instance.setCollectionEnabled( PreferenceManager.getDefaultSharedPreferences( this ).getBoolean( this.getResources().getString( R.string.prefs_tracking_allowed ), false ) );

		// set layout:
		this.setContentView( R.layout.activity_start );

		// find the toolbar:
		this.setSupportActionBar( this.findViewById( R.id.toolbar ) );

		// region help view flipping:
		final ViewFlipper flipper = this.findViewById( R.id.flipperHelp );
		// Clicking the help flipper dispatches action 3 of ClickActionListener.
		flipper.setOnClickListener( new ClickActionListener( this, 3 ) );
		// endregion

		// region Setup adapter and viewPager and manage tabLayout:
		// Find the view pager
		final ViewPager viewPager = ( ViewPager )this.findViewById( R.id.viewpager );
		viewPager.setAdapter( new TabPagerAdapter( this, this.getSupportFragmentManager(), 1 ) );

		// tabLayout:
		final TabLayout tabLayout = ( TabLayout )this.findViewById( R.id.tabs );
		tabLayout.setupWithViewPager( viewPager );

		// force vanish for landscape:
		tabLayout.setVisibility( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE );
		// endregion

		// region drawer manager:
		this.drawerLayout = ( DrawerLayout )this.findViewById( R.id.drawer_layout );
		final NavigationView navigationView = ( NavigationView )this.findViewById( R.id.nav_view );
		// Mode value 1 selects the outdoor entry; every other value selects indoor.
		navigationView.setCheckedItem( AppState.getInstance().cell.column == 1 ? R.id.menu_mode_outdoor : R.id.menu_mode_indoor );
		navigationView.setNavigationItemSelectedListener(
				new NavigationListener( 7, this, navigationView ) );
		// endregion

		// maybe continue geoCoding:
		if ( savedInstanceState != null && savedInstanceState.getBoolean( "geoCodingActive" ) ) {

			// start async task again with the specified address:
			this.startGeocoding( savedInstanceState.getString( "geoCodingAddress" ) );
		}
	}

	/**
	 * Specify menu actions:
	 **/
	@Override
	public final boolean onCreateOptionsMenu( Menu menu ) {

		// Inflate the menu; this adds items to the action bar if it is present:
		this.getMenuInflater().inflate( R.menu.menu_main_activity, menu );

		// get menu item for search:
		this.searchMenuItem = menu.findItem( R.id.menuSearch );
		this.searchMenuItem.setActionView( R.layout.app_menu_search );
		// Runs again once the menu item exists, because mode changes before menu creation find a
		// null item.
		this.updateMenuVisibility();

		// get menu item for report:
		this.reportMenuItem = menu.findItem( R.id.menuReportProblem );
		this.reportMenuItem.setActionView( R.layout.app_menu_report );
		if ( null != this.reportMenuItem ) {
			// Stays hidden until onServiceStateChanged shows it; onSearchFinished and onPause hide it
			// again.
			this.reportMenuItem.setVisible( false );
		}

		// get voice agent status:
		final PackageManager pm = this.getPackageManager();
		// Voice search is offered only if some activity can handle the recognize-speech intent.
		final List<ResolveInfo> activities = pm.queryIntentActivities( new Intent( RecognizerIntent.ACTION_RECOGNIZE_SPEECH ), 0 );
		final boolean hasSpeechInput = !activities.isEmpty(); // check whether speech input is available

		// region Setup search view:

		final View actionView = this.searchMenuItem.getActionView();
		final AutoCompleteTextView searchTextView = ( AutoCompleteTextView )actionView.findViewById( R.id.search_src_text );
		final ImageView voiceButton = ( ImageView )actionView.findViewById( R.id.action_voice_search );
		voiceButton.setOnClickListener( new SearchClickListener( this, searchTextView, hasSpeechInput ) );

		// Manage search interaction
		searchTextView.setOnEditorActionListener( new SearchEditorListener( this ) );

		// Autocomplete
		final ActionBar ab = this.getSupportActionBar();
		// Uses the action bar's themed context so the suggestion dropdown matches the toolbar
		// theme, and falls back to the activity.
		searchTextView.setAdapter( new PlaceSuggestionAdapter( this, ab != null ? ab.getThemedContext() : this ) );

		// Change button icon on text change
		searchTextView.addTextChangedListener( new SearchTextWatcher( voiceButton, searchTextView, hasSpeechInput ) );

		// change button type on expand/ collapse:
		this.searchMenuItem.setOnActionExpandListener( new SearchActionListener( this, voiceButton, searchTextView, hasSpeechInput ) );
		// endregion

		return true;
	}

	@Override
	public final void onDestroy() {

		// route:
		super.onDestroy();

		// interrupt geocoding thread:
		if ( ( null != this.geocodingTask ) && ( this.geocodingTask.getStatus() == AsyncTask.Status.RUNNING ) ) {

			// kill it:
			this.geocodingTask.cancel( true );
			this.geocodingTask = null;
		}

		// a cancelled lookup never dismisses its progress dialog:
		if ( null != this.progressDialog ) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * handles the item selected callback for menues:
	 **/
	@Override
	public final boolean onOptionsItemSelected( MenuItem item ) {

		// drawer:
		if ( item.getItemId() == android.R.id.home ) {

			this.drawerLayout.openDrawer( GravityCompat.START );

			return true;
		}
		// trivial:
		else {

			// compose arbitrary content:
            if (item.getItemId() == R.id.menuSendFeedback) {

                final StringBuilder builder = new StringBuilder(); // prologue...

                // Without places the feedback body stays empty and only the subject is filled.
                if (AppState.getInstance().hasResults()) {

                    final LocationFix fix = AppState.getInstance().getCurrentSession().currentLocation;
                    final ArrayList<PlaceInfo> places = AppState.getInstance().getCurrentSession().places;
                    // insert list of POIs and overall info:
                    if (AppState.getInstance().cell.column == 1) {
                        // Outdoor mode (value 1) includes the fix accuracy; other modes use a
                        // fixed hint.
                        builder.append(String.format(this.getString(R.string.insert_location_subscription), PoiHelper.formatHeight(this, fix.location.getAccuracy())));
                    } else {

                        builder.append(this.getString(R.string.hint_location_subscription));
                    }

                    // build list:
                    builder.append("\n");
                    builder.append(fix.address.toString());
                    // A line break is added only after a non-empty address, so no blank line
                    // appears.
                    builder.append(fix.address.toString().length() > 0 ? "\n" : "");
                    builder.append(this.getString(R.string.feedback_list_coordinates));
                    builder.append(":\n");
                    builder.append(fix.location.getLatitude());
                    builder.append(" / ");
                    builder.append(fix.location.getLongitude());
                    builder.append("\n\n");
                    for (final PlaceInfo place : places) {

                        builder.append(place.toString());
                        builder.append("\n");
                        builder.append(this.getString(R.string.feedback_list_provider));
                        builder.append(": ");
                        builder.append(place.metadata.toString());
                        builder.append("\n\n");
                    }
                    builder.append(String.format(this.getString(R.string.feedback_allow_addresses), this.getString(R.string.app_name)));
                    builder.append("\n");
                }

                // pack into send intent
                final Intent intentEmail = new Intent(Intent.ACTION_SEND);
                intentEmail.setType("text/plain");
                intentEmail.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.app_name) + ": " + this.getString(R.string.feedback));
                intentEmail.putExtra(Intent.EXTRA_TEXT, builder.toString());

                // send bundle:
                PoiHelper.startActivitySafely(this, Intent.createChooser(intentEmail, null));
                return true;
            }

			// trivial:
			else if ( item.getItemId() == R.id.menuReportMissing ) {

				final Intent report = new Intent( this, ReportMissingActivity.class );
				this.startActivityForResult( report, AppMainActivity.REQUEST_REPORT );
				return true;
			}

			// trivial:
			else if ( item.getItemId() == R.id.menuSubscriptions ) {

				// poi category filter:
				final CharSequence[] items = { 
PoiHelper.getStringResourceByName(this, "poi_name_atm"), PoiHelper.getStringResourceByName(this, "poi_name_attraction"), PoiHelper.getStringResourceByName(this, "poi_name_bakery"), PoiHelper.getStringResourceByName(this, "poi_name_camping"), PoiHelper.getStringResourceByName(this, "poi_name_church"), PoiHelper.getStringResourceByName(this, "poi_name_ff"), PoiHelper.getStringResourceByName(this, "poi_name_fuel"), PoiHelper.getStringResourceByName(this, "poi_name_history"), PoiHelper.getStringResourceByName(this, "poi_name_hotel"), PoiHelper.getStringResourceByName(this, "poi_name_parking"), PoiHelper.getStringResourceByName(this, "poi_name_pharmacy"), PoiHelper.getStringResourceByName(this, "poi_name_playground"), PoiHelper.getStringResourceByName(this, "poi_name_restaurant"), PoiHelper.getStringResourceByName(this, "poi_name_shop"), PoiHelper.getStringResourceByName(this, "poi_name_toilet")
};

				boolean[] values = PoiHelper.loadTypeFilters( this );

				// walk list and check values:
				boolean checked = true;
				for ( boolean value : values ) {
					checked &= value;
				}

				// Index 0 is the "all" entry, so category i sits at index i+1 in both extended
				// arrays. For example 15 categories become 16 entries.
				final boolean[] valuesExtended = new boolean[values.length + 1];
				final CharSequence[] itemsExtended = new CharSequence[items.length + 1];
				// attach state:
				valuesExtended[0] = checked;
				itemsExtended[0] = this.getString( R.string.str_sym_all );
				System.arraycopy( items, 0, itemsExtended, 1, items.length );
				System.arraycopy( values, 0, valuesExtended, 1, values.length );

				// Set the dialog title and callbacks:
				final AlertDialog alertDialog = new AlertDialog.Builder( this )
						// specify the list array, the items to be selected by default,
						// and the listener through which to receive callbacks when items are selected
						.setMultiChoiceItems( itemsExtended, valuesExtended, new CheckAllListener( valuesExtended ) )

						.setPositiveButton( R.string.accept, new SaveSelectionListener( valuesExtended, values, this ) )

						.setNegativeButton( R.string.cancel, new DialogButtonListener( 2 ) )
						.setTitle( R.string.slides_title_0 ).show();

				// detect watch:
				if ( this.getPackageManager().hasSystemFeature( PackageManager.FEATURE_WATCH ) ) {
					// On watches the list gets a black background and focus for rotary input.
					alertDialog.getListView().setBackgroundColor( Color.BLACK );
					alertDialog.getListView().requestFocus();
				}
				return true;
			}

			// event not handled:
			return false;
		}
	}

	@Override
	public final void onPause() {

		// check status:
		super.onPause();

		// remove as listener for state changes:
		AppState.getInstance().listeners.remove( this );

		// deactivate menu item:
		if ( null != this.reportMenuItem ) {
			this.reportMenuItem.setVisible( false );
		}
	}

	/**
	 * prepare the menu to show or hide menu items in dependency to build flavor:
	 **/
	@Override
	public final boolean onPrepareOptionsMenu( final Menu _menu ) {

		// hide unused menu item:
		final boolean bVisible = this.getPackageName().contains( "aroundme" );
		final MenuItem menuItem = _menu.findItem( R.id.menuSubscriptions );
		menuItem.setVisible( bVisible );

		// route:
		return super.onPrepareOptionsMenu( _menu );
	}

	@Override
	public final void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {

		// Java API:
		super.onRequestPermissionsResult( requestCode, permissions, grantResults );

		// filter on identifier:
		if ( AppMainActivity.LOCATION_PERMISSION_REQUEST == requestCode ) {

			// evaluate result entries:
			final int length = permissions.length;
			// One granted fine or coarse permission is enough to proceed.
			for ( int i = 0; i < length; ++i ) {

				// check entry:
				if ( ( permissions[i].equals( Manifest.permission.ACCESS_FINE_LOCATION ) || permissions[i].equals( Manifest.permission.ACCESS_COARSE_LOCATION ) ) && ( PackageManager.PERMISSION_GRANTED == grantResults[i] ) ) {

					this.requestLocation();
					return;
				}
			}

			// no location permission granted:
			final AppState appState = AppState.getInstance();

			// set flag and remember whether it was set before:
			final boolean data = !appState.permissionDenied;
			appState.permissionDenied = true;

			if ( data ) {
				appState.setState( 1 );
			}
		}
	}

	/**
	 * hook of life cycle: resume
	 **/
	@Override
	public final void onResume() {

		// resume services:
		this.resumeServices();

		// version notice:
		final VersionNotice notice = new VersionNotice( this );
		final String storedVersion = ( String )notice.storedVersion;
		// Shows the notice only when the normalized versions differ, a version was stored before
		// (so not on a fresh install), and the preference still allows it.
		if ( !PoiHelper.normalize( storedVersion ).equals( PoiHelper.normalize( ( String )notice.currentVersion ) ) && !storedVersion.isEmpty() && PreferenceManager.getDefaultSharedPreferences( this ).getBoolean( this.getString( R.string.prefs_request_craft ), true ) ) {

			// set message:
			final AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle( this.getString( R.string.menu_privacy_data ) )
					.setView( notice.createView() ).setCancelable( false )

					// define actions:
					.setPositiveButton( this.getString( R.string.accept ), new DialogButtonListener( 0 ) );

			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		// state listener:
		AppState.getInstance().listeners.add( this );

		// refresh billing state:
		BillingManager.getInstance().refresh();

		// display selected mode:
		this.updateTitle();

		// update navigation header:
		this.updateNavigationHeader();

		// update search item visibility:
		this.updateMenuVisibility();

		// trigger view update based on modified PoI category:
		PoiHelper.updateTitleView( this );

		// maybe ask for consent:
		final long diff = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences( this ).getLong( this.getString( R.string.prefs_request_review_age ), -1 );
		if ( ( DateUtils.MINUTE_IN_MILLIS < diff ) && !PreferenceManager.getDefaultSharedPreferences( this ).contains( this.getResources().getString( R.string.prefs_tracking_allowed ) ) ) {

			PoiHelper.showConsentDialog( this );
		}
	}

	@Override
	public final void onSaveInstanceState( Bundle outState ) {

		// region escort state of currently running geocoding task
		super.onSaveInstanceState( outState );
		if ( ( null != this.geocodingTask ) && ( this.geocodingTask.getStatus() != AsyncTask.Status.FINISHED ) ) {

			// associate state to escort current task:
			outState.putBoolean( "geoCodingActive", true );
			outState.putString( "geoCodingAddress", this.geocodingTask.address );
		}
		// endregion
	}

	/**
	 * Hide or show the "Search" menu item:
	 **/
	public final void updateMenuVisibility() {

		if ( null != this.searchMenuItem ) {

			// and manage item visibility according current state:
			this.searchMenuItem.setVisible( AppState.getInstance().cell.column == 2 );
		}
	}

	@Override
	public final void onStart() {

		// manage permission:
		this.checkPermissions();

		// event listener:
		BillingManager.getInstance().listeners.add( this );
	}

	@Override
	public final void onStop() {

		// region deregister tracking requests, if any:
		this.removeLocationUpdates();
		// endregion

		// event listener:
		BillingManager.getInstance().listeners.remove( this );
	}

	public final void resumeServices() {

		// route:
		super.onResume();

		// Google Play Services available?:
		final GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();

		// get status code:
		final int errorCode = apiAvailability.isGooglePlayServicesAvailable( this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE );
		// Only the listed codes get the library's error dialog; any other code
		// is ignored.
		if ( errorCode != ConnectionResult.SUCCESS ) {

			// user resolvable codes:
			if ( ( errorCode == ConnectionResult.SERVICE_MISSING ) || ( errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ) || ( errorCode == ConnectionResult.SERVICE_DISABLED ) || ( errorCode == ConnectionResult.SERVICE_INVALID ) ) {

				// error dialog:
				final Dialog dialog = apiAvailability.getErrorDialog( this, errorCode, REQUEST_GOOGLE_API, null );

				// validate result:
				if ( dialog != null ) {

					// require confirmation:
					dialog.show();
				}
			}
		}

		if ( PoiHelper.isAdsEnabled( this ) ) {

			// check interval since the last request:
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this );
			final long request = preferences.getLong( this.getString( R.string.prefs_request_interstitial ), -1 );
			final String period = PreferenceManager.getDefaultSharedPreferences( this )
					.getString( this.getString( R.string.prefs_interstitial_interval ), this.getString( R.string.automation_interval_never ) );

			// validate result:
			long parsedLong = Long.parseLong( period );
			if ( -1 != parsedLong ) {
				// With no stored request time the default is -1, so diff is huge and the
				// interstitial is due.
				long diff = System.currentTimeMillis() - request;
				if ( diff > parsedLong ) {

					final int payload = 1;

					// a running task can be killed now:
					if ( null != InterstitialTask.current ) {

						// kill it:
						InterstitialTask.current.cancel( true );
					}

					// create and engage:
					InterstitialTask.current = new InterstitialTask( AppMainActivity.this, payload, null );
					InterstitialTask.current.execute();
				}
			}
		}
	}

	public final void checkPermissions() {

		// Java API:
		super.onStart();

		// The disclaimer takes precedence. Location is requested only after it is settled, or if
		// it is not needed.
		if ( PoiHelper.needsDisclaimer( this ) )
		{
			final View checkBoxView = this.getLayoutInflater().inflate( R.layout.checkbox, null );
			final AlertDialog dialog = new AlertDialog.Builder( this ).setView( checkBoxView ).setTitle( R.string.title_disclaimer ).setPositiveButton( R.string.accept, new DialogClickListener( this, 0 ) ).setNegativeButton( R.string.decline, new DialogClickListener( this, 1 ) ).setCancelable( false ).create();

			// Create textView
			final TextView textViewCheckBox = ( TextView )checkBoxView.findViewById( R.id.textViewCheckBox );
			textViewCheckBox.setText( PoiHelper.getDisclaimerText(this) );

			// Define checkbox
			// define action:
			final CheckBox checkBox = ( CheckBox )checkBoxView.findViewById( R.id.checkbox );
			// The checkbox works with the dialog (action 2), and DialogShowListener sets up the
			// dialog once it is shown.
			checkBox.setOnClickListener( new MultiClickListener( 2, dialog, checkBox ) );

			// register listener for the shown dialog:
			dialog.setOnShowListener( new DialogShowListener( dialog ) );

			// present and obtain decision:
			dialog.show();

			// detect watch:
            if ( this.getPackageManager().hasSystemFeature( PackageManager.FEATURE_WATCH ) ) {
				dialog.getWindow().getDecorView().setBackgroundColor( Color.BLACK );
			}
		} else if ( PoiHelper.hasLocationPermission( this ) ) {

			this.requestLocation();
		}
		else if ( AppState.getInstance().cell.column == 1 ) {
			final String[] appPermissions = new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION
			};
			ActivityCompat.requestPermissions( this, appPermissions, AppMainActivity.LOCATION_PERMISSION_REQUEST );
		}
	}

	public final void removeLocationUpdates() {

		// route:
		super.onStop();

		// deregister tracking requests, if any:
		this.locationClient.removeLocationUpdates( this.locationCallback );
	}

	@SuppressLint("MissingPermission")
	public final void startLocationUpdates() {
		try {
			// Callbacks run on the main looper, so LocationForwarder may touch views directly.
			this.locationClient.requestLocationUpdates( this.locationRequest, this.locationCallback, Looper.getMainLooper() );
		} catch ( final SecurityException e ) {
			// log:
			AppLogger.getInstance().logError( e );
		}
	}

	/**
	 * trigger displayed labels
	 **/
	public final void updateTitle() {

		final boolean outdoor = AppState.getInstance().cell.column == 1;
		String title;
		if (outdoor) {

			title = this.getString( R.string.menu_mode_outdoor );

			// check flag:
			if ( PreferenceManager.getDefaultSharedPreferences( this ).getBoolean( this.getString( R.string.prefs_show_accuracy ), false ) && AppState.getInstance().hasLocation() ) {

				long tms = AppState.getInstance().getCurrentSession().currentLocation.location.getTime();
				long diff = System.currentTimeMillis() - tms;
				// Accuracy is added only for fixes at most 5 minutes old, for example 300000 ms.
				if ( diff <= 5 * 60 * 1000 ) { // < 5 minutes ago

					// concatenate with accuracy value:
					title += " (" + PoiHelper.formatHeight( this, AppState.getInstance().getCurrentSession().currentLocation.location.getAccuracy() ) + ")";
				}
			}
		} else {
			title = this.getString( R.string.menu_mode_indoor );
		}

		final ActionBar actionBar = this.getSupportActionBar();
		if ( null != actionBar ) {

			// set:
			actionBar.setTitle( title );

			// check details:
			if ( AppState.getInstance().hasLocation() && ( ( System.currentTimeMillis() <= AppState.getInstance().getCurrentSession().currentLocation.location.getTime() + 5 * 1000 * 60 ) || ( AppState.getInstance().cell.column == 2 ) ) ) {

				final String address = AppState.getInstance().getCurrentSession().currentLocation.address.getLocalityLine();

				// set address string if not empty, null otherwise
				actionBar.setSubtitle( !address.isEmpty() ? address : null );
			} else {

				// reset:
				actionBar.setSubtitle( null );
			}
		}
	}
}
