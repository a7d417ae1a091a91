/*
 * Writes the three global animation scale settings from the dialog's text fields through the
 * owner's shell client, then closes the dialog. The three adb shell commands go out as one string
 * joined by semicolons, and an echo of owner.markerScaleDone comes last, so the marker follows
 * their output.
 */
package app.adb.panel;

import android.view.View;
import android.widget.EditText;

public class AnimationScaleApplyListener implements View.OnClickListener {

    public final AdbFragment owner;
    public final EditText windowScaleInput;
    public final EditText transitionScaleInput;
    public final EditText animatorScaleInput;
    public final androidx.appcompat.app.AlertDialog dialog;

    public AnimationScaleApplyListener(AdbFragment owner, EditText windowScaleInput, EditText transitionScaleInput, EditText animatorScaleInput, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        this.windowScaleInput = windowScaleInput;
        this.transitionScaleInput = transitionScaleInput;
        this.animatorScaleInput = animatorScaleInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Each field's text goes into the command exactly as typed and is not checked as a number
        // here; for example, "1.00" yields "settings put global window_animation_scale 1.00".
        String cmd = owner.adbPrefix +
                "shell settings put global window_animation_scale " + windowScaleInput.getText().toString() + ";" +
                owner.adbPrefix +
                "shell settings put global transition_animation_scale " + transitionScaleInput.getText().toString() + ";" +
                owner.adbPrefix +
                "shell settings put global animator_duration_scale " + animatorScaleInput.getText().toString() + ";" +
                "echo " + owner.markerScaleDone;
        owner.shellClient.runCommand(cmd);

        // The dialog is dismissed right after runCommand returns.
        dialog.dismiss();
    }
}
