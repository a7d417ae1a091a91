package app.aldatec.model;

import android.view.View;

/**
 * Row click flips the compatible mode checkbox and refreshes which views are shown.
 */
public final class CompatibleModeToggleListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public CompatibleModeToggleListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        // setChecked from code also fires any change listener set on the box, as a tap would.
        owner.compatibleCheck.setChecked(!owner.compatibleCheck.isChecked());
        // Reads the box again after flipping so visibility follows the new state.
        owner.updateVisibility(owner.compatibleCheck.isChecked());
    }
}
