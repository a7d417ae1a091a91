/*
 * Resolves a typed host name off the main thread, builds selectedId from the first resolved
 * address and the port, and sends an adb connect with the echoed marker, like the direct path in
 * the connect listener.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 连接时将域名解析为IP地址
 */
public final class HostResolveRunnable implements Runnable {

    public final ConnectActivity activity;

    public HostResolveRunnable(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Index 0 is the host; index 1, if present, is the port, otherwise 5555 is used.
        String[] hostPort = activity.deviceId.split(":");
        StringBuilder builder = new StringBuilder();
        String host = hostPort[0];
        try {
            // Only the first address from getAllByName is used. An IPv6 result gets brackets, so
            // "2408::1" becomes "[2408::1]:5555".
            host = InetAddress.getAllByName(host)[0].getHostAddress();
            if (host.contains(":")) {
                host = "[" + host + "]";
            }
        } catch (UnknownHostException e) {
            // On lookup failure host keeps the typed name, and the connect is still sent with it.
            e.printStackTrace();
        }
        activity.selectedId = builder.append(host).append(":").append(hostPort.length > 1 ? hostPort[1] : "5555").toString();
        // Here the resolved selectedId is quoted and sent, not the typed deviceId.
        activity.adbConnection.send(new StringBuilder().append(activity.adbPrefix).append("connect ").append(shellQuote(activity.selectedId)).append(" 2>&1;echo ").append(ConnectActivity.ACTION_USB_PERMISSION).toString());
        activity.handler.sendEmptyMessage(0);
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
