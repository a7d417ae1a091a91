package app.aldatec.model;

import android.widget.CompoundButton;

/**
 * Mirrors the button's checked state into renderAll, sent later as "renderAll".
 */
public final class RenderAllChangeListener
implements CompoundButton.OnCheckedChangeListener { 
    public final RemoteSettingsFragment SettingView;
    
    public RenderAllChangeListener(RemoteSettingsFragment settingView) {
        this.SettingView = settingView;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.SettingView.renderAll = checked;
    }
}
