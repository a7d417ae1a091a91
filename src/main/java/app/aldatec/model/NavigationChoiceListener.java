package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry as navigationIndex and shows its name from navigationNames.
 */
public final class NavigationChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public NavigationChoiceListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        this.SettingView.navigationIndex = index;
        // index must be within navigationNames.
        this.SettingView.navigationValue.setText(this.SettingView.navigationNames[index]);
        dialog.dismiss();
    }
}
