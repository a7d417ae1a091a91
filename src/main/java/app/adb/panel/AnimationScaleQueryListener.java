/*
 * Reads the three global animation scales through the owner's shell client and shows a wait dialog
 * in the meantime. The three gets and a final echo of owner.markerScale go out as one
 * semicolon-joined command, so the values print in window, transition, animator order before the
 * marker.
 */
package app.adb.panel;

import android.view.View;

import app.aldatec.ui.MessageDialog;

public final class AnimationScaleQueryListener implements View.OnClickListener
{
    public final AdbFragment owner;

    public AnimationScaleQueryListener(final AdbFragment owner) {
        this.owner = owner;
    }

    public final void onClick(final View view) {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("shell settings get global window_animation_scale");
        stringBuilder.append(";");
        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("shell settings get global transition_animation_scale");
        stringBuilder.append(";");
        stringBuilder.append(owner.adbPrefix);
        stringBuilder.append("shell settings get global animator_duration_scale");
        stringBuilder.append(";");
        stringBuilder.append("echo ");
        stringBuilder.append(owner.markerScale);
        owner.shellClient.runCommand(stringBuilder.toString());
        // The wait dialog is kept in owner.waitDialog rather than in a local variable, so code
        // outside this listener can reach it to close it.
        owner.waitDialog = new MessageDialog(owner.getContext());
        owner.waitDialog.dialog.show();
    }
}
