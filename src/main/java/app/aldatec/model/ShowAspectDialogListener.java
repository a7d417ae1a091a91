package app.aldatec.model;

import android.view.View;

// 显示级别单选对话框的监听器
public final class ShowAspectDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment settings = this.owner;
        // Opens a single-choice dialog with aspectIndex preselected; AspectChoiceListener handles the
        // pick.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(settings.getActivity());
        builder.setSingleChoiceItems(settings.aspectNames, settings.aspectIndex, new AspectChoiceListener(settings));
        builder.create().show();
    }

    public ShowAspectDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
