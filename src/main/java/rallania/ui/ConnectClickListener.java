/*
 * Reads the address typed into serialInput, normalizes it and starts an adb connect. A host name
 * with letters and at most one colon goes to HostResolveRunnable on a background thread. Any other
 * input is sent directly through adbConnection, with ACTION_USB_PERMISSION echoed after it so
 * ConnectMessageHandler can tell where the reply ends. deviceId and selectedId are written on the
 * activity here, and the handler later reads selectedId to pick the matching device-list entry.
 */
package rallania.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

import app.settings.ui.Helpers;

public final class ConnectClickListener implements View.OnClickListener {

    public final ConnectActivity activity;

    public ConnectClickListener(ConnectActivity main) {
        activity = main;
    }

    @Override
    public final void onClick(View view) {

        activity.deviceId = activity.serialInput.getText().toString().replace("：", ":");
        // Empty input only shows a toast and sends nothing; the keyboard is still hidden below.
        if (activity.deviceId.isEmpty()) {
            Helpers.showToast(activity, activity.getString(R.string.fc));
        } else if (Helpers.allowsMultipleDevices(activity) || activity.devices.size() < 2) {


            // 判断是否为域名
            // 192.168.0.1:5555,[2408::1]:5555
            if (activity.deviceId.split(":").length <= 2 && activity.deviceId.matches(".*[a-z]+.*")) {
                // 在后台线程中解析域名
                new Thread(new HostResolveRunnable(activity)).start();

            } else {
                if (activity.deviceId.contains(":")) {
                    activity.selectedId = activity.deviceId;
                } else {
                    // 未指定端口时使用默认端口5555
                    activity.selectedId = new StringBuilder().append(activity.deviceId).append(":5555").toString();
                }
                // The raw deviceId goes to adb, while selectedId with its port is kept for
                // matching list entries. Because of 2>&1 error text also lands in the output, and
                // the echoed marker ends the reply.
                activity.adbConnection.send(new StringBuilder().append(activity.adbPrefix).append("connect ").append(shellQuote(activity.deviceId)).append(" 2>&1;echo ").append(ConnectActivity.ACTION_USB_PERMISSION).toString());
                activity.handler.sendEmptyMessage(0);
            }
        }
        // Runs for every click, whichever branch was taken; the focused view is required because
        // its window token is used.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Wraps the value in single quotes and turns each inner ' into '\'' so the shell sees one
     * argument, e.g. a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
