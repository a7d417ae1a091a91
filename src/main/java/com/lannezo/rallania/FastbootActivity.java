package com.lannezo.rallania;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.rallania.AdbShell;
import rallania.ui.UsbAdbConnection;

import app.aldatec.util.RandomString;

import app.common.text.util.ShellUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Fastboot screen; its USB receiver and message handler are inner classes bound to this instance.
 */
public class FastbootActivity extends j
{
    public static final int NO_FLAGS = 0;

    /**
     * Unlike ConnectActivity's static constants, these are loaded once for each activity instance.
     */
    public final String actionPermission = ShellUtils.newMarker();
    public final String actionDetach = ShellUtils.newMarker();

    {
        // the generated value is discarded
        new RandomString().toString();
    }

    /**
     * At start the screen is active and ready, and nothing is waiting, cancelled, rebooting or in
     * data mode.
     */
    public boolean active = true;
    public boolean waiting = false;
    public boolean ready = true;
    public boolean cancelled = false;
    public boolean rebooting = false;
    public boolean dataMode = false;

    public AdbShell adbShell;
    public UsbDevice usbDevice;
    public UsbDeviceConnection usbConnection;
    public UsbAdbConnection transferHelper;

    public InputStream inputStream;
    public OutputStream outputStream;

    public View contentView, panelView;

    /**
     * Starts empty for each activity instance.
     */
    public ArrayList<String> commandHistory = new ArrayList<>();

    public Spinner partitionSpinner;
    public Button browseButton, rebootButton, flashButton;

    public UsbManager usbManager;

    public EditText pathInput;

    public TextView errorText;
    public TextView labelText;
    public TextView detailText;
    public TextView sizeText;

    public TextView outputText;
    public TextView statusText, infoText, versionText;
    public ImageView statusIcon, progressIcon;
    public ProgressBar progressBar;

    public String selectedFile;
    public StringBuilder logBuffer;
    public String currentCommand;
    public boolean transferring;

    public final BroadcastReceiver usbReceiver = new UsbReceiver();
    /**
     * Created during construction, so it binds to the Looper of the thread that constructs the
     * activity.
     */
    public final Handler handler = new MessageHandler();

    /**
     * Static, so the activity is passed in explicitly.
     */
    public static native boolean claimInterface(FastbootActivity activity, UsbDevice device, UsbInterface usbInterface);

    public native void updateStatus();

    public final native boolean isFastbootDevice(UsbDevice device);

    public final native void refreshDevices();

    public native void runCommand();

    public final native void writeData(byte[] data, int length);

    @Override
    public native void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    public native void onCreate(Bundle savedInstanceState);

    @Override
    public native boolean onCreateOptionsMenu(Menu menu);

    @Override
    public native void onDestroy();

    @Override
    public native boolean onOptionsItemSelected(MenuItem item);

    @Override
    public native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public native void startConnect(UsbDevice device);

    public final native SpannableString highlight(String text, int color);

    /**
     * Inner class, so it holds a reference to the activity for as long as messages are queued.
     */
    public class MessageHandler extends Handler
    {
        @Override
        public native void handleMessage(Message message);
    }

    public class UsbReceiver extends BroadcastReceiver
    {
        @Override
        public native void onReceive(Context context, Intent intent);
    }
}
