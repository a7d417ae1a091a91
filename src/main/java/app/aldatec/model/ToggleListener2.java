package app.aldatec.model;

import android.view.View;
import android.widget.CheckBox;

/**
 * Row click flips the log checkbox, sent later as "turnScreenOff".
 */
public final class ToggleListener2 implements View.OnClickListener {
    public final RemoteSettingsFragment SettingView;

    public ToggleListener2(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }

    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment fragment = this.SettingView;
        CheckBox screenOffCheck = fragment.screenOffCheck;
        screenOffCheck.setChecked(!screenOffCheck.isChecked());
    }
}
