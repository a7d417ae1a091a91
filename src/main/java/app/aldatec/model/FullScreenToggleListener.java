package app.aldatec.model;

import android.view.View;

/**
 * Row click flips the extra checkbox, so the whole row acts as the toggle.
 */
public final class FullScreenToggleListener implements View.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public FullScreenToggleListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(View view) {
        this.SettingView.fullScreenCheck.setChecked(!this.SettingView.fullScreenCheck.isChecked());
    }
}
