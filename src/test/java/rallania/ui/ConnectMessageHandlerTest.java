package rallania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.lannezo.rallania.ConnectActivity;
import com.lannezo.rallania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.rallania.AdbShell;

/** The branches of ConnectMessageHandler (with TransportInfo) that the connect screen's jobs rest on, fed adb's output. */
@RunWith(RobolectricTestRunner.class)
public class ConnectMessageHandlerTest {
    /**
     * The echoed marker closes a listing, as the feeds below end theirs.
     */
    private static final String LIST = "adb -P 5037 devices -l 2>&1;echo " + ConnectActivity.LIST_MARKER;
    private ActivityController<ConnectActivity> controller;
    private ConnectActivity a;
    private Sent shell;

    /** Notes each command line instead of running it. */
    static final class Sent extends AdbShell {
        List<String> lines = new ArrayList<>();

        Sent(Context context) {
            super(context);
        }

        @Override
        public void execute(String command) {
            // The null check is needed because the AdbShell constructor may call execute before
            // this field's initializer has run.
            if (lines != null) lines.add(command);
        }
    }

    @Before
    public void create() {
        controller = Robolectric.buildActivity(ConnectActivity.class).create();
        a = controller.get();
        // The real connection is closed, and its pending messages are run off the main looper,
        // before Sent takes over. From then on every command is only recorded. The output buffer
        // is emptied so leftovers from creation don't mix in.
        a.adbConnection.handler = new Handler();
        a.adbConnection.close();
        shadowOf(Looper.getMainLooper()).idle();
        a.adbConnection = shell = new Sent(a);
        a.outputBuffer.setLength(0);
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    private void feed(String... lines) {
        // Each line goes to a fresh handler as its own message with what 1, ending in a newline.
        for (String line : lines) new ConnectMessageHandler(a).handleMessage(Message.obtain(null, 1, line + "\n"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.qw)).getText().toString();
    }

    /** `devices -l`: 6-field and other lines, the free limit of two, the selected device unauthorized or offline, an empty list. */
    @Test
    public void deviceListing() {
        // The selected device is reported through adbDevice instead of the list.
        a.selectedId = "10.0.0.5:5555";
        feed("List of devices attached",
                "emulator-5554          device product:sdk model:Pixel_7 device:emu transport_id:3",
                "0123ABC                device usb:1-1 product:p model:M2 device:d transport_id:12",
                "ZZZ                    offline product:q model:Q device:q transport_id:4",
                "9999                   device product:a model:b device:c transport_id:5",
                "10.0.0.5:5555          unauthorized transport_id:8",
                "", ConnectActivity.LIST_MARKER);
        // Only the first two "device" lines are kept, so 9999 is dropped by the free limit and the
        // offline ZZZ is left out.
        assertEquals(2, a.devices.size());
        assertEquals("emulator-5554", a.devices.get(0).name);
        assertEquals("Pixel_7", a.devices.get(0).mode);
        assertEquals("3", a.devices.get(0).transportId);
        assertEquals("0123ABC", a.devices.get(1).name);
        assertEquals("12", a.devices.get(1).transportId);
        assertEquals("unauthorized", a.adbDevice.state);
        assertEquals("8", a.adbDevice.transportId);
        // Exactly one command goes out, a new listing.
        assertEquals(Arrays.asList(LIST), shell.lines);
        assertEquals("已连接2台设备", a.statusText.getText().toString());
        assertEquals(0, a.outputBuffer.length());

        shell.lines.clear();
        feed("List of devices attached", "10.0.0.5:5555          offline transport_id:9", ConnectActivity.LIST_MARKER);
        // The selected device, offline on transport 9, gets a reconnect on that transport and is
        // neither listed nor kept in adbDevice.
        assertEquals(Arrays.asList("adb -P 5037 -t 9 reconnect"), shell.lines);
        assertEquals("没有已连接的设备", a.statusText.getText().toString());
        assertNull(a.adbDevice);
    }

    /** connect results the stand-in doesn't give: timed out, no route, refused, bare refusal, already connected while not ready, reconnecting. */
    @Test
    public void connectResults() {
        a.selectedId = "10.0.0.5:5555";
        // In these feeds, this line closes each connect result.
        String end = ConnectActivity.ACTION_USB_PERMISSION;
        feed("failed to connect to '10.0.0.5:5555': Connection timed out", end);
        assertEquals("10.0.0.5:5555连接失败：连接超时", toast());
        assertEquals(2, a.state);
        feed("failed to connect to '10.0.0.5:5555': No route to host", end);
        assertEquals("10.0.0.5:5555连接失败：找不到主机", toast());
        feed("failed to connect to '10.0.0.5:5555': Connection refused", end);
        assertEquals("10.0.0.5:5555连接失败：连接被拒绝", toast());
        feed("error: Connection refused", end);
        assertEquals("拒绝连接", toast());
        // None of the failures sends a command.
        assertTrue(shell.lines.isEmpty());

        // The listing gives the selected device transport 8, which "already connected" then uses.
        feed("List of devices attached", "emulator-5554          device transport_id:3",
                "10.0.0.5:5555          offline transport_id:8", ConnectActivity.LIST_MARKER);
        shell.lines.clear();
        feed("already connected to 10.0.0.5:5555", end);
        assertEquals(1, shell.lines.size());
        assertTrue(shell.lines.get(0).startsWith("adb -P 5037 -t 8"));
        assertTrue(shell.lines.get(0).endsWith(end));
        feed("reconnecting 10.0.0.5:5555 [offline]", end);
        assertTrue(shell.lines.get(1).startsWith("adb -P 5037 connect '10.0.0.5:5555'"));
        assertTrue(shell.lines.get(1).endsWith(end));

        // Without adbDevice, "reconnecting" only asks for a new listing.
        a.adbDevice = null;
        feed("reconnecting 10.0.0.5:5555 [offline]", end);
        assertEquals(LIST, shell.lines.get(2));
        assertEquals(3, shell.lines.size());
    }
}
