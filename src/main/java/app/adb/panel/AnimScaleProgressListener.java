package app.adb.panel;

import android.widget.EditText;
import android.widget.SeekBar;

import java.util.Locale;

public class AnimScaleProgressListener implements SeekBar.OnSeekBarChangeListener {

    public final EditText labelView;
    public AnimScaleProgressListener(AdbFragment adbFragment, EditText labelView) {
        this.labelView = labelView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        float factor = i / 20f;
        labelView.setText(String.format(Locale.US, "%.2f", factor));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
