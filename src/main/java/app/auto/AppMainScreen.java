/*
 * Root car screen: a place list over a map, built from the shared AppState singleton. While
 * resumed it sits in AppState's listener list, so each finished search, service-state change or
 * azimuth change calls invalidate and the host rebuilds the template; onPause takes it out again.
 * Each resume also logs an analytics event and asks for a fresh location fix, which the
 * my-location action repeats on demand through ScreenActionListener id 1. Tapping a row pushes an
 * AppDetailsScreen for that place.
 */
package app.auto;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskExecutors;


import analytics.FirebaseManager;

import app.handlers.ServiceDispatcher;
import app.location.PlaceInfo;
import app.location.PostalAddress;
import app.location.ServiceState;
import app.places.AppState;
import app.places.AppStateListener;


import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.constraints.ConstraintManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarLocation;
import androidx.car.app.model.Distance;
import androidx.car.app.model.DistanceSpan;
import androidx.car.app.model.ItemList;
import androidx.car.app.model.Metadata;
import androidx.car.app.model.Place;
import androidx.car.app.model.PlaceListMapTemplate;
import androidx.car.app.model.PlaceMarker;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.core.graphics.drawable.IconCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import de.alratia.osmlocator.R;

public final class AppMainScreen extends Screen implements androidx.lifecycle.DefaultLifecycleObserver, AppStateListener {

    public AppMainScreen(CarContext carContext) {
        super(carContext);
        getLifecycle().addObserver(this);
    }

    /**
     * Each AppStateListener callback ignores its argument and only invalidates, so the next
     * template reads the state straight from AppState.
     */
    @Override
    public final void onSearchFinished(int status) {
        invalidate();
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        invalidate();
    }

    @Override
    public final void onAzimuthChanged(float azimuth) {
        invalidate();
    }

    // Asks the location client for one current fix and hands the result to the dispatcher.
    public final void requestCurrentLocation() {
        // Rebuilds the template at once; the fix itself arrives later on the main thread, where
        // the dispatcher receives it as the success listener.
        invalidate();
        CarContext carContext = getCarContext();
        CancellationTokenSource cancellationSource = new CancellationTokenSource();
        ServiceDispatcher serviceDispatcher = new ServiceDispatcher(3);
        LocationServices.getFusedLocationProviderClient(carContext)
                .getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cancellationSource.getToken())
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, serviceDispatcher);
    }

    @Override
    public final Template onGetTemplate() {
        PlaceListMapTemplate.Builder headerAction = new PlaceListMapTemplate.Builder().setHeaderAction(Action.APP_ICON);
        ActionStrip.Builder builder = new ActionStrip.Builder();
        Action.Builder onClickListener = new Action.Builder().setOnClickListener(new ScreenActionListener(this, 1));
        Context carContext = getCarContext();
        // When AppState's cell.column is 1 the title switches to the continuous-mode string and
        // the host's current-location display is turned on; any other value shows the app name
        // without it.
        PlaceListMapTemplate.Builder templateBuilder = headerAction.setActionStrip(builder.addAction(onClickListener.setIcon(new CarIcon.Builder(IconCompat.createWithResource(carContext.getResources(), carContext.getPackageName(), R.drawable.my_location_24)).build()).build()).build()).setTitle(getCarContext().getString(AppState.getInstance().cell.column == 1 ? R.string.pref_mode_continous_title : R.string.app_name)).setCurrentLocationEnabled(AppState.getInstance().cell.column == 1);
        // The map is anchored on the current position only once one is known.
        if (AppState.getInstance().hasLocation()) {
            templateBuilder.setAnchor(new Place.Builder(CarLocation.create(AppState.getInstance().getCurrentSession().currentLocation.location)).build());
        }
        // Exactly one of an item list or the loading state is set: with no results the host shows
        // a loading indicator instead of rows.
        if (AppState.getInstance().hasResults()) {
            int contentLimit = getCarContext().getCarService(ConstraintManager.class).getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_PLACE_LIST);
            ItemList.Builder itemListBuilder = new ItemList.Builder();
            ArrayList arrayList = AppState.getInstance().getCurrentSession().places;
            // Rows are capped by the host's place list limit; with 12 places and a limit of 6,
            // only the first six are shown.
            for (int i = 0; i < Math.min(arrayList.size(), contentLimit); i++) {
                PlaceInfo placeInfo = (PlaceInfo) arrayList.get(i);
                StringBuilder lineBuilder = new StringBuilder("  \u00b7 ");
                PostalAddress postalAddress = placeInfo.location.address;
                String streetLine = postalAddress.getStreetLine();
                String postalCityLine = postalAddress.getPostalCityLine();
                // The comma goes in only when the street line is non-empty: street S and
                // postal-city line C give the prefix followed by "S, C", while an empty street
                // gives the prefix followed by just C.
                String addressLine = lineBuilder.append(new StringBuilder(streetLine).append(streetLine.length() > 0 ? ", " : "").append(postalCityLine).toString()).toString();
                SpannableString spannableString = new SpannableString(addressLine);
                // The distance span covers only the first character of the row text, one of the
                // leading spaces, so the address text after it is left as it is.
                spannableString.setSpan(DistanceSpan.create(Distance.create(placeInfo.distance / 1000.0d, Distance.UNIT_KILOMETERS_P1)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                Row.Builder rowBuilder = new Row.Builder().setOnClickListener(new OpenPlaceDetailsListener(this, placeInfo)).setTitle(placeInfo.label).addText(spannableString);
                Metadata.Builder metadataBuilder = new Metadata.Builder();
                CarLocation placeLocation = CarLocation.create(placeInfo.location.location);
                // Each row carries its place as metadata with a default marker, which is how the
                // places appear as pins on the map.
                itemListBuilder.addItem(rowBuilder.setMetadata(metadataBuilder.setPlace(new Place.Builder(placeLocation).setMarker(new PlaceMarker.Builder().build()).build()).build()).build());
            }
            templateBuilder.setItemList(itemListBuilder.build());
        } else {
            templateBuilder.setLoading(true);
        }
        return templateBuilder.build();
    }

    @Override
    public final void onPause(androidx.lifecycle.LifecycleOwner owner) {
        // Pairs with the add in onResume, so a paused screen receives no AppState callbacks and
        // does not invalidate.
        AppState.getInstance().listeners.remove(this);
    }

    @Override
    public final void onResume(androidx.lifecycle.LifecycleOwner owner) {
        AppState.getInstance().listeners.add(this);
        FirebaseManager firebaseManager = FirebaseManager.instance;
        if (firebaseManager == null) {
            throw new IllegalArgumentException("FirebaseManager.initInstance() must be called before FirebaseManager.getInstance()");
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "AppMainScreen");
        ((FirebaseAnalytics) firebaseManager.analytics).logEvent("select_content", bundle);
        // Every resume requests a new fix, including returns from the details screen.
        requestCurrentLocation();
    }

    @Override
    public final void onStart(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onStop(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(androidx.lifecycle.LifecycleOwner owner) {
    }
}
