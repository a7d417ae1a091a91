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

    public ShowDeviceListTask(ConnectActivity connectActivity, List deviceList, ProgressDialog progressDialog) {
        this.activity = connectActivity;
        this.devices = deviceList;
        this.progress = progressDialog;
    }

    @Override
    public final void run() {
        ConnectActivity connectActivity = this.activity;
        List list = this.devices;
        ProgressDialog progressDialog = this.progress;
        if (!list.isEmpty()) {
            String[] strArr = (String[]) list.toArray(new String[0]);
            progressDialog.dismiss();
            androidx.appcompat.app.AlertDialog.Builder aVar = new androidx.appcompat.app.AlertDialog.Builder(connectActivity);
            aVar.setTitle(connectActivity.getString(R.string.cg));
            ArrayAdapter<String> deviceArrayAdapter = new ArrayAdapter<>(connectActivity, android.R.layout.simple_list_item_1, strArr);
            DeviceChoiceListener deviceSelectListener = new DeviceChoiceListener(connectActivity, strArr);
            aVar.setAdapter(deviceArrayAdapter, deviceSelectListener);
            aVar.create().show();
            return;
        }
        progressDialog.dismiss();
        app.settings.ui.Helpers.showToast(connectActivity, connectActivity.getString(R.string.e_));
    }
}
