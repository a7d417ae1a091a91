package app.aldatec.model;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Opens a single-choice dialog of sizeNames with sizeIndex preselected; SizeChoiceListener handles
 * the pick.
 */
public final class ShowSizeDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public ShowSizeDialogListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.SettingView.getActivity());
        builder.setSingleChoiceItems(this.SettingView.sizeNames, this.SettingView.sizeIndex, new SizeChoiceListener(SettingView));
        builder.create().show();
    }
}
