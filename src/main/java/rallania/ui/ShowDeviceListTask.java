/*
 * Shows the result of a device search. The progress dialog is dismissed in both cases. A non-empty
 * list then becomes a chooser dialog, and an empty one becomes a toast with string e_.
 */
package rallania.ui;

import android.app.ProgressDialog;
import android.widget.ArrayAdapter;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

import java.util.List;

public final class ShowDeviceListTask implements Runnable {
    public final ConnectActivity activity;

    public final List devices;

    public final ProgressDialog progress;

    public ShowDeviceListTask(ConnectActivity activity, List devices, ProgressDialog progress) {
        this.activity = activity;
        this.devices = devices;
        this.progress = progress;
    }

    @Override
    public final void run() {
        if (!devices.isEmpty()) {
            // The same items array backs the adapter and DeviceChoiceListener, so the index of the
            // tapped row picks the matching entry in both.
            String[] items = (String[]) devices.toArray(new String[0]);
            progress.dismiss();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.cg));
            ArrayAdapter<String> deviceArrayAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
            DeviceChoiceListener deviceSelectListener = new DeviceChoiceListener(activity, items);
            builder.setAdapter(deviceArrayAdapter, deviceSelectListener);
            builder.create().show();
            return;
        }
        progress.dismiss();
        app.settings.ui.Helpers.showToast(activity, activity.getString(R.string.e_));
    }
}
