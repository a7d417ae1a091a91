/*
 * Mirrors a seek bar's position into a text field as a scale factor, one twentieth per step.
 */
package app.adb.panel;

import android.widget.EditText;
import android.widget.SeekBar;

import java.util.Locale;

public class TransitionScaleProgressListener implements SeekBar.OnSeekBarChangeListener {

    public final EditText labelView;
    public TransitionScaleProgressListener(AdbFragment adbFragment, EditText labelView) {
        this.labelView = labelView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Float division, so progress 20 gives 1.00 and progress 30 gives 1.50; Locale.US keeps a
        // dot as the decimal separator.
        float factor = progress / 20f;
        labelView.setText(String.format(Locale.US, "%.2f", factor));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
