package com.lannezo.rallania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.rallania.AdbShell;
import c.c.a.transport.TransportInfo;
import rallania.ui.ConnectMessageHandler;
import stub.device.StubDevice;
import stub.host.UsbLink;

/** The connect screen's jobs, through ConnectActivity as the manifest starts it, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    private final List<ActivityController<ConnectActivity>> started = new ArrayList<>();
    private final List<String> connected = new ArrayList<>();
    private StubDevice device;
    private String address;

    @Before
    public void startDevice() throws IOException {
        // The address is built from whatever port() reports, so nothing depends on a fixed port.
        device = StubDevice.start(0);
        address = "127.0.0.1:" + device.port();
    }

    @After
    public void stopAll() throws Exception {
        // Activities go first so their shells end, then the host adb server, which outlives each
        // test, drops every address a test connected, so the next test's device list starts
        // without them.
        for (ActivityController<ConnectActivity> c : started) c.pause().stop().destroy();
        for (String a : connected) adb("disconnect", a);
        device.stop();
    }

    /** A shell that notes each command line it runs; it takes over the activity's shell and handler. */
    static final class Recorder extends AdbShell {
        List<String> sent = new CopyOnWriteArrayList<>();

        Recorder(ConnectActivity activity) {
            super(activity);
            // The recorder takes the activity's handler, and the old shell gets a fresh one before
            // close, so anything the old shell posts afterwards no longer reaches the activity.
            handler = activity.adbConnection.handler;
            activity.adbConnection.handler = new android.os.Handler();
            activity.adbConnection.close();
            activity.adbConnection = this;
        }

        @Override
        public synchronized void execute(String command) {
            // Field initializers run only after super(activity) returns, so any execute call made
            // from the AdbShell constructor sees sent as null; the check keeps that call from
            // throwing.
            if (sent != null) sent.add(command);
            super.execute(command);
        }
    }

    private ActivityController<ConnectActivity> create(boolean accepted) {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so onCreate already sees the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("accept_policy", accepted).commit();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Confirms the manifest launches ConnectActivity.
        assertEquals(ConnectActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ConnectActivity> c = Robolectric.buildActivity(ConnectActivity.class, intent).create();
        started.add(c);
        return c;
    }

    private ConnectActivity launch(boolean accepted) {
        return create(accepted).start().postCreate(null).resume().visible().get();
    }

    /**
     * Each round drains the main looper first, so callbacks posted from background threads run
     * before the condition is checked; fails with "timed out" once the deadline passes.
     */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.qw)).getText().toString();
    }

    /**
     * Uses the host's adb on server port 5037, with stderr merged so error text shows up in the
     * returned string.
     */
    static String adb(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("adb", "-P", "5037"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        return new String(p.getInputStream().readAllBytes());
    }

    private static boolean listed(ConnectActivity a, String name) {
        for (TransportInfo tp : a.devices) if (tp.name.equals(name)) return true;
        return false;
    }

    private static void connect(ConnectActivity a, String text) {
        a.serialInput.setText(text);
        a.findViewById(R.id.connect_button).performClick();
    }

    /** The terms show until accepted; the start has the local adb server started on 5037. */
    @Test
    public void firstStartTermsAndServer() throws Exception {
        // Only create() runs here, so the shell's start-server line can finish before the
        // lifecycle goes on and the terms dialog is built.
        ActivityController<ConnectActivity> c = create(false);
        ConnectActivity a = c.get();
        // The shell's start-server line comes back with its marker, and adb said nothing wrong.
        waitFor(() -> a.outputBuffer.toString().contains(ConnectActivity.START_MARKER), 20000);
        assertFalse(a.outputBuffer.toString(), a.outputBuffer.toString().contains("not found"));
        // Throws if nothing listens on 5037, which fails the test when the adb server was not
        // started.
        new Socket("127.0.0.1", 5037).close();
        c.start().postCreate(null).resume().visible();

        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("accept_policy", false));
        // Reset so the next getLatestDialog can only return a dialog from the next launch.
        ShadowDialog.reset();
        launch(false);
        terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(terms.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("accept_policy", false));
        ShadowDialog.reset();
        launch(true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** `devices -l` fills the list (name, state, model) and the count; a tap opens nothing (hidden-text state check). */
    @Test
    public void deviceList() throws Exception {
        assertTrue(adb("connect", address).contains("connected to"));
        connected.add(address);
        ConnectActivity a = launch(true);
        waitFor(() -> listed(a, address), 20000);
        int i = 0;
        while (!a.devices.get(i).name.equals(address)) i++;
        ListView list = a.findViewById(R.id.connect_list);
        View row = a.deviceListAdapter.getView(i, null, list);
        assertEquals(address, ((TextView) row.findViewById(R.id.connect_device_name)).getText().toString());
        // State and model are separated by two spaces.
        assertEquals("device  Stub_Phone", ((TextView) row.findViewById(R.id.connect_device_info)).getText().toString());
        assertEquals("已连接" + a.devices.size() + "台设备", a.statusText.getText().toString());

        list.performItemClick(row, i, i);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Connect by address, host name, [v6]:port; empty, refused, unresolvable, already connected; the history order. */
    @Test
    public void connectByAddress() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("history", "x\n" + address).commit();
        ConnectActivity a = launch(true);
        Recorder shell = new Recorder(a);

        connect(a, "");
        assertEquals("请输入设备地址", toast());

        // Added before connecting so teardown disconnects even if an assertion below fails.
        connected.add(address);
        connect(a, "localhost:" + device.port());
        waitFor(() -> a.state == 1, 20000);
        assertEquals(address, a.selectedId);
        // The command quotes the address, merges stderr into stdout and echoes a marker that ends
        // the output.
        assertTrue(shell.sent.contains("adb -P 5037 connect '" + address + "' 2>&1;echo " + ConnectActivity.ACTION_USB_PERMISSION));
        assertTrue(listed(a, address));
        assertFalse(a.progressDialog.isShowing());

        connect(a, address);
        waitFor(() -> ("已经连接到" + address).equals(toast()) && a.state == 1, 20000);
        // History is most recent first and holds no duplicates: after "x" and address were seeded,
        // connecting "localhost:port" and then address again gives [address, localhost:port, x].
        assertEquals(Arrays.asList(address, "localhost:" + device.port(), "x"), a.history);

        connect(a, "[::1]:" + device.port());
        waitFor(() -> a.state == 2, 20000);
        assertTrue(toast(), toast().startsWith("[::1]:" + device.port() + "连接失败"));

        connect(a, "nosuch.invalid");
        // A host with no port gets :5555 appended.
        waitFor(() -> "无法连接到nosuch.invalid:5555主机".equals(toast()), 30000);
        assertEquals(2, a.state);

        connect(a, "127.0.0.1");
        // Same default port for a bare IP; it is added to connected because something may answer
        // there.
        assertEquals("127.0.0.1:5555", a.selectedId);
        connected.add(a.selectedId);
        waitFor(() -> a.state != 0, 20000);
    }

    /** "failed to authenticate" polls the list and times out with its message. */
    @Test
    public void authorisationWait() throws Exception {
        ConnectActivity a = launch(true);
        Recorder shell = new Recorder(a);
        // Message 0 brings state back to 0; clearing sent afterwards leaves only the polls made
        // for the authentication wait.
        a.handler.sendEmptyMessage(0);
        waitFor(() -> a.state == 0, 1000);
        shell.sent.clear();
        new ConnectMessageHandler(a).handleMessage(Message.obtain(null, 1,
                "failed to authenticate to " + address + "\n" + ConnectActivity.ACTION_USB_PERMISSION + "\n"));
        waitFor(() -> a.state == 2, 8000);
        assertEquals("连接认证失败", toast());
        // At least two polls happen before the wait gives up, and every command is a plain devices
        // -l listing.
        assertTrue(shell.sent.size() >= 2);
        for (String s : shell.sent) assertEquals("adb -P 5037 devices -l 2>&1;echo " + ConnectActivity.LIST_MARKER, s);
    }

    /** The history button, picking and deleting an entry, kept across starts. */
    @Test
    public void addressHistory() throws Exception {
        ConnectActivity a = launch(true);
        a.findViewById(R.id.connect_history).performClick();
        assertEquals("历史记录为空", toast());
        a.history.addAll(Arrays.asList("10.1.1.1:5555", "host.lan", "10.1.1.2"));
        // Removing the controller stops teardown from destroying it a second time; destroying it
        // is what writes the history that b reads back.
        started.remove(0).pause().stop().destroy();

        ConnectActivity b = launch(true);
        assertEquals(Arrays.asList("10.1.1.1:5555", "host.lan", "10.1.1.2"), b.history);
        b.findViewById(R.id.connect_history).performClick();
        assertTrue(b.serialInput.isPopupShowing());
        View row = b.stringAdapter.getView(1, null, new ListView(b));
        assertEquals("host.lan", ((TextView) row.findViewById(R.id.connect_history_text)).getText().toString());
        row.findViewById(R.id.connect_history_remove).performClick();
        assertEquals(2, b.stringAdapter.getCount());
        // Idling lets the popup list settle before a row is selected and completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        b.serialInput.setListSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        b.serialInput.performCompletion();
        assertEquals("10.1.1.2", b.serialInput.getText().toString());
        started.remove(0).pause().stop().destroy();

        // The deleted entry stays deleted across a new start.
        assertEquals(Arrays.asList("10.1.1.1:5555", "10.1.1.2"), launch(true).history);
    }

    /** The pair dialog sends `adb pair host:port`, then the code. */
    @Test
    public void pair() throws Exception {
        ConnectActivity a = launch(true);
        Recorder shell = new Recorder(a);
        shadowOf(a).clickMenuItem(R.id.connect_pair);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.e3)).setText("123456");
        ((TextView) dialog.findViewById(R.id.e4)).setText("127.0.0.1：" + device.port());
        dialog.findViewById(R.id.e7).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(4, a.state);
        assertTrue(a.progressDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shell.sent.size() >= 2, 2000);
        // The pair line and the code go out as two separate execute calls, in that order.
        assertEquals(Arrays.asList("adb -P 5037 pair 127.0.0.1:" + device.port(), "123456"), shell.sent.subList(0, 2));
    }

    /** The LAN scan over this machine's loopback /24 offers a host whose port 5555 answers; picking fills the field. */
    @Test
    public void scanLocalNetwork() throws Exception {
        ConnectActivity a = launch(true);
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.9"));
        shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The socket is closed once the result dialog shows, so the scan has to reach port 5555
        // before that.
        try (ServerSocket host = new ServerSocket(5555, 50, InetAddress.getByName("127.0.0.9"))) {
            a.findViewById(R.id.connect_scan).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 30000);
        }
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<Object> items = new ArrayList<>();
        for (int k = 0; k < list.getCount(); k++) items.add(list.getAdapter().getItem(k));
        int i = items.indexOf("127.0.0.9(本机)");
        assertTrue(items.toString(), i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Picking an entry fills in the address without the port.
        assertEquals("127.0.0.9", a.serialInput.getText().toString());
    }

    /** A plugged USB device is asked permission for, opened, bridged through 127.0.0.1:5008 and listed. */
    @Test
    public void usbDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbDevice usb = UsbLink.plugAdb(context, device);
        ConnectActivity a = launch(true);
        connected.add("127.0.0.1:5008");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(usb, a.usbDevice);
        // No helper exists until permission is granted.
        assertNull(a.usbHelper);
        ((UsbManager) context.getSystemService(Context.USB_SERVICE)).grantPermission(usb);
        // Stands for the system's permission result for this device.
        a.sendBroadcast(new Intent(ConnectActivity.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_DEVICE, usb).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        waitFor(() -> listed(a, "127.0.0.1:5008") && a.state == 1, 30000);
        assertNotNull(a.usbHelper);
    }

    /** The menu opens Fastboot, Settings and Feedback; back twice leaves; onDestroy ends the shell. */
    @Test
    public void menuBackAndDestroy() throws Exception {
        ConnectActivity a = launch(true);
        shadowOf(a).clickMenuItem(R.id.connect_fastboot);
        assertEquals(FastbootActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.connect_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.connect_feedback);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first back press only warns; the second finishes.
        a.onBackPressed();
        assertEquals("再按一次退出", toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        started.remove(0).pause().stop().destroy();
        // Destroying the activity must end the shell process within 5 seconds and unregister its
        // USB receiver.
        assertTrue(a.adbConnection.process.waitFor(5, TimeUnit.SECONDS));
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(w.broadcastReceiver == a.usbReceiver);
    }
}
