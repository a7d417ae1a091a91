/*
 * Connects the local adb server to devices, reached either over the network by address or over
 * USB. An AdbShell runs adb commands in the order they are sent. Each command ends by echoing a
 * marker (START_MARKER or LIST_MARKER), so the output shows where that command's output finishes.
 * USB devices with an adb interface, found at start or when attached, get a permission request.
 * Then ConnectThread claims their interface, and UsbSessionRunnable runs the session on its own
 * thread. The typed-address history is kept in preferences as newline-joined text: it is loaded in
 * onCreate and saved in onStop.
 */
package com.lannezo.rallania;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.aldatec.ui.InputDialog;
import app.rallania.AdbShell;
import app.settings.ui.Helpers;
import rallania.ui.ClearBusyFlagTask;
import rallania.ui.ConnectClickListener;
import rallania.ui.ConnectMessageHandler;
import rallania.ui.ConnectStateHandler;
import rallania.ui.DeviceItemClickListener;
import rallania.ui.DropDownTextWatcher;
import rallania.ui.HistoryDropdownClickListener;
import rallania.ui.IpAddressClickListener;
import rallania.ui.LogWriter;
import rallania.ui.PairClickListener;
import rallania.ui.RegisterReceiverTask;
import rallania.ui.RemoveItemListener;
import rallania.ui.ScanSubnetTask;
import rallania.ui.ShowTermsTask;
import rallania.ui.TrackedActivity;
import rallania.ui.UsbAdbConnection;
import rallania.ui.UsbSessionRunnable;

import app.aldatec.util.NativeBridge;

import app.common.text.util.ShellUtils;
import c.c.a.transport.TransportInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectActivity extends TrackedActivity
{
    /**
     * Each constant comes from its own newMarker call during class initialisation.
     */
    public static final String ACTION_USB_PERMISSION = ShellUtils.newMarker();
    public static final String START_MARKER = ShellUtils.newMarker();
    public static final String LIST_MARKER = ShellUtils.newMarker();

    public static final String EXTRA_DEVICE = ShellUtils.newMarker();
    public static final String EXTRA_INTERFACE = ShellUtils.newMarker();

    public boolean connected = false;

    /**
     * Built once in onCreate from port, so changing port later does not change commands already
     * prefixed this way.
     */
    public String adbPrefix;

    public NativeBridge dataSource;
    public Handler handler;

    public int port = 5037; // default adb-server
    public int state = 0;

    /**
     * Set by the first back press and cleared by ClearBusyFlagTask. A second press made while it
     * is still true leaves the screen.
     */
    public boolean busy = false;

    public DeviceAdapter deviceListAdapter;
    public StringListAdapter stringAdapter;

    /**
     * The same list object backs deviceListAdapter, so changes to it appear only after
     * refreshDevices calls notifyDataSetChanged.
     */
    public final ArrayList<TransportInfo> devices = new ArrayList<>();
    /**
     * Starts as the four-letter string "null", not a null reference.
     */
    public String selectedId = "null";
    public TransportInfo adbDevice;
    /** The address as typed in serialInput. */
    public String deviceId;

    public SharedPreferences preferences;

    public AutoCompleteTextView serialInput;
    public TextView statusText;

    public AdbShell adbConnection;
    public AdbShell adbStreamSession;

    public UsbManager usbManager;
    public UsbAdbConnection usbHelper;
    public UsbDevice usbDevice;

    public String bridgeSerial = null;
    public String listCommand = null;
    public String lastCommand;

    public ProgressDialog progressDialog;

    public final StringBuilder outputBuffer = new StringBuilder();
    public final StringBuilder errorBuffer = new StringBuilder();
    public List<String> history;

    public IntentFilter intentFilter;

    public boolean pendingPermission = false;
    public final BroadcastReceiver usbReceiver = new ConnectUsbReceiver();

    public class ConnectUsbReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The device extra is read for every action, including the permission broadcast sent
            // by startConnect.
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                // When permission is denied, nothing happens, and the device stays unconnected
                // until it is attached again or the screen is recreated.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    new ConnectThread(ConnectActivity.this, device).start();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
                // Attached devices without an adb interface are ignored.
                if (isAdbDevice(device))
                    startConnect(device);
            } else if (usbHelper != null) {
                // Detached: the bridge closes and the list is asked for again.
                usbHelper.disconnect();
                LogWriter.closeLogger(ConnectActivity.this);
                adbConnection.send(adbPrefix + listCommand + LIST_MARKER);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        adbPrefix = "adb -P " + port + " ";
        // With the prefix and marker, this becomes "adb -P 5037 devices -l 2>&1;echo <marker>".
        // Redirecting stderr means error text also arrives before the marker.
        listCommand = "devices -l 2>&1;echo ";
        // The USB bridge (ServerAcceptTask) is reached by the adb server as this serial.
        bridgeSerial = "127.0.0.1:5008";
        dataSource = new NativeBridge(Process.myPid());
        handler = new Handler(new ConnectStateHandler(this));
        adbConnection = new AdbShell(this);
        // Two handlers are in play: handler takes the screen's own delayed tasks, and this second
        // one takes the shell's output.
        adbConnection.handler = new Handler(new ConnectMessageHandler(this));

        serialInput = findViewById(R.id.connect_input);
        statusText = findViewById(R.id.connect_status);
        // 历史记录，每行一个地址
        history = new ArrayList<>();
        // Splitting the empty default gives one empty string, which the isEmpty check drops.
        // Likewise "a\n\nb" yields the two entries a and b.
        for (String name : preferences.getString("history", "").split("\n")) {
            if (!name.isEmpty()) history.add(name);
        }
        stringAdapter = new StringListAdapter(this, R.layout.bq, history);
        serialInput.setAdapter(stringAdapter);
        serialInput.addTextChangedListener(new DropDownTextWatcher(this));
        deviceListAdapter = new DeviceAdapter(this, R.layout.connect_device, devices);
        ListView deviceList = findViewById(R.id.connect_list);
        deviceList.setAdapter(deviceListAdapter);
        deviceList.setOnItemClickListener(new DeviceItemClickListener(this));
        findViewById(R.id.connect_button).setOnClickListener(new ConnectClickListener(this));
        findViewById(R.id.connect_history).setOnClickListener(new HistoryDropdownClickListener(this));
        findViewById(R.id.connect_scan).setOnClickListener(new IpAddressClickListener(this));

        // The terms are shown at every start until accept_policy becomes true.
        if (!preferences.getBoolean("accept_policy", false))
            runOnUiThread(new ShowTermsTask(this, getString(R.string.connect_terms)));

        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        intentFilter = new IntentFilter(ACTION_USB_PERMISSION);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Called on the UI thread here, so runOnUiThread runs the task at once, and the receiver
        // is registered before the USB scan below.
        runOnUiThread(new RegisterReceiverTask(this));

        // start-server is queued before any startConnect, and the shell runs commands in turn.
        connectAdb();
        // Every attached adb device gets startConnect. Each call overwrites usbDevice, so the last
        // device scanned is the one kept there.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isAdbDevice(device)) startConnect(device);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first one just after onCreate. So the device list is
        // requested again each time the screen returns.
        adbConnection.send(adbPrefix + listCommand + LIST_MARKER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Back from MainActivity (request 1): onResume lists the devices again.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // This is the inverse of the parsing in onCreate: ["a", "b"] is stored as "a\nb".
        preferences.edit().putString("history", TextUtils.join("\n", history)).apply();
    }

    @Override
    public void onDestroy()
    {
        // The receiver is unregistered before the USB bridge, logger and shell are closed, so no
        // broadcast arrives during teardown.
        unregisterReceiver(usbReceiver);
        if (usbHelper != null) usbHelper.disconnect();
        LogWriter.closeLogger(this);
        adbConnection.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // 再按一次退出；ClearBusyFlagTask 两秒后清除标志
        if (busy) {
            super.onBackPressed();
        } else {
            busy = true;
            Helpers.showToast(this, "再按一次退出");
            // A second press within 2000 ms finds busy still true and exits.
            handler.postDelayed(new ClearBusyFlagTask(this), 2000L);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.connect, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.connect_pair: {
                InputDialog dialog = new InputDialog(this);
                dialog.setMessage(getString(R.string.connect_pair));
                dialog.firstInputLayout.setHint(getString(R.string.connect_pair_code));
                dialog.secondInputLayout.setVisibility(View.VISIBLE);
                dialog.secondInputLayout.setHint(getString(R.string.connect_pair_host));
                dialog.setPositiveButton(getString(R.string.aq));
                dialog.setNegativeButton(getString(R.string.eg));
                dialog.negativeButton.setOnClickListener(new PairClickListener(this, dialog));
                dialog.show();
                break;
            }
            case R.id.connect_fastboot:
                startActivity(new Intent(this, FastbootActivity.class));
                break;
            case R.id.connect_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.connect_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
        // Every item, handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    /** Starts the local adb server; the shell runs commands in turn, so what is sent later finds it started. */
    public final void connectAdb()
    {
        adbConnection.send(adbPrefix + "start-server 2>&1;echo " + START_MARKER);
        // Set once the start-server command has been queued.
        pendingPermission = true;
    }

    /** Shows the list as it stands; listing again is the callers' business. */
    public final void refreshDevices()
    {
        // A scan's progress dialog, if there is one, is closed before the list redraws.
        if (progressDialog != null) progressDialog.dismiss();
        deviceListAdapter.notifyDataSetChanged();
    }

    public final void startConnect(UsbDevice device)
    {
        usbDevice = device;
        // With permission already granted, the interface is claimed at once on a new thread.
        // Otherwise the system answers later with an ACTION_USB_PERMISSION broadcast limited to
        // this package, which ConnectUsbReceiver handles.
        if (usbManager.hasPermission(device)) {
            new ConnectThread(this, device).start();
        } else {
            // FLAG_MUTABLE lets the system add the device and grant extras to the broadcast
            // intent.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0,
                    new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE));
        }
    }

    public final void showMessage(String message)
    {
        Helpers.showToast(this, message);
    }

    /** Scans ip's /24 network for port 5555 (ScanSubnetTask), behind a progress dialog. */
    public final void scanSubnet(String ip)
    {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.connect_scanning));
        dialog.setCancelable(false);
        dialog.show();
        // The prefix is everything through the last dot, so a.b.c.d gives a.b.c. and the full ip
        // is passed along too. An ip without a dot gives an empty prefix.
        new Thread(new ScanSubnetTask(this, ip.substring(0, ip.lastIndexOf('.') + 1), ip, dialog)).start();
    }

    /**
     * Returns false when the device cannot be opened or the interface cannot be claimed. On
     * success, the open connection passes to UsbSessionRunnable on its own thread.
     */
    public static boolean claimInterface(ConnectActivity activity, UsbDevice device, UsbInterface usbInterface)
    {
        UsbDeviceConnection connection = activity.usbManager.openDevice(device);
        // Passing true as the force argument detaches any kernel driver bound to the interface
        // before claiming it.
        if (connection == null || !connection.claimInterface(usbInterface, true)) return false;
        new Thread(new UsbSessionRunnable(activity, connection, usbInterface)).start();
        return true;
    }

    /** True when the device has an adb interface: class 0xff, subclass 0x42, protocol 1. */
    public final boolean isAdbDevice(UsbDevice device)
    {
        // Scans every interface and stops at the first match. Fastboot uses the same class and
        // subclass with protocol 3, so fastboot devices are not counted here.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            if (usbInterface.getInterfaceClass() == 0xff && usbInterface.getInterfaceSubclass() == 0x42
                    && usbInterface.getInterfaceProtocol() == 1) return true;
        }
        return false;
    }

    public class StringListAdapter extends ArrayAdapter<String>
    {
        public StringListAdapter(Context context, int resource, List<String> items)
        {
            super(context, resource, items);
            this.layoutId = resource;
        }

        public final int layoutId;
        public final ConnectActivity activity = ConnectActivity.this;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused, and only a missing one is inflated.
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            String item = getItem(position);
            ((TextView) view.findViewById(R.id.connect_history_text)).setText(item);
            // A new listener is attached on every getView, tied to the item shown at that moment,
            // so a recycled row never removes its old entry.
            view.findViewById(R.id.connect_history_remove).setOnClickListener(new RemoveItemListener(this, item));
            return view;
        }
    }

    public class DeviceAdapter extends ArrayAdapter<TransportInfo>
    {
        public DeviceAdapter(Context context, int resource, List<TransportInfo> items)
        {
            super(context, resource, items);
            this.layoutId = resource;
        }

        public final int layoutId;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            TransportInfo tp = getItem(position);
            ((TextView) view.findViewById(R.id.connect_device_name)).setText(tp.name);
            ((TextView) view.findViewById(R.id.connect_device_info)).setText(tp.state + "  " + tp.mode);
            return view;
        }
    }
}
