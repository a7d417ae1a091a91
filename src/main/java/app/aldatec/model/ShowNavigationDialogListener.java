package app.aldatec.model;

import android.view.View;

// 显示缓冲区单选对话框的监听器
public final class ShowNavigationDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment settings = this.owner;
        // Opens a single-choice dialog with navigationIndex preselected; NavigationChoiceListener handles the
        // pick.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(settings.getActivity());
        builder.setSingleChoiceItems(settings.navigationNames, settings.navigationIndex, new NavigationChoiceListener(settings));
        builder.create().show();
    }

    public ShowNavigationDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
