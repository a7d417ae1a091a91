package app.aldatec.model;

import android.content.DialogInterface;

/**
 * Stores the picked entry of a single-choice dialog as bitRateIndex and shows its name.
 */
public final class BitRateChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public BitRateChoiceListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int index) {
        this.SettingView.bitRateIndex = index;
        // index must be within bitRateNames, which is expected to match the dialog's list.
        this.SettingView.bitRateValue.setText(this.SettingView.bitRateNames[index]);
        dialog.dismiss();
    }
}
