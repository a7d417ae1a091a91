package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry as bufferIndex and shows its name from bufferNames.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public ChoiceListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        this.SettingView.bufferIndex = index;
        // index must be within bufferNames.
        this.SettingView.bufferValue.setText(this.SettingView.bufferNames[index]);
        dialog.dismiss();
    }
}
