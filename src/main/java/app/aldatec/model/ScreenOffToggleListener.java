package app.aldatec.model;

import android.view.View;

/**
 * Row click flips the screen off checkbox, sent later as "turnScreenOff".
 */
public final class ScreenOffToggleListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;

    public ScreenOffToggleListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Flipping from code fires the box's change listener, if it has one.
        owner.screenOffCheck.setChecked(!owner.screenOffCheck.isChecked());
    }
}
