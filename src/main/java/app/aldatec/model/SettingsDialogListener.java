package app.aldatec.model;

import android.view.View;

// 显示级别单选对话框的监听器
public final class SettingsDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment settings = this.owner;
        // Opens a single-choice dialog with levelIndex preselected; ChoiceListener2 handles the
        // pick.
        b.b.c.i.a_2 builder = new b.b.c.i.a_2(settings.h());
        builder.e(settings.levelNames, settings.levelIndex, new ChoiceListener2(settings));
        builder.a().show();
    }

    public SettingsDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
