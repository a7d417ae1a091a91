/*
 * Fastboot flashing screen. It watches USB for devices with a fastboot interface; if
 * Helpers.K(this) holds, it requests permission and FastbootConnectThread claims the interface,
 * otherwise an unlock dialog is shown. Commands run in an AdbShell whose ANDROID_SERIAL points at
 * a local TCP bridge on port 5007, which relays to the claimed interface, and typed commands end
 * with an echo of endMarker. The flags active, waiting, cancelled and ready drive updateStatus, so
 * it must run after they change.
 */
package com.lannezo.rallania;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import androidx.preference.PreferenceManager;

import app.aldatec.ui.CheckDialog;
import app.rallania.AdbShell;
import app.settings.ui.Helpers;
import rallania.ui.DeviceInfoClickListener;
import rallania.ui.DismissAndUnlockListener;
import rallania.ui.EnterKeyListener;
import rallania.ui.FastbootActionClickListener;
import rallania.ui.FastbootDialogClickListener;
import rallania.ui.FastbootDialogOkListener;
import rallania.ui.FastbootMessageHandler;
import rallania.ui.FastbootResetListener;
import rallania.ui.FilePickerClickListener;
import rallania.ui.FlashClickListener;
import rallania.ui.NotFastbootRunnable;
import rallania.ui.OpenUnlockListener;
import rallania.ui.PartitionNameDialogListener;
import rallania.ui.PartitionSpinnerListener;
import rallania.ui.RebootClickListener;
import rallania.ui.UsbAdbConnection;

import app.aldatec.util.RandomString;

import app.common.text.util.ShellUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class FastbootActivity extends AppCompatActivity
{
    public static final int NO_FLAGS = 0;

    /**
     * Per-instance action for the permission broadcast, so only this screen's request matches in
     * UsbReceiver.
     */
    public final String actionPermission = ShellUtils.newMarker();
    public final String serialMarker = ShellUtils.newMarker();

    {
        // end marker of the flash, device-info and typed commands
        endMarker = new RandomString().toString();
    }

    /**
     * At start no device is connected (active) and the screen is ready; nothing is waiting,
     * cancelled, showing output or in data mode.
     */
    public boolean active = false;
    public boolean waiting = false;
    public boolean ready = true;
    public boolean cancelled = false;
    public boolean showingOutput = false;
    public boolean dataMode = false;

    public AdbShell shell;
    public UsbDevice usbDevice;
    public UsbDeviceConnection usbConnection;
    /**
     * Set by FastbootConnectThread once an interface is claimed, and cleared by reset.
     */
    public UsbAdbConnection transferHelper;

    public InputStream inputStream;
    public OutputStream outputStream;

    public View contentView, panelView;

    /**
     * Grows by one entry for each non-empty command sent and is never trimmed here.
     */
    public ArrayList<String> commandHistory = new ArrayList<>();

    public Spinner partitionSpinner;
    public Button browseButton, rebootButton, flashButton;

    public UsbManager usbManager;

    public EditText commandInput;

    public TextView errorText;
    public TextView imagePathText;
    public TextView partitionNameText;
    public TextView logText;

    public TextView outputText;
    public TextView statusText, infoText, versionText;
    public ImageView statusIcon, progressIcon;
    public ProgressBar progressBar;

    public String partition;
    public StringBuilder logBuffer;
    /**
     * Assigned by the instance initializer above. This declaration has no initializer of its own,
     * so that value stays.
     */
    public String endMarker;
    /**
     * Set by FastbootConnectThread when it starts the bridge, and cleared in onDestroy so the
     * bridge can stop.
     */
    public boolean transferring;

    public final BroadcastReceiver usbReceiver = new UsbReceiver();
    /**
     * Created during construction, so it uses the looper of the thread that builds the activity.
     */
    public final Handler messageHandler = new MessageHandler();

    public static boolean claimInterface(FastbootActivity activity, UsbDevice device, UsbInterface usbInterface)
    {
        // The connection is stored even when the claim then fails. In that case the method returns
        // false, and the caller tries the next interface.
        activity.usbConnection = activity.usbManager.openDevice(device);
        return activity.usbConnection != null && activity.usbConnection.claimInterface(usbInterface, true);
    }

    public void updateStatus()
    {
        statusIcon.setImageResource(active ? android.R.drawable.presence_online : android.R.drawable.presence_offline);
        // Precedence is active, then waiting, then cancelled, so a state with both waiting and
        // cancelled set shows the waiting text.
        statusText.setText(active ? "已连接" : waiting ? "等待USB授权" : cancelled ? "未获得USB授权" : "未连接");
        progressIcon.setVisibility(waiting ? View.VISIBLE : View.GONE);
        if (!active) infoText.setText("");
        // ready alone gates flash and reboot, whether or not a device is connected.
        flashButton.setEnabled(ready);
        rebootButton.setEnabled(ready);
    }

    /** fastboot 接口：厂商自定义类 0xff，子类 0x42，协议 3 */
    public static boolean isFastbootInterface(UsbInterface usbInterface)
    {
        return usbInterface.getInterfaceClass() == 0xff && usbInterface.getInterfaceSubclass() == 0x42 && usbInterface.getInterfaceProtocol() == 3;
    }

    public final boolean isFastbootDevice(UsbDevice device)
    {
        for (int i = 0; i < device.getInterfaceCount(); i++)
        {
            if (isFastbootInterface(device.getInterface(i))) return true;
        }
        return false;
    }

    public final void refreshDevices()
    {
        // Only the first fastboot device found is handled; the method returns after it.
        for (UsbDevice device : usbManager.getDeviceList().values())
        {
            if (isFastbootDevice(device))
            {
                if (Helpers.K(this)) startConnect(device);
                else
                {
                    CheckDialog dialog = unlockDialog();
                    dialog.setNegativeButtonWithListener("去解锁", new DismissAndUnlockListener(this, dialog));
                }
                return;
            }
        }
    }

    /** fastboot 是高级功能：未解锁时找到设备只能去解锁，设备不会被打开 */
    public CheckDialog unlockDialog()
    {
        CheckDialog dialog = new CheckDialog(this);
        dialog.setTitle("需要解锁高级功能");
        dialog.setMessage("fastboot刷机功能需要解锁高级功能后才能使用。");
        dialog.setPositiveButton(getString(R.string.aq));
        dialog.dialog.show();
        return dialog;
    }

    /** 断开当前设备，清空状态后重新查找 fastboot 设备 */
    public void reset()
    {
        // The connection is closed and every device field is nulled before the search, so
        // refreshDevices starts from a clean state.
        if (usbConnection != null) usbConnection.close();
        usbConnection = null;
        transferHelper = null;
        usbDevice = null;
        active = false;
        updateStatus();
        refreshDevices();
    }

    public void runCommand()
    {
        // Surrounding spaces are trimmed, and a blank line sends nothing and adds nothing to
        // history.
        String command = commandInput.getText().toString().trim();
        if (command.isEmpty()) return;
        commandHistory.add(command);
        // Colour code 0 prints the typed command in green above its output.
        logText.append(formatLine(command + "\n", 0));
        // The command gets ";echo " and then endMarker, so its output ends with the marker.
        ShellUtils.appendAndRun(ShellUtils.newBuilder(command + ";echo "), endMarker, shell);
        commandInput.setText("");
    }

    /** fastboot TCP 传输的帧：8 字节大端长度，后跟数据 */
    public final void writeBytes(byte[] data, int length)
    {
        try
        {
            // ByteBuffer is big-endian by default, so a length of 5 is sent as seven zero bytes
            // followed by 05, then the 5 data bytes.
            outputStream.write(ByteBuffer.allocate(8).putLong(length).array());
            outputStream.write(data, 0, length);
            outputStream.flush();
        }
        catch (IOException e)
        {
            // Write failures are printed and not rethrown, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 4 is taken to carry a path, read from the selectedFile_return extra.
        if (resultCode == 4) imagePathText.setText(data.getStringExtra("selectedFile_return"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fastboot_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statusIcon = findViewById(R.id.fastboot_status_icon);
        statusText = findViewById(R.id.fastboot_status);
        progressIcon = findViewById(R.id.fastboot_progress_icon);
        infoText = findViewById(R.id.fastboot_info);
        partitionSpinner = findViewById(R.id.fastboot_partition);
        partitionSpinner.setOnItemSelectedListener(new PartitionSpinnerListener(this));
        partitionNameText = findViewById(R.id.fastboot_partition_name);
        partitionNameText.setOnClickListener(new PartitionNameDialogListener(this));
        imagePathText = findViewById(R.id.fastboot_image);
        browseButton = findViewById(R.id.fastboot_browse);
        browseButton.setOnClickListener(new FilePickerClickListener(this));
        flashButton = findViewById(R.id.fastboot_flash);
        flashButton.setOnClickListener(new FlashClickListener(this));
        rebootButton = findViewById(R.id.fastboot_reboot);
        rebootButton.setOnClickListener(new RebootClickListener(this));
        findViewById(R.id.fastboot_device_info).setOnClickListener(new DeviceInfoClickListener(this));
        contentView = findViewById(R.id.fastboot_scroll);
        logText = findViewById(R.id.fastboot_log);
        commandInput = findViewById(R.id.fastboot_command);
        commandInput.setOnKeyListener(new EnterKeyListener(this));
        findViewById(R.id.fastboot_send).setOnClickListener(new FastbootActionClickListener(this));
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        logBuffer = new StringBuilder();
        shell = new AdbShell(this);
        shell.handler = new Handler(new FastbootMessageHandler(this));
        // fastboot 经 TCP 连到本应用 5007 端口的 USB 转发；错误输出并入标准输出，结束标记才会排在输出之后
        shell.execute("export ANDROID_SERIAL=tcp:127.0.0.1:5007;exec 2>&1");
        IntentFilter filter = new IntentFilter(actionPermission);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Android 13 and later take the not-exported flag, which keeps other apps' broadcasts out
        // while the system USB broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(usbReceiver, filter);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("show_fastboot_dialog", true))
        {
            // Flash and reboot stay disabled while the notice is open, and a dialog listener must
            // set ready again.
            ready = false;
            CheckDialog dialog = new CheckDialog(this);
            dialog.setTitle("注意事项");
            dialog.setMessage("刷机有风险：刷入错误的镜像可能导致设备无法启动。请先让设备进入fastboot模式并通过OTG连接本机，刷入前备份重要数据。");
            dialog.checkBox.setVisibility(View.VISIBLE);
            dialog.checkBox.setText("不再提示");
            dialog.setPositiveButton(getString(R.string.aq));
            dialog.positiveButton.setOnClickListener(new FastbootDialogOkListener(this, dialog));
            dialog.setNegativeButtonWithListener(getString(R.string.eg), new FastbootDialogClickListener(this, preferences, dialog));
            dialog.dialog.setCancelable(false);
            dialog.dialog.show();
        }
        // The status views are drawn once before the first device search can change them.
        updateStatus();
        refreshDevices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.fastboot, menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The flag is cleared before FastbootResetTask wakes the bridge, so the bridge sees false
        // after accept returns and closes its port.
        unregisterReceiver(usbReceiver);
        transferring = false;
        new Thread(new FastbootResetTask(this)).start();
        if (usbConnection != null) usbConnection.close();
        shell.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.fastboot_reset:
                CheckDialog dialog = new CheckDialog(this);
                dialog.setTitle("是否重置连接？");
                dialog.setMessage("将清空输出并重新连接设备。");
                dialog.setPositiveButton(getString(R.string.aq));
                dialog.setNegativeButtonWithListener(getString(R.string.eg), new FastbootResetListener(this, dialog));
                dialog.dialog.show();
                break;
        }
        // Every item reports handled, including ones matched by no case.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void startConnect(UsbDevice device)
    {
        // Each new attempt clears an earlier refusal, so the refused-permission text is not shown
        // for it.
        cancelled = false;
        if (usbManager.hasPermission(device))
        {
            waiting = false;
            new FastbootConnectThread(this, device).start();
        }
        else
        {
            waiting = true;
            Intent intent = new Intent(actionPermission).setPackage(getPackageName());
            // FLAG_MUTABLE is passed only on Android 12 and later, where a PendingIntent must
            // state its mutability. Earlier versions get 0.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
        }
        updateStatus();
    }

    /** 0 命令为绿色，2 错误为红色，其余保持默认颜色 */
    public final SpannableString formatLine(String text, int color)
    {
        SpannableString str = new SpannableString(text);
        if (color == 0 || color == 2)
        {
            // Colours are ARGB with full alpha: code 0 gives green and code 2 gives red over the
            // whole text.
            str.setSpan(new ForegroundColorSpan(color == 0 ? 0xFF3AA23A : 0xFFFF0000), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    public class MessageHandler extends Handler
    {
        @Override
        public void handleMessage(Message message)
        {
            // Messages are dropped while progressBar is null.
            if (progressBar == null) return;
            if (message.what == 3)
            {
                // download 开始：进度条从 0 开始计
                progressBar.setIndeterminate(false);
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }
            else if (message.what == 4)
            {
                // arg1 is the amount done and arg2 the total, which must be non-zero. For example,
                // 50 of 200 sets the bar to 25.
                progressBar.setProgress((int) (message.arg1 * 100L / message.arg2));
            }
        }
    }

    public class UsbReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (actionPermission.equals(action))
            {
                // waiting is cleared on either answer. Only a grant goes on to connect, which
                // hasPermission now passes.
                waiting = false;
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                {
                    startConnect(device);
                }
                else
                {
                    cancelled = true;
                    updateStatus();
                }
            }
            else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
            {
                // Three cases: a fastboot device with Helpers.K true connects, a fastboot device
                // without it gets the unlock dialog, and any other device shows
                // NotFastbootRunnable.
                if (isFastbootDevice(device) && Helpers.K(FastbootActivity.this)) startConnect(device);
                else if (isFastbootDevice(device))
                {
                    CheckDialog dialog = unlockDialog();
                    dialog.setNegativeButtonWithListener("去解锁", new OpenUnlockListener(FastbootActivity.this, dialog));
                }
                else runOnUiThread(new NotFastbootRunnable(FastbootActivity.this));
            }
            else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && device.equals(usbDevice))
            {
                // Only the detach of the connected device resets; other detached devices are
                // ignored.
                reset();
            }
        }
    }
}
