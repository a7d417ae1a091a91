package app.aldatec.model;

import android.view.View;

/**
 * Row click flips the full screen checkbox, so the whole row acts as the toggle.
 */
public final class FullScreenToggleListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    
    public FullScreenToggleListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view) {
        // Only the box changes here; any change listener on it fires as well.
        this.owner.fullScreenCheck.setChecked(!this.owner.fullScreenCheck.isChecked());
    }
}
