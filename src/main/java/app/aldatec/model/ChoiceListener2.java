package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry as levelIndex and shows its name from levelNames.
 */
public final class ChoiceListener2 implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public ChoiceListener2(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        this.SettingView.levelIndex = index;
        // index must be within levelNames.
        this.SettingView.levelValue.setText(this.SettingView.levelNames[index]);
        dialog.dismiss();
    }
}
