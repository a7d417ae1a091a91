package com.lannezo.rallania;

import static com.lannezo.rallania.MainActivityTest.adb;
import static com.lannezo.rallania.MainActivityTest.address;
import static com.lannezo.rallania.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.adb.panel.AdbFragment;
import app.aldatec.ui.MessageDialog;

/** The tools page (page 1) on the device stand-in: each row's job, then the page's reply parsing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsPageTest extends DevicePageTest {
    MainActivity activity;
    AdbFragment page;

    /** Opens MainActivity on the stand-in and turns to the tools page; its opening queries are answered. */
    void openPage() throws Exception {
        main.open();
        activity = main.activity;
        activity.viewPager.setCurrentItem(1);
        page = (AdbFragment) activity.pages.getFragment(1);
        // The page's opening queries have been answered once a tool app is detected.
        waitFor(() -> !page.detectedApps.isEmpty());
    }

    /** A row of the page, with all nine laid out. */
    View row(int position) {
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A fixed 1080 by 2000 layout fits all nine rows; an unlaid row has no holder.
        page.recyclerView.layout(0, 0, 1080, 2000);
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    void clickRow(int position) {
        row(position).findViewById(R.id.ck).performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the latest dialog is showing with this text. */
    static void waitDialog(String text) throws InterruptedException {
        // Before any dialog exists the latest one is null, so that is checked first.
        waitFor(() -> dialog() != null && dialog().isShowing()
                && MainActivityTest.texts(dialog().getWindow().getDecorView(), new ArrayList<>()).contains(text));
    }

    /** Picks a row of the showing list dialog. */
    static void pick(int position) throws InterruptedException {
        RecyclerView list = dialog().findViewById(R.id.hq);
        // The list binds its rows later, so the holder is awaited before the click.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.hc).performClick();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown yet, so waits on toast() can poll safely.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.qw)).getText().toString();
    }

    /** A key=value of the stand-in's state files. */
    static String state(String file, String key) {
        try {
            for (String line : Files.readAllLines(new File(MainActivityTest.device.stateDir(), file).toPath()))
                if (line.startsWith(key + "=")) return line.substring(key.length() + 1);
        } catch (Exception ignored) {
        }
        return null;
    }

    /** Runs a shell command on the stand-in. */
    static void deviceShell(String command) throws Exception {
        waitFor(ToolsPageTest::connected);
        adb("-s " + address + " shell " + command);
    }

    static boolean connected() {
        try {
            // Connects on every poll, since a reboot or port change drops the transport.
            adb("connect " + address);
            // The devices list shows a ready transport as the address, a tab, then "device".
            return adb("devices").contains(address + "\tdevice");
        } catch (Exception e) {
            return false;
        }
    }

    /** Clicks the confirm button of the showing dialog; a dropped transport is checked again by MainActivity. */
    void confirmAndAwaitCheck() throws InterruptedException {
        // Cleared first, so only a check made after this click counts.
        activity.stateReceived = false;
        dialog().findViewById(R.id.jn).performClick();
        waitFor(() -> activity.stateReceived);
        waitFor(ToolsPageTest::connected);
    }

    /** Hands a reply to the page's shell handler, as its shell would. */
    void reply(String text) {
        page.shellClient.handler.obtainMessage(1, text).sendToTarget();
        // Idling runs the posted message, so the reply has been parsed on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingReadsWirelessPortAndTools() throws Exception {
        // The port is set before opening, so the page must find wireless debugging on.
        deviceShell("setprop service.adb.tcp.port 5555");
        openPage();
        waitFor(() -> page.adbConnected);
        assertTrue(((Switch) row(0).findViewById(R.id.r7)).isChecked());
        assertEquals(1, page.detectedApps.size());
        assertEquals("moe.shizuku.privileged.api", page.detectedApps.get(0).packageName);

        // The switched-on row's holder bound to another row: its old listener does not fire (no turn-off question).
        Dialog before = dialog();
        // Rebinding the switched-on holder to row 1 changes its switch; the stale listener must
        // not ask to turn off.
        page.menuAdapter.bindViewHolder(page.recyclerView.findViewHolderForAdapterPosition(0), 1);
        assertEquals(before, dialog());

        // The view made again while the page shows (the pager detaches and attaches it): the lists load once more, not twice.
        FragmentManager fragments = page.getParentFragmentManager();
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // Still 7 tools after the view is made again; loading twice would double the list.
        assertEquals(7, page.toolApps.size());
        // An empty output buffer means every reply of the second load was consumed.
        waitFor(() -> !page.detectedApps.isEmpty() && page.outputBuffer.length() == 0);
        assertEquals(1, page.detectedApps.size());
    }

    @Test
    public void wirelessAdbOffThenOn() throws Exception {
        deviceShell("setprop service.adb.tcp.port 5555");
        openPage();
        waitFor(() -> page.adbConnected);
        row(0).findViewById(R.id.r7).performClick();
        waitDialog(activity.getString(R.string.ae));
        confirmAndAwaitCheck();
        // Turning off clears the port property.
        assertEquals("", state("props", "service.adb.tcp.port"));
        assertFalse(((Switch) row(0).findViewById(R.id.r7)).isChecked());
        assertEquals("未开启", page.menuItems.get(0).status);

        activity.stateReceived = false;
        // Turning on needs no confirmation: the port goes straight back to 5555.
        row(0).findViewById(R.id.r7).performClick();
        waitFor(() -> "5555".equals(state("props", "service.adb.tcp.port")));
        waitFor(() -> activity.stateReceived);
        waitFor(ToolsPageTest::connected);
    }

    @Test
    public void screenshotSavesAndOpens() throws Exception {
        openPage();
        File folder = new File(activity.getCacheDir(), "saved");
        folder.mkdirs();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("screencap_path", folder.getPath()).apply();
        clickRow(1);
        waitDialog(activity.getString(R.string.ep));
        dialog().findViewById(R.id.jm).performClick();
        waitFor(() -> folder.list().length == 1);
        File saved = folder.listFiles()[0];
        // The name holds a 14-digit timestamp after "screenshot_".
        assertTrue(saved.getName(), saved.getName().matches("screenshot_\\d{14}\\.png"));
        assertEquals(activity.getString(R.string.g8) + saved.getPath(), toast());
        byte[] screen = Files.readAllBytes(new File(MainActivityTest.device.stateDir(), "screen.png").toPath());
        // The saved file is byte for byte the device's screen.
        assertArrayEquals(screen, Files.readAllBytes(saved.toPath()));

        clickRow(1);
        waitDialog(activity.getString(R.string.ep));
        dialog().findViewById(R.id.jn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals("com.sample.rallania.fileprovider", view.getData().getAuthority());
        // The flags are exactly the read grant and nothing else.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        assertArrayEquals(screen, activity.getContentResolver().openInputStream(view.getData()).readAllBytes());
    }

    @Test
    public void advancedRebootToEachMode() throws Exception {
        openPage();
        String[] labels = {"正常重启", activity.getString(R.string.fp), activity.getString(R.string.fo)};
        // Each label's position in the pick list matches its logged reboot command.
        String[] logged = {"reboot", "reboot recovery", "reboot bootloader"};
        for (int i = 0; i < 3; i++) {
            clickRow(2);
            waitDialog(labels[i]);
            pick(i);
            // The question names the chosen mode between two fixed texts.
            waitDialog(activity.getString(R.string.h4) + labels[i] + activity.getString(R.string.i5));
            confirmAndAwaitCheck();
            String[] log = new String(Files.readAllBytes(new File(MainActivityTest.device.stateDir(), "reboot.log").toPath())).split("\n");
            // Only the newest line of the log belongs to this round.
            assertEquals(logged[i], log[log.length - 1]);
        }
    }

    @Test
    public void activatesToolAndShowsItsOutput() throws Exception {
        openPage();
        clickRow(3);
        waitDialog(activity.getString(R.string.a4));
        int shizuku = 0;
        while (!page.toolApps.get(shizuku).label.equals("Shizuku")) shizuku++;
        pick(shizuku);
        waitDialog(activity.getString(R.string.c4));
        waitFor(() -> page.logView.getText().toString().contains("stand-in: Shizuku start.sh ran"));
        String log = page.logView.getText().toString();
        // The log begins with the boot command and a blank line.
        assertTrue(log, log.startsWith(page.toolApps.get(shizuku).bootCommand + "\n\n"));
        // The capture markers must be stripped from what the log shows.
        assertFalse(log, log.contains(page.markerLogStart) || log.contains(page.markerLogEnd));
    }

    @Test
    public void setsDensityAndReadsItBack() throws Exception {
        openPage();
        clickRow(4);
        waitDialog("请输入DPI数值");
        ((EditText) dialog().findViewById(R.id.e3)).setText("320");
        dialog().findViewById(R.id.e7).performClick();
        waitDialog(activity.getString(R.string.ag));
        dialog().findViewById(R.id.jn).performClick();
        // No child processes left means the density command and its read-back have both finished.
        waitFor(() -> "320".equals(state("wm", "density")) && page.shellClient.process.descendants().count() == 0);
        long until = System.currentTimeMillis() + 500;
        // A further 500 ms lets a late read-back reply arrive before checking.
        waitFor(() -> System.currentTimeMillis() > until);
        // The read-back reply was taken and no failure message shown.
        assertEquals(0, page.outputBuffer.length());
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("320", state("wm", "density"));
    }

    @Test
    public void showsAndSetsResolution() throws Exception {
        deviceShell("wm size 1000x2000");
        openPage();
        clickRow(5);
        waitDialog("修改分辨率");
        waitFor(() -> page.infoDialog.subtitleView.getText().length() > 0);
        // The override 1000x2000 shows as current; physical stays 1080x2340.
        assertEquals("物理分辨率: 1080x2340\n当前分辨率: 1000x2000", page.infoDialog.subtitleView.getText().toString());
        ((EditText) dialog().findViewById(R.id.e3)).setText("720");
        ((EditText) dialog().findViewById(R.id.e4)).setText("1560");
        dialog().findViewById(R.id.e7).performClick();
        waitFor(() -> "操作完成".equals(toast()));
        assertEquals("720x1560", state("wm", "size"));
    }

    @Test
    public void editsAndAppliesAnimationScales() throws Exception {
        deviceShell("settings put global animator_duration_scale 2.0");
        openPage();
        clickRow(6);
        waitDialog("2.0");
        // The slider is the scale times 20: 2.0 gives 40, and 30 gives 1.50.
        assertEquals(40, ((SeekBar) dialog().findViewById(R.id.mp)).getProgress());
        ((EditText) dialog().findViewById(R.id.rf)).setText("0.5");
        ((SeekBar) dialog().findViewById(R.id.mq)).setProgress(30);
        assertEquals("1.50", ((EditText) dialog().findViewById(R.id.pj)).getText().toString());
        dialog().findViewById(R.id.jn).performClick();
        waitFor(() -> "操作完成".equals(toast()));
        assertEquals("0.5", state("settings_global", "window_animation_scale"));
        assertEquals("1.50", state("settings_global", "transition_animation_scale"));
        assertEquals("2.0", state("settings_global", "animator_duration_scale"));
    }

    @Test
    public void turnsScreenOffAndOn() throws Exception {
        openPage();
        for (int i = 0; i < 2; i++) {
            clickRow(7);
            waitDialog(i == 0 ? "熄灭屏幕" : "点亮屏幕");
            pick(i);
            int shown = i + 1;
            // A per-round copy is needed, as the lambda needs an effectively final value.
            waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("操作完成", toast());
            // Screen off sets power mode 0, on sets 2: i * 2.
            assertEquals(String.valueOf(i * 2), state("wm", "power_mode"));
        }
    }

    @Test
    public void readsAndSetsFreezer() throws Exception {
        deviceShell("settings put global cached_apps_freezer enabled");
        openPage();
        clickRow(8);
        waitDialog("暂停执行缓存的应用");
        ListView options = ((AlertDialog) dialog()).getListView();
        // Enabled is shown as option 1 and option 2 disables.
        assertEquals(1, options.getCheckedItemPosition());
        options.performItemClick(options.getChildAt(2), 2, 2);
        waitFor(() -> "disabled".equals(state("settings_global", "cached_apps_freezer"))
                && page.shellClient.process.descendants().count() == 0);
        assertEquals("已禁用", toast());

        deviceShell("settings delete global cached_apps_freezer");
        clickRow(8);
        // With the setting deleted, the row reports the device may not support it.
        waitFor(() -> "该设备可能不支持墓碑模式".equals(toast()));
    }

    @Test
    public void portNeedsDigitsOnTheLineBeforeItsMarker() throws Exception {
        deviceShell("setprop service.adb.tcp.port ''");
        openPage();
        // 5555 is not on the line right before the marker, so it is not taken as the port.
        reply("5555\nsomething else\n" + page.markerPort + "\n");
        assertFalse(page.adbConnected);
        // The row is reset to off, so the next reply must turn it on again.
        page.menuItems.get(0).checked = false;
        // The marker is split after 4 characters; the parser must wait for the line to complete.
        reply("5555\n" + page.markerPort.substring(0, 4));
        reply(page.markerPort.substring(4) + "\n");
        assertTrue(page.adbConnected);
        assertTrue(((Switch) row(0).findViewById(R.id.r7)).isChecked());
        assertEquals(activity.getString(R.string.em), page.menuItems.get(0).status);
    }

    @Test
    public void densityReplyWithoutValueShowsFailure() throws Exception {
        openPage();
        reply("Error\n" + page.markerDensity + "\n");
        // A density reply with no number shows the failure toast and still empties the buffer.
        assertEquals(activity.getString(R.string.bx), toast());
        assertEquals(0, page.outputBuffer.length());
    }

    @Test
    public void screenshotWithoutFileShowsNoResult() throws Exception {
        openPage();
        page.progressDialog = new MessageDialog(activity);
        page.progressDialog.dialog.show();
        reply("adb: error: failed to stat remote object\n" + page.markerScreenshot + "\n");
        // A reply without a file closes the progress dialog and opens no result dialog.
        assertFalse(page.progressDialog.dialog.isShowing());
        assertEquals(page.progressDialog.dialog, dialog());
    }

    @Test
    public void scaleReplyKeepsDefaultForNullAndSkipsOtherLines() throws Exception {
        openPage();
        // "null" leaves the first field at 1.0 and the Error line takes no slot; 0.5 and 3 fill
        // the next two fields.
        reply("null\nError: bad\n0.5\n3\n1.5\n" + page.markerScale + "\n");
        assertEquals("1.0", ((EditText) dialog().findViewById(R.id.rf)).getText().toString());
        assertEquals("0.5", ((EditText) dialog().findViewById(R.id.pj)).getText().toString());
        assertEquals("3.0", ((EditText) dialog().findViewById(R.id.bi)).getText().toString());
    }

    @Test
    public void sizeReplyWithoutOverrideIsTheCurrentSize() throws Exception {
        openPage();
        clickRow(5);
        waitFor(() -> page.infoDialog.subtitleView.getText().length() > 0);
        // With no override line, the physical size is the current size.
        reply("Physical size: 1440x3200\n" + page.markerDisplaySize + "\n");
        assertEquals("当前分辨率: 1440x3200", page.infoDialog.subtitleView.getText().toString());
    }

    @Test
    public void logCaptureEndsAtASplitEndMarker() throws Exception {
        openPage();
        page.logView = new TextView(activity);
        reply(page.markerLogStart + "\nline one\n");
        // The end marker split after 3 characters must still end the capture.
        reply("line two\n" + page.markerLogEnd.substring(0, 3));
        reply(page.markerLogEnd.substring(3) + "\n");
        assertFalse(page.capturingLog);
        reply("after\n");
        String log = page.logView.getText().toString();
        // The text after the start marker begins with its line break, and output after the end
        // marker is not captured.
        assertTrue(log, log.startsWith("\nline one\nline two\n") && !log.contains("after"));
    }
}
