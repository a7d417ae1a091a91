package com.lannezo.rallania;

import android.hardware.usb.UsbDevice;

/**
 * Carries one activity and device pair; run executes on this thread once started.
 */
public class ConnectThread extends Thread
{
    public final UsbDevice device;
    public final ConnectActivity activity;

    public ConnectThread(ConnectActivity activity, UsbDevice device)
    {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public native void run();
}
