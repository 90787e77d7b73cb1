package app.nearby.map;

import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

public class ChangeLogDialogFragment extends PreferenceDialogFragmentCompat {

    /**
     * Empty override: dimming requests have no effect on this fragment.
     */
    @Override
    public final void onDialogClosed(boolean z) {
    }

    @Override
    public final View onCreateDialogView(android.content.Context context) {
        return new app.notice.VersionNotice(getContext()).createView();
    }
}
