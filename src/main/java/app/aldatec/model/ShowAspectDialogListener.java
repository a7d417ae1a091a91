/*
 * Click handler for the aspect row of RemoteSettingsFragment. No title or buttons are set on the
 * builder, only the owner's aspectNames list.
 */
package app.aldatec.model;

import android.view.View;

// 显示级别单选对话框的监听器
public final class ShowAspectDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onClick(View view) {
        // Opens a single-choice dialog with aspectIndex preselected; AspectChoiceListener handles the
        // pick.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(owner.getActivity());
        // aspectIndex picks the checked entry and should be a valid index into aspectNames.
        builder.setSingleChoiceItems(owner.aspectNames, owner.aspectIndex, new AspectChoiceListener(owner));
        builder.create().show();
    }

    public ShowAspectDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
