/*
 * Collects adb output chunks into activity.outputBuffer and acts once a marker echoed by an
 * earlier command appears. START_MARKER ends a server start, LIST_MARKER a device listing, and
 * ACTION_USB_PERMISSION a connect attempt. Each branch parses the buffered text, sends follow-up
 * commands or toasts, and then clears the buffer so later checks in the same call do not reread
 * old text. Several follow-up commands echo a marker again, so replies loop back through this
 * callback until a final state is reached.
 */
package rallania.ui;

import android.os.Handler;
import android.os.Message;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

import c.c.a.transport.TransportInfo;
import app.settings.ui.Helpers;

import java.util.Iterator;

/**
 * Parses the adb output collected for {@link ConnectActivity} and reacts to it.
 */
public final class ConnectMessageHandler implements Handler.Callback {

    public final ConnectActivity activity;

    public ConnectMessageHandler(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // message.obj must be a String, since it is cast directly. A reply can arrive in several
        // chunks, so text builds up here until its marker shows up.
        activity.outputBuffer.append((String) message.obj);

        // This check runs only while activity.state is 4, before any marker is considered.
        if (activity.state == 4) {
            if (activity.outputBuffer
                    .toString().contains(activity.dataSource.decode("hXWUm+d5o7qZcEQx2O2EHfSVIQ=="))) {
                Helpers.showToast(activity, activity.getString(R.string.ey));
                // After the toast, the device list is requested again, ending in LIST_MARKER
                // so the list branch below parses it.
                activity.adbConnection.send(activity.adbPrefix +
                        activity.listCommand + ConnectActivity.LIST_MARKER);
                activity.refreshDevices();
                // Clearing here keeps the second check and the marker branches from acting on the
                // same text.
                activity.outputBuffer.delete(0, activity.outputBuffer.length());
            }
            if (activity.outputBuffer.toString().contains(activity.dataSource.decode("kGGelOdu"))
                    || activity.outputBuffer.toString().contains(activity.dataSource.decode("n26Bme5jtPycc1o8"))) {
                Helpers.showToast(activity, activity.getString(R.string.ew));
                activity.refreshDevices();
                activity.outputBuffer.delete(0, activity.outputBuffer.length());
            }
        }

        // START_MARKER ends a server start; the checks inside decide whether to move to another
        // port or wait for permission.
        if (activity.outputBuffer.toString().contains(ConnectActivity.START_MARKER)) {
            // On this text the port moves up by one and the server is restarted on it, e.g. 5040
            // becomes 5041 and adbPrefix becomes "adb -P 5041 ".
            if (activity.outputBuffer.toString()
                    .contains(activity.dataSource.decode("s3KFl/Aw"))) {
                // The port never rises past 5047; at that limit nothing is sent, but the buffer is
                // still cleared.
                if (activity.port < 5047) {
                    // 端口递增
                    activity.port += 1;
                    // 设置本次发信息的协议
                    activity.adbPrefix = new StringBuilder().append("adb -P ").append(activity.port).append(" ").toString();
                    // 杀服务器并重启
                    activity.adbConnection.send(
                            activity.adbPrefix + "kill-server 2>&1;" + activity.adbPrefix
                                    + "start-server 2>&1;echo " + ConnectActivity.START_MARKER);
                }
                // Cleared whether or not a restart was sent, so the next START_MARKER reply is
                // read from empty.
                activity.outputBuffer.delete(0, activity.outputBuffer.length());
            }
            if (activity.outputBuffer
                    .toString().contains(activity.dataSource.decode("smGSle1k8K+YfVo8nfnFBxmzfTu80w2Tq23Z"))) {
                activity.pendingPermission = true;
                activity.statusText
                        .setText(R.string.fs);
                // new Handler() binds to the looper of the thread running this callback, and
                // ConnectRunnable runs there after 1000 ms.
                new Handler().postDelayed(new ConnectRunnable(activity), 1000L);
                activity.outputBuffer.delete(0, activity.outputBuffer.length());
            }
        }
        // LIST_MARKER ends a device listing; the list is rebuilt from scratch on each pass.
        if (activity.outputBuffer.toString().contains(ConnectActivity.LIST_MARKER)) {
            // Only lines with whitespace and a " transport_id:" field count as device entries; all
            // other lines are skipped.
            String[] strings = activity.outputBuffer.toString().split("\n");
            activity.devices.clear();
            for (String msg : strings) {
                if (msg.matches(".*\\s+.*\\stransport_id:.*")) {
                    TransportInfo tp = new TransportInfo(msg);
                    // The entry named selectedId is the one the user asked for, and it becomes
                    // adbDevice whatever its state.
                    if (tp.name.equals(activity.selectedId)) {
                        activity.adbDevice = tp;
                        // Each add is guarded by size < 2 unless multiple devices are allowed, so
                        // without that permission the list holds at most two entries.
                        if (tp.state.equals("device") &&
                                (activity.devices.size() < 2 ||
                                        Helpers.allowsMultipleDevices(activity))) {
                            // The bridgeSerial device is added to the list but never written to
                            // history.
                            if (!tp.name.equals(activity.bridgeSerial)) {
                                String deviceId = activity.deviceId;
                                // Every copy of deviceId is removed before it is put in front, so
                                // history has no duplicates, e.g. [a, b, c] with b becomes [b, a,
                                // c].
                                for (Iterator<String> iterator = activity.history.iterator();
                                     iterator.hasNext(); ) {
                                    String name = iterator.next();
                                    if (name.equals(deviceId)) {
                                        iterator.remove();
                                    }
                                }
                                //noinspection NullableProblems
                                activity.history.add(0, deviceId);
                                // A new adapter is built so the serialInput dropdown shows the
                                // reordered history.
                                activity.stringAdapter = activity.new StringListAdapter(activity, R.layout.bq, activity.history);
                                activity.serialInput.setAdapter(activity.stringAdapter);
                            }

                            activity.devices.add(tp);
                            activity.handler.sendEmptyMessage(1);
                        } else if (tp.state.equals("unauthorized")) {
                            // The listing is requested again with LIST_MARKER, so this branch
                            // keeps polling while the device stays unauthorized.
                            activity.adbConnection.send(
                                    activity.adbPrefix + activity.listCommand
                                            + ConnectActivity.LIST_MARKER);
                        } else {
                            // Any other state triggers a reconnect by transport id; this command
                            // echoes no marker.
                            activity.adbConnection.send(
                                    new StringBuilder().append(activity.adbPrefix).append("-t ")
                                            .append(tp.transportId).append(" reconnect").toString());
                        }
                    } else if (tp.state.equals("device") && (Helpers.allowsMultipleDevices(activity) || activity.devices.size() < 2)) {
                        activity.devices.add(tp);
                    }
                }
            }
            // With no entries adbDevice is cleared; otherwise the status shows the count between
            // two strings.
            if (activity.devices.size() == 0) {
                activity.adbDevice = null;
                activity.statusText
                        .setText(R.string.ea);
            } else
                activity.statusText
                        .setText(activity.getString(R.string.b7) + activity.devices.size() + activity.getString(R.string.i3));

            activity.deviceListAdapter.notifyDataSetChanged();
            activity.outputBuffer.delete(0, activity.outputBuffer.length());
        }

        if (activity.outputBuffer.toString()
                .contains(ConnectActivity.ACTION_USB_PERMISSION)) {
            // Newlines and the marker are stripped and bridgeSerial is replaced by "device", so
            // the checks below test one flat line of text.
            String msg = activity.outputBuffer.toString();
            msg = msg.
                    replace("\n", "")
                    .replace(ConnectActivity.ACTION_USB_PERMISSION, "")
                    .replace(activity.bridgeSerial, "device");
            if (msg.contains("no host in") || msg.contains("failed to resolve host")) {
                Helpers.showToast(activity, "无法连接到" + activity.selectedId + "主机");
                activity.handler.sendEmptyMessage(2);
            } else if (msg.contains("failed to connect")) {
                // If none of the three reasons appears, tail stays empty and the toast ends after
                // 连接失败.
                String tail = "";
                if (msg.contains("Connection timed out")) {
                    tail = "：连接超时";
                } else if (msg.contains("Connection refused")) {
                    tail = "：连接被拒绝";
                } else if (msg.contains("No route to host")) {
                    tail = "：找不到主机";

                }
                Helpers.showToast(activity, new StringBuilder().append(activity.selectedId).append("连接失败").append(tail).toString());
                activity.handler.sendEmptyMessage(2);
            } else if (msg.contains("Connection refused")) {
                Helpers.showToast(activity, "拒绝连接");
                activity.handler.sendEmptyMessage(2);
            } else {
                // the checks below run one after another until a command has been sent
                handled:
                {
                    // If adbDevice is named in the text but is not in state "device", a command is
                    // sent by transport id with the marker echoed, so its reply comes back here.
                    // Otherwise a toast is shown and the list is requested.
                    if (msg.contains("already connected to")) {
                        if (activity.adbDevice != null && msg.contains(activity.adbDevice.name) && !activity.adbDevice.state.equals("device")) {
                            activity.adbConnection.send(
                                    new StringBuilder().append(activity.adbPrefix).append("-t ")
                                            .append(activity.adbDevice.transportId)
                                            .append(activity.dataSource.decode("9nKSm+1kvrmPaBMtm/WKVA=="))
                                            .append(ConnectActivity.ACTION_USB_PERMISSION).toString());
                            // Leaving the block skips the reconnecting and connected checks for
                            // this reply.
                            break handled;
                        }
                        Helpers.showToast(activity, new StringBuilder().append("已经连接到").append(activity.selectedId).toString());
                        activity.adbConnection.send(activity.adbPrefix + activity.listCommand + ConnectActivity.LIST_MARKER);
                        // No break follows, so the checks below still run on the same text.
                        activity.handler.sendEmptyMessage(3);
                    }
                    // With a known device named in the text, it connects to that name again and
                    // echoes the marker. With no adbDevice it requests a listing instead.
                    if (msg.contains("reconnecting")) {
                        if (activity.adbDevice != null) {
                            if (msg.contains(activity.adbDevice.name)) {
                                activity.adbConnection.send(new StringBuilder().append(activity.adbPrefix).append("connect ").append(shellQuote(activity.adbDevice.name)).append(activity.dataSource.decode("7WWUkO0q")).append(ConnectActivity.ACTION_USB_PERMISSION).toString());
                                break handled;
                            }
                        } else {
                            activity.adbConnection.send(activity.adbPrefix + activity.listCommand + ConnectActivity.LIST_MARKER);
                        }
                    }
                    if (msg.replace("\n", "").matches("connected.+")) {
                        activity.adbConnection.send(
                                activity.adbPrefix + activity.listCommand
                                        + ConnectActivity.LIST_MARKER);
                    } else if (msg.contains("failed to authenticate")) {
                        // Both threads start together on an authentication failure, and nothing
                        // further is sent from here.
                        new Thread(new AuthTimeoutRunnable(activity)).start();
                        new Thread(new ConnectPollTask(activity)).start();
                    }
                }
            }
            // Every ACTION_USB_PERMISSION reply is cleared here, whichever case matched.
            activity.outputBuffer.delete(0, activity.outputBuffer.length());
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    /**
     * Same quoting as the connect listener: single quotes around the value, with each inner '
     * written as '\''.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
