package com.lannezo.rallania;

import android.app.Application;

import rallania.ui.CrashHandler;
import rallania.ui.LogWriter;
import rallania.ui.UsbAdbConnection;

/**
 * Installs a crash handler that keeps the previous default handler.
 */
public class MyApplication extends Application {
    /** The USB session log while a USB device is bridged. */
    public LogWriter sessionLog;
    public UsbAdbConnection usbConnection;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler handler = CrashHandler.INSTANCE;
        handler.context = this;
        // The old default handler is read before the next line replaces it; read afterwards, it
        // would be CrashHandler itself.
        handler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }
}
