package app.aldatec.model;

import android.view.View;
import android.widget.CheckBox;

/**
 * Row click flips the enabled checkbox and refreshes which views are shown.
 */
public final class ToggleListener implements View.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public ToggleListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment fragment = this.SettingView;
        CheckBox enabledCheck = fragment.enabledCheck;
        enabledCheck.setChecked(!enabledCheck.isChecked());
        // Reads the box again after flipping so visibility follows the new state.
        fragment.updateVisibility(fragment.enabledCheck.isChecked());
    }
}
