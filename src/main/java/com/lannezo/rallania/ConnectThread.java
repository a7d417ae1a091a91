/*
 * Worker thread that claims a USB device's adb interface away from the UI thread. It matches the
 * same class, subclass and protocol that ConnectActivity.isAdbDevice checks, and hands the first
 * matching interface to ConnectActivity.claimInterface.
 */
package com.lannezo.rallania;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

public class ConnectThread extends Thread
{
    public final UsbDevice device;
    public final ConnectActivity activity;

    public ConnectThread(ConnectActivity activity, UsbDevice device)
    {
        this.activity = activity;
        this.device = device;
    }

    /** Claims the device's adb interface, which starts its USB session. */
    @Override
    public void run()
    {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == 0xff && usbInterface.getInterfaceSubclass() == 0x42
                    && usbInterface.getInterfaceProtocol() == 1) {
                // Returns after the first match, so at most one interface per device is claimed. A
                // device with no match is left alone.
                ConnectActivity.claimInterface(activity, device, usbInterface);
                return;
            }
        }
    }
}
