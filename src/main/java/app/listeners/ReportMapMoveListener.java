package app.listeners;

import com.google.android.gms.maps.GoogleMap;

import de.alratia.osmlocator.base.activities.ReportMissingActivity;

/**
 * Mode 11: once the user moves the report map, the missing place's position counts as chosen and
 * the send item is enabled again if the form is valid.
 */
public final class ReportMapMoveListener implements GoogleMap.OnCameraMoveListener {
    public final ReportMissingActivity activity;
    public final int mode;

    public ReportMapMoveListener(ReportMissingActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onCameraMove() {
        // Set on every camera move, including moves started by code, because this callback carries
        // no move reason.
        activity.mapMoved = true;
        // submitItem is null until the options menu exists. isEmailValid decides the enabled
        // state.
        if (activity.submitItem != null) {
            activity.submitItem.setEnabled(activity.isEmailValid());
        }
    }
}
