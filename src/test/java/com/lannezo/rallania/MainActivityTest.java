package com.lannezo.rallania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.devicereport.DeviceInfoFragment;
import app.rallania.applist.AppListFragment;
import c.c.a.w3.meminfo.MemInfoFragment;
import stub.device.StubDevice;

/** MainActivity opened on the device stand-in, as DeviceItemClickListener opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Static so that one device serves every test in this class. MirrorTest also reads device and
     * its state folder through this class.
     */
    static StubDevice device;
    static int port;
    static String address;
    static String transportId;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startDevice() throws Exception {
        // The port is kept so that showsStateWhenOfflineAndAfterRestart can start a new device on
        // the same address.
        device = StubDevice.start(0);
        port = device.port();
        address = "127.0.0.1:" + port;
        // Every adb call here uses -P 5037, so all of them talk to this one server.
        adb("start-server");
        // Frames are drawn and view animations run, as on a phone (the drawer and the refresh spinner).
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
    }

    @AfterClass
    public static void stopDevice() throws Exception {
        adb("disconnect " + address);
        device.stop();
        // Puts the static view flags back so that later test classes in the same JVM get the
        // default behaviour.
        ShadowView.setUseRealDrawTraversals(false);
        ShadowView.setUseRealViewAnimations(false);
    }

    static String adb(String args) throws Exception {
        // Arguments are split on single spaces, so no argument may contain a space. stderr is
        // merged in so that errors appear in the returned text.
        Process p = new ProcessBuilder(("adb -P 5037 " + args).split(" ")).redirectErrorStream(true).start();
        // The output is read to its end before waitFor. Otherwise adb could block on a full pipe
        // and never exit.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /** Polls while running the main looper; fails after 30 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses the wall clock. Each round sleeps in real time for other threads and
        // also advances the looper's clock by 50 ms for delayed main-thread tasks.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    void open() throws Exception {
        // Starts empty so that the loop runs at least once.
        String line = "";
        long end = System.currentTimeMillis() + 30000;
        // The " device " state is required, so a line that is offline or unauthorized keeps the
        // loop retrying the connect.
        while (!line.contains(" device ")) {
            assertTrue("stand-in not connected", System.currentTimeMillis() < end);
            adb("connect " + address);
            for (String l : adb("devices -l").split("\n")) if (l.startsWith(address + " ")) line = l;
        }
        // If the line has no transport_id, replaceAll finds no match and returns the whole line
        // unchanged.
        transportId = line.replaceAll(".*transport_id:(\\d+).*", "$1").trim();
        // The prefix ends with a space so that the activity can append a command to it. -t targets
        // this device even when others are connected.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ADB", "adb -P 5037 -t " + transportId + " ")
                .putExtra("deviceFromUSB", false)
                .putExtra("model", line.replaceAll(".*model:(\\S+).*", "$1").trim())
                .putExtra("address", address);
        // FileProvider keeps each authority's roots in a static map; each test has a new data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // controller is null when open() failed before setup, and then there is nothing to close.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Visits the views depth first, so the texts come out in view-tree order.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** The report page's texts, laid out tall enough to hold every row. */
    List<String> report(DeviceInfoFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.lq);
        // The list is made 20000 px tall so that the RecyclerView binds every row, not only those
        // that fit a phone screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list, new ArrayList<>());
    }

    @Test
    public void opensDeviceAndSwitchesPages() throws Exception {
        open();
        String subtitle = activity.getSupportActionBar().getSubtitle().toString();
        assertTrue(subtitle, subtitle.contains("Stub_Phone") && subtitle.contains(address));
        // There are seven pages, numbered 0 to 6.
        assertEquals(7, activity.viewPager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.bn), activity.getSupportActionBar().getTitle());

        activity.viewPager.setCurrentItem(4);
        AppListFragment apps = (AppListFragment) activity.pages.getFragment(4);
        assertEquals(activity.getString(R.string.aa), activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.addButton.getVisibility());
        assertEquals(View.GONE, activity.refreshButton.getVisibility());
        waitFor(() -> apps.progressBar.getVisibility() == View.GONE);
        Object session = apps.shell;

        activity.viewPager.setCurrentItem(3);
        assertEquals(activity.getString(R.string.cd), activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.addButton.getVisibility());
        assertEquals(View.VISIBLE, activity.refreshButton.getVisibility());

        // Far away and back: the page keeps its one session and shows it.
        activity.viewPager.setCurrentItem(6, false);
        activity.viewPager.setCurrentItem(4, false);
        assertSame(session, apps.shell);
        assertEquals(View.GONE, apps.progressBar.getVisibility());

        activity.viewPager.setCurrentItem(1);
        assertEquals(activity.getString(R.string.hk), activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.addButton.getVisibility());
        assertEquals(View.GONE, activity.refreshButton.getVisibility());
        assertFalse(activity.pages.getFragment(1).sessionPending);
    }

    void clickNavigationIcon() {
        ViewGroup toolbar = activity.findViewById(R.id.main_toolbar);
        // Clicks every ImageButton child, which is taken to be the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
    }

    @Test
    public void drawerListsAndShowsPages() throws Exception {
        open();
        NavigationView navigation = activity.findViewById(R.id.main_navigation);
        Menu menu = navigation.getMenu();
        assertEquals(7, menu.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(activity.getString(activity.pages.titleIds.get(i)), menu.getItem(i).getTitle().toString());
            assertTrue(menu.getItem(i).getIcon() != null);
        }
        View header = navigation.getHeaderView(0);
        assertEquals(address, ((TextView) header.findViewById(R.id.main_address)).getText().toString());

        clickNavigationIcon();
        waitFor(() -> activity.drawer.isDrawerOpen(GravityCompat.START));

        // The menu item ids equal the page indices, so id 5 selects page 5.
        menu.performIdentifierAction(5, 0);
        // isDrawerVisible stays true until the closing slide ends, so this waits for the whole
        // animation.
        waitFor(() -> !activity.drawer.isDrawerVisible(GravityCompat.START));
        assertEquals(5, activity.viewPager.getCurrentItem());
        assertEquals(activity.getString(R.string.fk), activity.getSupportActionBar().getTitle());
        assertTrue(((MemInfoFragment) activity.pages.getFragment(5)).shell != null);

        clickNavigationIcon();
        waitFor(() -> activity.drawer.isDrawerOpen(GravityCompat.START));
        header.performClick();
        waitFor(() -> !activity.drawer.isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void backReturnsToDeviceList() throws Exception {
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The result must be set before finishing so that the device list receives it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    String subtitle() {
        return activity.getSupportActionBar().getSubtitle().toString();
    }

    @Test
    public void showsStateWhenOfflineAndAfterRestart() throws Exception {
        open();
        activity.findViewById(R.id.main_toolbar).performClick();
        // The subtitle ends with the address, two spaces and adb's state for the device.
        waitFor(() -> subtitle().endsWith(address + "  device"));
        device.stop();
        // Restarts at once instead of waiting for the task's own schedule.
        activity.serverRestartTask.restart();
        waitFor(() -> subtitle().endsWith("offline"));
        // Uses the same port so that the address the activity watches comes back as "device".
        device = StubDevice.start(port);
        waitFor(() -> subtitle().endsWith(address + "  device"));
    }

    @Test
    public void reportShowsDeviceAndRefreshes() throws Exception {
        open();
        DeviceInfoFragment page = (DeviceInfoFragment) activity.pages.getFragment(0);
        // The report is read only after the server is ready. Before that, rows may still show
        // their placeholder.
        waitFor(() -> activity.serverReady);
        List<String> shown = report(page);
        for (String text : new String[]{"Stub Stub Phone", "Android 13", "1080 x 2340", "7.45 GB", "Stub SoC S8",
                "STUB0001", "AArch64 Processor rev 14 (aarch64)", "8", "6.39 英寸", "LTE", "Stub Mobile", "StubWifi",
                "85 %", "USB充电", "4213 mV", "28 \u2103"})
            assertTrue(text + " in " + shown, shown.contains(text));
        assertFalse(shown.toString(), shown.contains("未知"));
        assertEquals("STUB0001", activity.serialNo);
        assertEquals("1080 x 2340", activity.screenSize);
        assertEquals("33", activity.sdkVersion);

        // Changes the operator name on the device. After the refresh the new name must appear and
        // the old one must be gone.
        adb("-t " + transportId + " shell setprop gsm.operator.alpha Stub_Roaming");
        pullDown(page.swipeRefresh);
        waitFor(() -> report(page).contains("Stub_Roaming"));
        assertFalse(report(page).contains("Stub Mobile"));
    }

    /** A finger's pull down a page, as a swipe-to-refresh list takes it. */
    static void pullDown(View view) {
        // Every event shares one down time and one event time. The moves go from y 10 to y 600 in
        // 20 px steps, 30 moves and 590 px in all.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 600; y += 20)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void pushesServerFilesToDevice() throws Exception {
        // These are host paths where the pushed files land. They are deleted first so that files
        // left by an earlier run cannot pass the test.
        File scrcpy = new File("/data/local/tmp/scrcpy_server.apk");
        File server = new File("/data/local/tmp/rallania_server.apk");
        scrcpy.delete();
        server.delete();
        open();
        File files = activity.getFilesDir();
        // Opening the page copies the assets into the files folder byte for byte.
        assertArrayEquals(bytes(new File("src/main/assets/scrcpy_server")), bytes(new File(files, "scrcpy_server")));
        assertArrayEquals(bytes(new File("src/main/assets/server")), bytes(new File(files, "server")));
        assertTrue(new File(activity.getCacheDir(), "tmp").isDirectory());
        waitFor(() -> activity.serverReady);
        assertArrayEquals(bytes(new File(files, "scrcpy_server")), bytes(scrcpy));
        assertArrayEquals(bytes(new File(files, "server")), bytes(server));
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }
}
