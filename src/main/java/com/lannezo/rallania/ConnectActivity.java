package com.lannezo.rallania;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import app.rallania.AdbShell;
import rallania.ui.TrackedActivity;
import rallania.ui.UsbAdbConnection;

import app.aldatec.util.NativeBridge;

import app.common.text.util.ShellUtils;
import c.c.a.transport.TransportInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectActivity extends TrackedActivity
{
    /**
     * Each constant comes from its own loadString call during class initialisation.
     */
    public static final String ACTION_USB_PERMISSION = ShellUtils.newMarker();
    public static final String ACTION_ATTACHED = ShellUtils.newMarker();
    public static final String ACTION_DETACHED = ShellUtils.newMarker();

    public static final String EXTRA_DEVICE = ShellUtils.newMarker();
    public static final String EXTRA_INTERFACE = ShellUtils.newMarker();

    /**
     * Connection flags start cleared until a device is connected.
     */
    public boolean connected = false;

    public String deviceKey;

    public NativeBridge dataSource;
    public Handler handler;

    public int port = 5037; // default adb-server
    public int state = 0;

    public boolean busy = false;

    public DeviceAdapter deviceAdapter;
    public StringListAdapter stringAdapter;

    public final ArrayList<TransportInfo> devices = new ArrayList<>();
    /**
     * Starts as the text "null", not a null reference, so a null check does not show whether an id
     * is selected.
     */
    public String selectedId = "null";
    public TransportInfo selectedDevice;

    public SharedPreferences preferences;

    public AutoCompleteTextView serialInput;
    public TextView statusText;

    public AdbShell adbConnection;
    public AdbShell adbStreamSession;

    public UsbManager usbManager;
    public UsbAdbConnection usbHelper;
    public UsbDevice usbDevice;

    public String lastSerial = null;
    public String lastMessage = null;
    public String lastCommand;

    public ProgressDialog progressDialog;

    /**
     * These buffers are final: their contents can change, but the objects are never replaced.
     */
    public final StringBuilder outputBuffer = new StringBuilder();
    public final StringBuilder errorBuffer = new StringBuilder();
    public List<String> interfaceNames;

    public IntentFilter intentFilter;

    public boolean pendingPermission = false;
    /**
     * Built with the activity; as an inner class it holds a reference to this activity.
     */
    public final BroadcastReceiver usbReceiver = new ConnectUsbReceiver();

    public class ConnectUsbReceiver extends BroadcastReceiver
    {
        @Override
        public native void onReceive(Context context, Intent intent);
    }

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onResume();

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onStop();

    @Override
    public native void onDestroy();

    @Override
    public native void onBackPressed();

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    public final native void connectAdb();

    public final native void refreshDevices();

    public final native void startConnect(UsbDevice device);

    public final native void showMessage(String message);

    public static native boolean claimInterface(ConnectActivity activity, UsbDevice device, UsbInterface usbInterface);

    public final native boolean isAdbDevice(UsbDevice device);

    public class StringListAdapter extends ArrayAdapter<String>
    {
        public StringListAdapter(Context context, int resource, List<String> items)
        {
            super(context, resource, items);
            // Keeps the row layout resource passed to super for getView to use.
            this.layoutId = resource;
        }

        public final int layoutId;

        @Override
        public native View getView(int position, View convertView, ViewGroup parent);
    }

    public class DeviceAdapter extends ArrayAdapter<TransportInfo>
    {
        public DeviceAdapter(Context context, int resource, List<TransportInfo> items)
        {
            super(context, resource, items);
            // Keeps the row layout resource passed to super for getView to use.
            this.layoutId = resource;
        }

        public final int layoutId;

        @Override
        public native View getView(int position, View convertView, ViewGroup parent);
    }
}
