package app.aldatec.model;

import android.view.View;

// 显示缓冲区单选对话框的监听器
public final class ShowOptionsDialogListener implements View.OnClickListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onClick(View view) {
        RemoteSettingsFragment settings = this.owner;
        // Opens a single-choice dialog with bufferIndex preselected; ChoiceListener handles the
        // pick.
        b.b.c.i.a_2 builder = new b.b.c.i.a_2(settings.h());
        builder.e(settings.bufferNames, settings.bufferIndex, new ChoiceListener(settings));
        builder.a().show();
    }

    public ShowOptionsDialogListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
