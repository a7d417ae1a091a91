package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry of a single-choice dialog as portIndex and shows its name.
 */
public final class SizeChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public SizeChoiceListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        this.SettingView.portIndex = index;
        // index must be within portNames, which is expected to match the dialog's list.
        this.SettingView.portValue.setText(this.SettingView.portNames[index]);
        dialog.dismiss();
    }
}
