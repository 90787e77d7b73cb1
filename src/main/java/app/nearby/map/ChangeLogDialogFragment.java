package app.nearby.map;

import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

public class ChangeLogDialogFragment extends PreferenceDialogFragmentCompat {

    /**
     * Empty override: the change log has nothing to save when the dialog closes.
     */
    @Override
    public final void onDialogClosed(boolean positiveResult) {
    }

    @Override
    public final View onCreateDialogView(android.content.Context context) {
        return new app.notice.VersionNotice(getContext()).createView();
    }
}
