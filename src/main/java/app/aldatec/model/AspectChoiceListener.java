package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry as aspectIndex and shows its name from aspectNames.
 */
public final class AspectChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public AspectChoiceListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        this.SettingView.aspectIndex = index;
        // index must be within aspectNames.
        this.SettingView.aspectValue.setText(this.SettingView.aspectNames[index]);
        dialog.dismiss();
    }
}
