package app.aldatec.model;

import android.content.DialogInterface;

// 模式选项选择监听器
public final class SizeChoiceListener implements DialogInterface.OnClickListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onClick(DialogInterface dialog, int position) {
        // Stores the chosen index and shows the matching name, so sizeIndex and sizeNames must
        // stay in step.
        owner.sizeIndex = position;
        owner.sizeValue.setText(owner.sizeNames[position]);
        dialog.dismiss();
    }

    public SizeChoiceListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
