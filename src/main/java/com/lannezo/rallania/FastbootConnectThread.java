/*
 * Worker thread that claims the first fastboot interface a device allows for FastbootActivity. It
 * records the connection in the activity's shared fields, starts the TCP bridge only once, and
 * always posts a status refresh to the UI thread afterwards.
 */
package com.lannezo.rallania;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import rallania.ui.DelayedSerialQueryTask;
import rallania.ui.FastbootSocketServer;
import rallania.ui.UsbAdbConnection;

public class FastbootConnectThread extends Thread
{
    public final FastbootActivity activity;
    public final UsbDevice device;

    public FastbootConnectThread(FastbootActivity activity, UsbDevice device)
    {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public void run()
    {
        // If claiming one fastboot interface fails, the loop moves on to the next one.
        for (int i = 0; i < device.getInterfaceCount(); i++)
        {
            UsbInterface usbInterface = device.getInterface(i);
            if (FastbootActivity.isFastbootInterface(usbInterface) && FastbootActivity.claimInterface(activity, device, usbInterface))
            {
                activity.transferHelper = new UsbAdbConnection(activity.usbConnection, usbInterface);
                activity.usbDevice = device;
                // Set before the refresh is posted, so updateStatus shows the device as connected.
                activity.active = true;
                // 转发服务只启动一次，之后转发给当前连接的设备
                if (!activity.transferring)
                {
                    activity.transferring = true;
                    new Thread(new FastbootSocketServer(activity)).start();
                }
                // The serial query is posted to the UI thread only after a successful claim.
                activity.runOnUiThread(new DelayedSerialQueryTask(activity));
                break;
            }
        }
        // Runs even when no interface was claimed, so the status always reflects this attempt.
        activity.runOnUiThread(new FastbootRefreshTask(activity));
    }
}
