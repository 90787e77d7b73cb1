/*
 * Implements many callback interfaces in one class, with the int mode choosing behaviour inside
 * apply, create and dispatch. apply either lists transport contexts from a SQLite database (mode
 * 12) or serializes a StoredMessage to bytes. create builds registrar components or a
 * ReportPublisher, and dispatch makes one call on a car-host binder. Location callbacks push fixes
 * into AppState whatever the mode, while success callbacks and preference changes refresh
 * AppState.
 */
package app.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.RemoteException;
import android.util.Base64;

import androidx.car.app.AppManager;
import androidx.car.app.CarContext;
import androidx.car.app.HostCall;
import androidx.car.app.IAppHost;
import androidx.car.app.ICarHost;
import androidx.car.app.constraints.IConstraintHost;
import androidx.car.app.navigation.INavigationHost;
import androidx.car.app.navigation.NavigationManager;
import androidx.preference.Preference;

import app.compat.ContentInfoApi21Impl;
import app.components.ComponentLookup;
import app.components.ComponentProvider;
import app.functions.ValueFunction;
import app.location.LocationFix;
import app.location.PostalAddress;
import app.persistence.StoreFunction;
import app.places.AppState;
import app.priority.PriorityCodes;
import app.proto.StoredMessage;
import app.reporting.CrashReportHandler;
import app.reporting.ReportEntry;
import app.reporting.ReportPublisher;
import app.results.ResultCallback;
import app.tasks.TaskListener;
import app.transport.TransportInfo;
import app.widgets.WidgetListener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.perf.FirebasePerfRegistrar;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * Shared callback implementation; the mode picks which behaviour applies.
 */
public final class ServiceDispatcher implements OnMapReadyCallback, StoreFunction, TaskListener, ComponentProvider, HostCall, ResultCallback, ValueFunction, WidgetListener, OnFailureListener, Preference.OnPreferenceChangeListener, GoogleMap.OnMyLocationChangeListener {
    /**
     * Each switching method reads it on its own: 12 in apply, 4 to 6, 14 and 15 in create, 7 to 10
     * in dispatch. Any other value, such as the 0 used for map location updates, takes that
     * method's default branch.
     */
    public final int mode;

    public ServiceDispatcher(final int mode) {
        this.mode = mode;
    }

    @Override
    public void onLocation(final Object locationData) {
        final Location location = (Location) locationData;

        // Null locations are dropped, so setLocation is never called with null.
        if (location != null)
            AppState.getInstance().setLocation(new LocationFix(location, new PostalAddress()));
    }

    @Override
    public void onMyLocationChange(final Location location) {
        // Map my-location updates share the onLocation path.
        onLocation(location);
    }

    @Override
    public Object apply(final Object input) {
        switch (this.mode) {
            case (12): {
                // The join keeps only contexts with at least one event, and distinct collapses
                // repeats: a context with three events yields one row. Columns are read by
                // position, so the select order must stay id, backend_name, priority, extras.
                final Cursor rawCursor = ((SQLiteDatabase) input).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);

                try {
                    final ArrayList arrayList = new ArrayList<>();

                    while (rawCursor.moveToNext()) {
                        final ContentInfoApi21Impl builder = TransportInfo.builder();
                        builder.setBackendName(rawCursor.getString(1));
                        builder.priority = PriorityCodes.fromValue(rawCursor.getInt(2));
                        final String string = rawCursor.getString(3);
                        byte[] decode;
                        // extras may be NULL in the table; a null stays null instead of reaching
                        // Base64.decode, and flag 0 is Base64.DEFAULT.
                        if (string == null) {
                            decode = null;
                        } else {
                            decode = Base64.decode(string, 0);
                        }
                        builder.extras = decode;
                        arrayList.add(builder.build());
                    }

                    return arrayList;
                } finally {
                    rawCursor.close();
                }
            }

            default: {
                final StoredMessage message = (StoredMessage) input;
                try {
                    final int size = message.g(null);
                    // The array is sized to exactly the value from message.g(null), and the stream
                    // writes only into that fixed window.
                    final byte[] array = new byte[size];
                    final CodedOutputStream output = CodedOutputStream.newInstance(array, 0, size);
                    message.k(output);
                    // Writing fewer bytes than size would leave part of the array unwritten, so
                    // that result is rejected. Writing more than size runs out of space, which
                    // CodedOutputStream reports as an IOException caught below.
                    if (output.getTotalBytesWritten() - size == 0) {
                        return array;
                    }
                    throw new IllegalStateException("Did not write as much data as expected.");
                } catch (final IOException ex) {
                    throw new RuntimeException("Serializing " + StoredMessage.class.getName() + " to a byte array threw an IOException (should never happen).", ex);
                }
            }
        }
    }

    @Override
    public void onSuccess(final Serializable value) {
        AppState.getInstance().refresh();
    }

    @Override
    public Object create(final ComponentLookup message) {
        switch (this.mode) {
            case 4: {
                return TransportRegistrar.c(message);
            }

            case 5: {
                return TransportRegistrar.b(message);
            }

            case 6: {
                return TransportRegistrar.a(message);
            }

            case 14: {
                return FirebaseInstallationsRegistrar.a(message);
            }

            case 15: {
                return FirebasePerfRegistrar.a(message);
            }

            default:
                // Every ReportEntry registered in the lookup is gathered as a set for the
                // publisher.
                final Set<ReportEntry> entries = message.getSet(ReportEntry.class);

                // One shared CrashReportHandler is created lazily. The first read skips the lock
                // once the handler exists, and the second read inside the lock stops two threads
                // that both saw null from each creating one.
                CrashReportHandler reportHandler = CrashReportHandler.sharedInstance;
                if (reportHandler == null) {
                    synchronized (CrashReportHandler.class) {
                        reportHandler = CrashReportHandler.sharedInstance;
                        if (reportHandler == null) {
                            reportHandler = new CrashReportHandler(0);
                            CrashReportHandler.sharedInstance = reportHandler;
                        }
                    }
                }

                return new ReportPublisher(entries, reportHandler);
        }
    }

    @Override
    public void onFailure(final Exception ex) {
    }

    @Override
    public Object dispatch(final Object binder) throws RemoteException {
        // Only mode 9 returns a value, whether app-driven refresh is enabled; the others return
        // null. Modes outside 7 to 10 end navigation, and a RemoteException from the host goes to
        // the caller.
        switch (this.mode) {
            case 7: {
                ((IAppHost) binder).invalidate();
                return null;
            }

            case 8: {
                ((ICarHost) binder).finish();
                return null;
            }

            case 9: {
                return ((IConstraintHost) binder).isAppDrivenRefreshEnabled();
            }

            case 10: {
                ((INavigationHost) binder).navigationStarted();
                return null;
            }

            default: {
                ((INavigationHost) binder).navigationEnded();
                return null;
            }
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Nothing to do.
    }

    @Override
    public boolean onPreferenceChange(final Preference preference, final Object newValue) {
        // The map choice is stored by the preference itself; the views read it when they refresh.
        AppState.getInstance().refresh();
        // Returning true lets the preference save the new value.
        return true;
    }

}
