package app.aldatec.model;

import android.widget.CompoundButton;

/**
 * Mirrors the button's checked state into renderAll, sent later as "renderAll".
 */
public final class RenderAllChangeListener
implements CompoundButton.OnCheckedChangeListener { 
    public final RemoteSettingsFragment owner;
    
    public RenderAllChangeListener(RemoteSettingsFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // This fires for changes made from code as well as by touch, so renderAll follows the box
        // either way.
        this.owner.renderAll = checked;
    }
}
