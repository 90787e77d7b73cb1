package app.chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Relays check-state changes from the chip to chip.y.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedListener(final Chip chip) {
        this.chip = chip;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // When chip.y is null the change is dropped, not queued.
        // Chip keeps that listener private (no public getter), so nothing is relayed here.
    }
}
