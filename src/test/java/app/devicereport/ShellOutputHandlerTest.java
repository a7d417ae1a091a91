package app.devicereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.lannezo.rallania.MainActivity;
import com.lannezo.rallania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rallania.ui.ShellThread;

/** The report page's handler fed with text in the device's formats that the stand-in does not print. */
@RunWith(RobolectricTestRunner.class)
public class ShellOutputHandlerTest {
    MainActivity activity;
    DeviceInfoFragment page;
    final List<String> sent = new ArrayList<>();

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ADB", "false ").putExtra("model", "Old").putExtra("address", "USB");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        page = (DeviceInfoFragment) activity.pages.getFragment(0);
        // Only the text fed below reaches the handler; what it runs is kept.
        page.shell.handler = new Handler(Looper.getMainLooper());
        page.output = new StringBuilder();
        // Commands are recorded in order in sent instead of being run.
        page.shell = new ShellThread(activity) {
            @Override
            public synchronized void execute(String command) {
                sent.add(command);
            }
        };
    }

    @After
    public void close() {
        // Stops the shell thread after each test.
        page.shell.halt();
    }

    String section(String marker, String... lines) {
        // A section is the separator marker plus its own marker on one line, then its lines.
        return page.sepMarker + marker + "\n" + String.join("\n", lines) + "\n";
    }

    /** Feeds the report followed by the ls part, as the shell prints them. */
    void feed(String report, String ls) {
        // What code 1 carries the whole output: the report, a separator line, the ls text and
        // finally lsMarker.
        Message message = Message.obtain(null, 1, report + page.sepMarker + "\n" + ls + "\n" + page.lsMarker + "\n");
        new ShellOutputHandler(page).handleMessage(message);
    }

    String row(int label) {
        for (DeviceInfoAdapter.Row row : page.adapter.rows)
            if (activity.getString(label).equals(row.label)) return row.value;
        return null;
    }

    DeviceInfoAdapter.DeviceHolder card() {
        return (DeviceInfoAdapter.DeviceHolder) page.adapter.onCreateViewHolder((ViewGroup) page.getView().findViewById(R.id.lq), 0);
    }

    @Test
    public void refusedTmpMovesServerDirToSdcard() {
        // A refused ls of /data/local/tmp moves the server directory to /sdcard/rallania.
        feed("", "ls: /data/local/tmp: Permission denied");
        assertEquals("/sdcard/rallania", activity.serverDir);
        // The last command sent is the push; it makes the new folder, pushes both server files and
        // echoes doneMarker.
        String push = sent.get(sent.size() - 1);
        assertTrue(push, push.startsWith("false shell mkdir /sdcard/rallania;false push "));
        assertTrue(push, push.contains("/scrcpy_server /sdcard/rallania/scrcpy_server.apk;"));
        assertTrue(push, push.contains("/server /sdcard/rallania/rallania_server.apk;echo " + page.doneMarker));
    }

    @Test
    public void olderPhoneFormats() {
        feed(section(page.propsMarker, "[ro.product.manufacturer]: [Old]", "[ro.product.model]: [Phone 1]",
                        "[ro.build.version.release]: [4.4.2]", "[ro.build.version.sdk]: [19]")
                + section(page.dfDataMarker, "Filesystem               Size     Used     Free   Blksize",
                        "/data                    5.9G     1.4G     4.5G   4096")
                + section(page.connectivityMarker, "NetworkAgentInfo{ ni{[type: MOBILE[LTE], state: CONNECTED/CONNECTED, "
                        + "reason: connected, extra: cmnet, roaming: false, failover: false, isAvailable: true]}  network{101}  "
                        + "lp{{InterfaceName: rmnet0 LinkAddresses: [10.1.2.3/30,]  Routes: [0.0.0.0/0 -> 10.1.2.1 rmnet0,] MTU: 0}}}")
                + section(page.batteryMarker, "Current Battery Service state:", "  AC powered: false",
                        "  USB powered: false", "  Wireless powered: true", "  level: 40", "  voltage: 3900", "  temperature: 315"),
                "");
        DeviceInfoAdapter.DeviceHolder card = card();
        assertEquals("Old Phone 1", card.modelText.getText().toString());
        assertEquals("Android 4.4.2", card.versionText.getText().toString());
        // 1.4 of 5.9 GB used is about 23.7%, shown as 24 on the bar.
        assertEquals(activity.getString(R.string.hl) + "5.9 GB/" + activity.getString(R.string.hp) + "4.5 GB", card.storageText.getText().toString());
        assertEquals(24, card.storageBar.getProgress());
        // The address is taken from LinkAddresses with its "/30" prefix length dropped.
        assertEquals("10.1.2.3", row(R.string.d5));
        assertNull(row(R.string.i0));
        assertEquals("无线充电", row(R.string.al));
        // The temperature is in tenths of a degree: 315 shows as 31, with the .5 dropped.
        assertEquals("31 \u2103", row(R.string.hg));
        assertEquals("19", activity.sdkVersion);
        // With an empty ls part the server directory stays /data/local/tmp.
        assertEquals("/data/local/tmp", activity.serverDir);
    }

    @Test
    public void truncatedAndMissingSectionsLeaveTheRest() {
        // Only the product name and a mount section are given; every other field must fall back,
        // not fail.
        feed(section(page.propsMarker, "[ro.product.name]: [old]")
                + section(page.mountMarker, "Volumes:", "  VolumeInfo{emulated;0}:", "    type=EMULATED diskId=null"), "");
        assertEquals("old", row(R.string.fm));
        // Missing values show as "未知"; a missing level shows as "- %".
        assertEquals("未知", row(R.string.ge));
        assertEquals("- %", row(R.string.ak));
        assertEquals("未知", row(R.string.al));
        // Without a battery section the row that showed 31 ℃ above is left out.
        assertNull(row(R.string.hg));
        assertEquals("未知", activity.screenSize);
        assertEquals("未知", card().hardwareText.getText().toString());
    }
}
