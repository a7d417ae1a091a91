package app.aldatec.model;

import android.view.View;
import android.widget.CheckBox;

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
        RemoteSettingsFragment fragment = this.owner;
        CheckBox compatibleCheck = fragment.compatibleCheck;
        compatibleCheck.setChecked(!compatibleCheck.isChecked());
        // Reads the box again after flipping so visibility follows the new state.
        fragment.updateVisibility(fragment.compatibleCheck.isChecked());
    }
}
