package app.nearby.map;

import android.view.View;

import ui.BaseFragment;

public class ChangeLogDialogFragment extends BaseFragment {

    /**
     * Empty override: dimming requests have no effect on this fragment.
     */
    @Override
    public final void setDimmable(boolean z) {
    }

    @Override
    public final View createContentView() {
        return new views.ContentView(getContext()).build();
    }
}
