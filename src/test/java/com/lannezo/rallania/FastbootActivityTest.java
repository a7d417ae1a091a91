package com.lannezo.rallania;

import static com.lannezo.rallania.ConnectActivityTest.toast;
import static com.lannezo.rallania.ConnectActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import rallania.ui.FastbootMessageHandler;
import rallania.ui.FastbootSocketServer;
import rallania.ui.UsbAdbConnection;
import stub.device.StubDevice;
import stub.host.UsbLink;

/** The fastboot screen as ConnectActivity's menu opens it, as far as the licence gate lets it; then its bridge and handlers. */
@RunWith(RobolectricTestRunner.class)
public class FastbootActivityTest {
    private final List<ActivityController<FastbootActivity>> started = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private StubDevice device;

    @Before
    public void startDevice() throws IOException {
        device = StubDevice.start(0);
    }

    @After
    public void stopAll() {
        for (ActivityController<FastbootActivity> c : started) {
            // fastboot waits for a device that the gate never connects: end this test's shell and what it started
            ProcessHandle shell = c.get().shell.process.toHandle();
            // Descendants are collected before the shell is destroyed, because once it ends they
            // can no longer be reached through its handle.
            List<ProcessHandle> children = shell.descendants().collect(Collectors.toList());
            shell.destroy();
            children.forEach(ProcessHandle::destroy);
            // The activity is wound down only after its shell's processes are gone.
            c.pause().stop().destroy();
        }
        device.stop();
    }

    private FastbootActivity open() {
        ActivityController<FastbootActivity> c = Robolectric.buildActivity(FastbootActivity.class).setup();
        started.add(c);
        return c.get();
    }

    /** Opens past the notice, as after "don't show again". */
    private FastbootActivity openReady() {
        // commit, not apply, so the flag is on disk before setup() reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("show_fastboot_dialog", false).commit();
        return open();
    }

    private static Dialog dialog(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The notice has its own title view (jo); other dialogs fall back to the appcompat alert
        // title.
        TextView view = d.findViewById(R.id.jo) != null ? d.findViewById(R.id.jo) : d.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(title, view.getText().toString());
        return d;
    }

    private static boolean portFree() {
        // Binding 5007 on loopback succeeds only once the bridge has let go of that port;
        // try-with-resources frees it again at once.
        try (ServerSocket s = new ServerSocket(5007, 50, InetAddress.getLoopbackAddress())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The notice leaves or is confirmed ("don't show again" kept); each opening has its own end marker. */
    @Test
    public void openScreen() {
        FastbootActivity first = open();
        // jm leaves the notice and finishes the screen without saving anything.
        dialog("注意事项").findViewById(R.id.jm).performClick();
        assertTrue(first.isFinishing());

        FastbootActivity second = open();
        assertFalse(second.flashButton.isEnabled());
        Dialog notice = dialog("注意事项");
        ((CheckBox) notice.findViewById(R.id.jj)).setChecked(true);
        notice.findViewById(R.id.jn).performClick();
        assertFalse(notice.isShowing());
        assertTrue(second.flashButton.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_fastboot_dialog", true));

        FastbootActivity third = open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Each opening draws a fresh marker of ten lowercase letters, so output from one opening
        // cannot end another's command.
        assertTrue(third.endMarker.matches("[a-z]{10}"));
        assertNotEquals(second.endMarker, third.endMarker);
    }

    /** Another USB device gets its message; a fastboot device, found or attached, meets the licence gate unopened. */
    @Test
    public void findDevice() {
        FastbootActivity a = openReady();
        // An ADB-mode device is not fastboot; it only gets a toast.
        UsbDevice adb = UsbLink.plugAdb(context, device);
        a.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, adb));
        // The broadcast is delivered on the main looper; idle() runs it before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("非fastboot设备", toast());

        UsbDevice usb = UsbLink.plugFastboot(context, device);
        a.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        shadowOf(Looper.getMainLooper()).idle();
        // jn goes to UnlockActivity and finishes; no wait is left running and no USB connection is
        // made.
        dialog("需要解锁高级功能").findViewById(R.id.jn).performClick();
        assertEquals(UnlockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(a.waiting);
        assertNull(a.transferHelper);

        // The device is still attached, so this opening meets the gate at once; jm keeps the
        // screen, still unconnected.
        FastbootActivity b = openReady();
        dialog("需要解锁高级功能").findViewById(R.id.jm).performClick();
        assertFalse(b.isFinishing());
        assertEquals("未连接", b.statusText.getText().toString());
    }

    /** The image from the picker (mode 4), a typed partition name; flashing needs the device the gate keeps closed. */
    @Test
    public void flash() {
        FastbootActivity a = openReady();
        a.browseButton.performClick();
        // picker_mode 4 asks for an image; the answer comes back under request code 4.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(4, picker.getIntExtra("picker_mode", 0));
        shadowOf(a).receiveResult(picker, 4, new Intent().putExtra("selectedFile_return", "/sdcard/Download/boot.img"));
        assertEquals("/sdcard/Download/boot.img", a.imagePathText.getText().toString());

        // Spinner position 2 asks for a custom name through an input dialog.
        a.partitionSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.e3)).setText("my_part");
        input.findViewById(R.id.e7).performClick();
        assertEquals("my_part", a.partition);
        assertEquals("my_part", a.partitionNameText.getText().toString());
        // Tapping the shown name reopens the input, filled with the current name.
        a.partitionNameText.performClick();
        assertEquals("my_part", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.e3)).getText().toString());

        // Without a device, flashing stops at a toast.
        a.flashButton.performClick();
        assertEquals("设备未连接", toast());
    }

    /** A typed command's output joins the log; device info opens its dialog; reboot asks first; clear empties the log. */
    @Test
    public void commands() throws Exception {
        FastbootActivity a = openReady();
        a.commandInput.setText("fastboot --version");
        // Enter runs the line and clears the input; the end marker is kept out of the log.
        a.commandInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", a.commandInput.getText().toString());
        // The command runs as a real process in the shell, so its output arrives later; it is
        // polled for up to 20 s.
        waitFor(() -> a.logText.getText().toString().contains("fastboot version"), 20000);
        assertTrue(a.logText.getText().toString().startsWith("fastboot --version\n"));
        assertFalse(a.logText.getText().toString().contains(a.endMarker));

        a.findViewById(R.id.fastboot_device_info).performClick();
        dialog("设备信息");
        // Device info sends both commands as one line; showingOutput routes their output to the
        // dialog.
        assertTrue(a.outputText.getText().toString().startsWith("fastboot getvar all;fastboot oem device-info"));
        assertTrue(a.showingOutput);

        a.rebootButton.performClick();
        dialog("是否要重启设备？").findViewById(R.id.jn).performClick();
        assertTrue(a.logText.getText().toString().endsWith("fastboot reboot\n"));

        shadowOf(a).clickMenuItem(R.id.fastboot_reset);
        dialog("是否重置连接？").findViewById(R.id.jn).performClick();
        assertEquals("", a.logText.getText().toString());
    }

    /**
     * The bridge: fastboot's TCP transport (handshake, length-prefixed packets) relayed to the USB device, the
     * download's progress on the bar, "no device" without one; leaving the screen closes its socket, and it opens again.
     */
    @Test
    public void bridge() throws Exception {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice usb = UsbLink.plugFastboot(context, device);
        manager.grantPermission(usb);
        FastbootActivity a = openReady();
        // The server runs while transferring is set; clearing it and running FastbootResetTask
        // later frees the port again.
        a.transferring = true;
        new Thread(new FastbootSocketServer(a)).start();
        // With no transferHelper, every command is answered with the remote failure 'no device'.
        assertTrue(fastboot("getvar", "serialno").contains("FAILED (remote: 'no device')"));

        // The bridge relays over interface 0 of the fastboot device.
        a.transferHelper = new UsbAdbConnection(manager.openDevice(usb), usb.getInterface(0));
        a.progressBar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
        a.progressBar.setIndeterminate(true);
        File image = File.createTempFile("boot", ".img");
        // 40000 bytes from a fixed seed, so the flashed file can be compared byte for byte.
        byte[] data = new byte[40000];
        new Random(1).nextBytes(data);
        Files.write(image.toPath(), data);
        assertTrue(fastboot("flash", "boot", image.getPath()).contains("wrote 40000 bytes to boot"));
        assertArrayEquals(data, Files.readAllBytes(new File(device.stateDir(), "flash/boot.img").toPath()));
        // The download messages made the bar determinate and ended it at 100 once all 40000 bytes
        // were sent.
        assertFalse(a.progressBar.isIndeterminate());
        assertEquals(100, a.progressBar.getProgress());
        image.delete();

        // Destroying the first screen must close its server socket; the next server can bind only
        // after portFree.
        started.remove(0).pause().stop().destroy();
        waitFor(FastbootActivityTest::portFree, 10000);
        FastbootActivity again = openReady();
        again.transferring = true;
        new Thread(new FastbootSocketServer(again)).start();
        // The new screen has no transferHelper of its own.
        assertTrue(fastboot("getvar", "serialno").contains("no device"));
        again.transferring = false;
        new Thread(new FastbootResetTask(again)).start();
        waitFor(FastbootActivityTest::portFree, 10000);

        // A client that breaks off inside a packet: the bridge's error closes its port as well.
        again.transferring = true;
        new Thread(new FastbootSocketServer(again)).start();
        Socket[] opened = new Socket[1];
        waitFor(() -> {
            try {
                opened[0] = new Socket(InetAddress.getLoopbackAddress(), 5007);
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);
        try (Socket client = opened[0]) {
            // The fastboot TCP handshake: "FB" and a two-digit version from each side, 4 bytes in
            // each direction.
            client.getOutputStream().write("FB01".getBytes());
            client.getInputStream().readNBytes(4);
            // An 8-byte length announces 100 bytes, but only 10 zero bytes follow (18 - 8) before
            // the socket closes, so the bridge's read fails mid-packet.
            client.getOutputStream().write(ByteBuffer.allocate(18).putLong(100).array());
        }
        waitFor(FastbootActivityTest::portFree, 10000);
    }

    private static String fastboot(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("fastboot", "-s", "tcp:127.0.0.1:5007"));
        command.addAll(List.of(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // the bridge posts the progress to the main thread while the client runs
        waitFor(() -> !p.isAlive(), 30000);
        // The process has already ended; this only confirms that it exited.
        assertTrue(p.waitFor(1, TimeUnit.SECONDS));
        // Runs the progress messages the bridge posted, so the bar is current when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // stderr is merged in, so fastboot's status lines such as FAILED or wrote are in this
        // string.
        return new String(p.getInputStream().readAllBytes());
    }

    /** The shell output handler: output waits for its marker; the serial marker fills the serial; a command's marker fills the log and the open output window. */
    @Test
    public void messageHandler() {
        FastbootActivity a = openReady();
        FastbootMessageHandler handler = new FastbootMessageHandler(a);
        // What 1 carries is shell output, held until a marker arrives, so nothing is shown yet.
        handler.handleMessage(Message.obtain(null, 1, "serialno: STUB0001\n"));
        assertEquals("", a.infoText.getText().toString());
        // The serial marker releases the held lines: the serialno value fills infoText and the
        // buffer is emptied.
        handler.handleMessage(Message.obtain(null, 1, "Finished.\n" + a.serialMarker + "\n"));
        assertEquals("STUB0001", a.infoText.getText().toString());
        assertEquals(0, a.logBuffer.length());

        handler.handleMessage(Message.obtain(null, 1, "fastboot version 1\n" + a.endMarker + "\n"));
        // The marker itself is dropped, but its line's newline stays, hence the blank line at the
        // end.
        assertEquals("fastboot version 1\n\n", a.logText.getText().toString());

        a.showingOutput = true;
        a.outputText = new TextView(a);
        a.progressBar = new ProgressBar(a, null, android.R.attr.progressBarStyleHorizontal);
        // With the output window open, the output also goes there, the flag clears and the bar is
        // hidden.
        handler.handleMessage(Message.obtain(null, 1, "(bootloader) unlocked: no\n" + a.endMarker + "\n"));
        assertFalse(a.showingOutput);
        assertTrue(a.outputText.getText().toString().endsWith("(bootloader) unlocked: no\n\n"));
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertTrue(a.logText.getText().toString().endsWith("(bootloader) unlocked: no\n\n"));

        // the bridge's download messages: 3 starts the bar at 0, 4 carries bytes sent of the total
        a.progressBar.setIndeterminate(true);
        a.messageHandler.sendEmptyMessage(3);
        // arg1 512 of arg2 2048 bytes: 512 * 100 / 2048 = 25.
        a.messageHandler.sendMessage(Message.obtain(null, 4, 512, 2048));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.progressBar.isIndeterminate());
        assertEquals(25, a.progressBar.getProgress());
    }
}
