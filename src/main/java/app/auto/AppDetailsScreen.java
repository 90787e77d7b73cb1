/*
 * Shows one place in a pane: an address row and a distance row are always added, then optional
 * summary, details, subtitle and category rows while the host's pane row limit allows. The single
 * action hands off to ScreenActionListener with id 0, which reads the details field to build a
 * navigation request, and the header back action returns to the previous screen. The screen
 * registers itself as its own lifecycle observer, so each resume logs an analytics event.
 */
package app.auto;

import analytics.FirebaseManager;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.constraints.ConstraintManager;
import androidx.car.app.model.Action;
import androidx.car.app.model.Distance;
import androidx.car.app.model.DistanceSpan;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.location.PlaceInfo;
import app.poi.helpers.PoiHelper;
import de.alratia.osmlocator.R;

import config.AppConfig;

import enums.EnumMapper;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AppDetailsScreen extends Screen implements DefaultLifecycleObserver {

    /**
     * Read by ScreenActionListener for the coordinates it navigates to.
     */
    public final PlaceInfo details;

    public AppDetailsScreen(CarContext carContext, PlaceInfo placeInfo) {
        super(carContext);
        // Without this registration none of the lifecycle callbacks below would run, including the
        // analytics logging in onResume.
        getLifecycle().addObserver(this);
        this.details = placeInfo;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
    }

    @Override
    public final Template onGetTemplate() {
        Row build;
        Pane.Builder builder = new Pane.Builder();
        // Maximum rows the host allows in a pane; the address and distance rows below are added
        // without checking it, and only the optional rows are limited.
        int contentLimit = getCarContext().getCarService(ConstraintManager.class).getContentLimit(ConstraintManager.CONTENT_LIMIT_TYPE_PANE);
        build = new Row.Builder().setTitle(getCarContext().getString(R.string.dtl_title_address)).addText(this.details.location.address.toString()).build();
        builder.addRow(build);
        PlaceInfo placeInfo = this.details;
        SpannableString spannableString = new SpannableString(" ");
        // Example: a distance of 2500 gives a displayed distance of 2.5; the span lies
        // over the single placeholder space.
        spannableString.setSpan(DistanceSpan.create(Distance.create(placeInfo.distance / 1000.0d, Distance.UNIT_KILOMETERS_P1)), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.addRow(new Row.Builder().setTitle(getCarContext().getString(R.string.dtl_title_distance)).addText(spannableString).build());
        // Counts rows added so far, starting with the two fixed ones, and each optional row checks
        // it against the limit. Example: with a limit of 4 and a summary, details and subtitle all
        // present, the summary makes 3, the details make 4, and the subtitle is dropped because 4
        // < 4 fails.
        int i = 2;
        if (!this.details.summary.isEmpty() && 2 < contentLimit) {
            builder.addRow(new Row.Builder().setTitle(getCarContext().getString(R.string.dtl_title_summary)).addText(this.details.summary).build());
            i = 3;
        }
        if (!this.details.extras.isEmpty() && i < contentLimit) {
            builder.addRow(new Row.Builder().setTitle(getCarContext().getString(R.string.dtl_title_details)).addText(PoiHelper.formatSuperscriptValues(1, this.details.extras)).build());
            i++;
        }
        if (AppConfig.getInstance().showSubtitle) {
            if (!this.details.subtitle.isEmpty() && i < contentLimit) {
                builder.addRow(new Row.Builder().setTitle(getCarContext().getString(R.string.dtl_title_subtitle)).addText(this.details.subtitle).build());
                i++;
            }
        }
        // A category value of 1 never gets a row. This row does not advance the counter because it
        // is the last optional one.
        if (AppConfig.getInstance().showCategory && this.details.category != 1 && i < contentLimit) {
            Row.Builder title = new Row.Builder().setTitle(getCarContext().getString(R.string.dtl_title_category));
            Context carContext = getCarContext();
            int map = EnumMapper.ordinal(this.details.category);
            // The mapped ordinal picks the text: 1 the poi string, 2 the address string, 3 the
            // area string, and any other value the locality string.
            builder.addRow(title.addText(map != 1 ? map != 2 ? map != 3 ? carContext.getString(R.string.res_0x7f13019f_dtl_category_locality) : carContext.getString(R.string.res_0x7f13019e_dtl_category_area) : carContext.getString(R.string.res_0x7f13019d_dtl_category_address) : carContext.getString(R.string.res_0x7f1301a0_dtl_category_poi)).build());
        }
        // Tapping starts navigation through ScreenActionListener id 0, which shows a toast if the
        // host cannot start it.
        builder.addAction(new Action.Builder().setTitle(getCarContext().getString(R.string.action_start_navigation)).setOnClickListener(new ScreenActionListener(this, 0)).build());
        return new PaneTemplate.Builder(builder.build()).setTitle(this.details.label).setHeaderAction(Action.BACK).build();
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        // Throws if the analytics singleton was never initialised, so it must be set up before
        // this screen first resumes; every resume logs one select_content event tagged with this
        // screen's name.
        FirebaseManager firebaseManager = FirebaseManager.instance;
        if (firebaseManager == null) {
            throw new IllegalArgumentException("FirebaseManager.initInstance() must be called before FirebaseManager.getInstance()");
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", "AppDetailsScreen");
        ((FirebaseAnalytics) firebaseManager.analytics).logEvent("select_content", bundle);
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }
}
