/*
 * Builds and shows a CheckDialog asking whether to reboot the device. RebootConfirmListener is
 * attached through setNegativeButtonWithListener, while the positive button is given only a label.
 */
package rallania.ui;

import android.view.View;

import com.lannezo.rallania.FastbootActivity;
import com.lannezo.rallania.R;

import app.aldatec.ui.CheckDialog;

public final class RebootClickListener implements View.OnClickListener {

    public final FastbootActivity activity;

    public RebootClickListener(FastbootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CheckDialog dialog = new CheckDialog(activity);

        dialog.titleView.setVisibility(View.VISIBLE);
        dialog.titleView.setText("是否要重启设备？");
        dialog.setPositiveButton(activity.getString(R.string.aq));
        dialog.setNegativeButtonWithListener(activity.getString(R.string.eg), new RebootConfirmListener(activity, dialog));
        dialog.dialog.show();
    }
}
