package app.aldatec.model;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lannezo.rallania.R;

/**
 * Opens a single-choice dialog over R.array.a with the current bit rate choice preselected.
 */
public final class ShowDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment SettingView;
    
    public ShowDialogListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.SettingView.getActivity());
        int index = this.SettingView.bitRateIndex;
        SizeChoiceListener listener = new SizeChoiceListener(this.SettingView);
        // SizeChoiceListener stores the pick and closes the dialog.
        builder.setSingleChoiceItems(R.array.a, index, listener);
        builder.create().show();
    }
}
