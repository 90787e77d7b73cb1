/*
 * Click handler for WearDetailsActivity. Mode 0 shows the POI's coordinates through a generic geo:
 * view intent, and every other mode starts navigation to the POI through PoiHelper.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.poi.helpers.PoiHelper;

import de.alratia.osmlocator.base.activities.WearDetailsActivity;

public final class WearDetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final WearDetailsActivity activity;

    public WearDetailsClickListener(final WearDetailsActivity activity, final int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case (0): {
                // The URI is geo:latitude,longitude built from the doubles' string forms, e.g.
                // geo:52.52,13.405, so any app handling geo: URIs can respond.
                PoiHelper.startActivitySafely(this.activity, new Intent("android.intent.action.VIEW", Uri.parse("geo:" + this.activity.poi.location.location.getLatitude() + "," + this.activity.poi.location.location.getLongitude())));

                break;
            }

            default: {
                PoiHelper.openNavigation(this.activity, this.activity.poi);

                break;
            }
        }
    }

}
