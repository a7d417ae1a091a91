/*
 * Finds a local IPv4 address and asks the activity to scan its subnet: on Wi-Fi it reads
 * WifiManager's address, otherwise it takes the first interface address beginning with 192., and
 * with neither it shows a toast instead.
 */
package rallania.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class IpAddressClickListener implements View.OnClickListener {

    public final ConnectActivity activity;

    public IpAddressClickListener(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        String ip = "";
        ConnectivityManager connectMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取wifi连接状态
        NetworkInfo wifiInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            WifiManager wifimanager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiinfo = wifimanager.getConnectionInfo();
            int ipAddress = wifiinfo.getIpAddress();
            // getIpAddress holds the lowest byte as the first octet, so 0x0101A8C0 becomes
            // 192.168.1.1.
            ip = (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "."
                    + ((ipAddress >> 24) & 0xff);
        } else {
            try {
                // Interfaces and their addresses are walked in enumeration order; the labelled
                // break leaves both loops at the first match.
                collectIp:
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Only addresses beginning with "192." are accepted, so 10.x or 172.16.x
                        // addresses leave ip empty, and IPv6 addresses never match.
                        if (inetAddress.getHostAddress().matches("192\\..+")) {
                            ip = inetAddress.getHostAddress();
                            break collectIp;
                        }
                    }
                }
            } catch (SocketException e) {
                // A SocketException is only printed; ip stays empty and the toast below is shown.
                e.printStackTrace();
            }
        }
        if (ip.isEmpty()) {
            app.settings.ui.Helpers.showToast(activity, activity.getString(R.string.i1));
            return;
        }

        activity.scanSubnet(ip);
    }
}
