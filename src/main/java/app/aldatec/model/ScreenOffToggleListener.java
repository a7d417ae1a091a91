package app.aldatec.model;

import android.view.View;
import android.widget.CheckBox;

/**
 * Row click flips the log checkbox, sent later as "turnScreenOff".
 */
public final class ScreenOffToggleListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;

    public ScreenOffToggleListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment fragment = this.owner;
        CheckBox screenOffCheck = fragment.screenOffCheck;
        screenOffCheck.setChecked(!screenOffCheck.isChecked());
    }
}
