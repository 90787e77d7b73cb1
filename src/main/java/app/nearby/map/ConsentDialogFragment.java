/*
 * Shows a consent request as a bottom sheet whose accept and deny buttons go through
 * ConsentClickListener. saveConsent writes the choice and the decision time to the default shared
 * preferences, passes the choice to the analytics manager, and dismisses the sheet. onDismiss then
 * posts the requestKeyConsentCheckFinished fragment result so the parent can continue. The result
 * is posted on every dismissal, including one where the user made no choice.
 */
package app.nearby.map;

import androidx.preference.PreferenceManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alratia.osmlocator.R;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ConsentDialogFragment extends BottomSheetDialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // The behavior is created lazily; getBehavior ensures it before its state is set.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        // State 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of
        // peeking.
        bottomSheetDialog.getBehavior().setState(3);
        return bottomSheetDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_consent, viewGroup, false);
        ((TextView) inflate.findViewById(R.id.textview_gdpr_text)).setMovementMethod(LinkMovementMethod.getInstance());
        inflate.findViewById(R.id.button_accept).setOnClickListener(new ConsentClickListener(this, 0));
        inflate.findViewById(R.id.button_deny).setOnClickListener(new ConsentClickListener(this, 1));
        return inflate;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        FragmentManager parentFragmentManager = getParentFragmentManager();
        Bundle bundle = new Bundle();
        // The bundle is empty, so listeners learn only that the check finished, not which choice
        // was made.
        parentFragmentManager.setFragmentResult("requestKeyConsentCheckFinished", bundle);
        // Level 2 is Log.VERBOSE, so this line prints only when verbose FragmentManager logging is
        // enabled.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Setting fragment result with key requestKeyConsentCheckFinished and result " + bundle);
        }
    }

    public final void saveConsent(boolean accepted) {
        Context requireActivity = requireActivity();

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity);
        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
        // The key comes from a string resource; apply writes to disk asynchronously without
        // blocking the UI thread.
        edit.putBoolean(requireActivity.getResources().getString(R.string.consent_dialog_accepted), accepted);
        edit.apply();

        Context requireActivity2 = requireActivity();
        // The decision time is stored in epoch milliseconds under its own key, through a second
        // editor.
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences defaultSharedPreferences2 = PreferenceManager.getDefaultSharedPreferences(requireActivity2);
        SharedPreferences.Editor edit2 = defaultSharedPreferences2.edit();
        edit2.putLong(requireActivity2.getResources().getString(R.string.consent_decision_setting_key), currentTimeMillis);
        edit2.apply();
        analytics.FirebaseManager instance = analytics.FirebaseManager.instance;
        // The analytics manager must already be initialised; otherwise the exception propagates,
        // the sheet stays open, and both preferences have already been written.
        if (instance == null) {
            throw new IllegalArgumentException("FirebaseManager.initInstance() must be called before FirebaseManager.getInstance()");
        } else {
            instance.setConsent(accepted);
            Dialog dialog = this.getDialog();
            if (dialog instanceof BottomSheetDialog) {
                BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
                boolean z2 = bottomSheetDialog.getBehavior().getSkipCollapsed();
            }
            // dismiss leads to onDismiss, which posts the finished result.
            dismiss();
        }
    }
}
