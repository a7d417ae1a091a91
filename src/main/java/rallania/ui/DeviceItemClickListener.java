/*
 * Opens MainActivity for the tapped device, but only when its state equals a decoded text; other
 * taps do nothing. The tapped entry becomes adbDevice and is passed on through intent extras.
 */
package rallania.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.MainActivity;

import c.c.a.transport.TransportInfo;

/**
 * 点击listview选项打开主页面
 * */
public final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    public final ConnectActivity activity;

    public DeviceItemClickListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TransportInfo tp = activity.devices.get(position);
        if (tp.state.equals(activity.dataSource.decode("smWBkeFv"))) {
            activity.adbDevice = tp;
            activity.refreshDevices();
            Intent intent = new Intent(activity, MainActivity.class);
            // The extra is the current prefix plus a transport selector with a trailing space,
            // e.g. "adb -P 5038 " with id 3 gives "adb -P 5038 -t 3 ".
            intent.putExtra("ADB", activity.adbPrefix + "-t " + activity.adbDevice.transportId + " ");

            // A device whose name equals bridgeSerial counts as USB; its address is then shown as
            // "USB".
            intent.putExtra("deviceFromUSB", activity.adbDevice.name.equals(activity.bridgeSerial));
            intent.putExtra("model", activity.adbDevice.mode);
            intent.putExtra("address", activity.adbDevice.name.equals(activity.bridgeSerial) ? "USB" : activity.adbDevice.name);
            // Started with request code 1 so the activity's result callback can recognize this
            // return.
            activity.startActivityForResult(intent, 1);
        }
    }
}
