/*
 * Copies the stay-awake checkbox state from the settings dialog into the owner's stayAwake field
 * on each change. Nothing is stored here.
 */
package app.aldatec.model;

import android.widget.CompoundButton;

// 设置对话框中第二个复选框的改变监听器
public final class StayAwakeChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final RemoteSettingsFragment owner;
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        owner.stayAwake = checked;
    }

    public StayAwakeChangeListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
}
