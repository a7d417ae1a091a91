package com.lannezo.rallania;

import android.hardware.usb.UsbDevice;

/**
 * Carries one activity and device pair; run executes on this thread once started.
 */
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
    public native void run();
}
