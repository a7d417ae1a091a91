package com.lannezo.rallania;

import static com.lannezo.rallania.MainActivityTest.adb;
import static com.lannezo.rallania.MainActivityTest.texts;
import static com.lannezo.rallania.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.rallania.applist.AppInfo;
import app.rallania.applist.AppListFragment;
import app.rallania.applist.ShellOutputHandler;
import app.rallania.applist.ActionOutputHandler;
import c.c.a.w3.meminfo.MemInfoFragment;
import c.c.a.w3.meminfo.MemInfoHandler;

/** The app list (page 4), the app picker and the memory page (page 5), used on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListPageTest extends DevicePageTest {
    MainActivity activity;
    AppListFragment apps;

    /** Opens the device and page 4, and waits until its list is done. */
    void openApps() throws Exception {
        main.open();
        activity = main.activity;
        activity.viewPager.setCurrentItem(4);
        apps = (AppListFragment) activity.pages.getFragment(4);
        // The page is ready only when the controller has listed and the progress bar is gone.
        waitFor(() -> apps.controller != null && apps.controller.listed && apps.progressBar.getVisibility() == View.GONE);
    }

    static String shell(String command) throws Exception {
        // The transport id makes the command go to this test's device even when more are attached.
        return adb("-t " + MainActivityTest.transportId + " shell " + command);
    }

    Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
    }

    /** The list, laid out tall enough to hold every row. */
    List<String> shown(RecyclerView list) {
        // RecyclerView creates views only for rows inside its bounds; 20000 px makes every row
        // exist, so texts sees them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list, new ArrayList<>());
    }

    /**
     * Depth first; returns the first TextView whose whole text matches exactly, or null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    View dialog() {
        // Idling the main looper lets a posted dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    void tapDialog(String text) {
        tap(find(dialog(), text));
    }

    String toast() {
        // Empty when no toast has been shown yet, so callers can call contains at once.
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView(), new ArrayList<>()).toString();
    }

    void waitToast(int id) throws Exception {
        // Polls until the toast holds that string.
        waitFor(() -> toast().contains(activity.getString(id)));
    }

    /** Taps the app's row and then the action of that name in its list. */
    void action(String pkg, int id) {
        shown(apps.recyclerView);
        tap(find(apps.recyclerView, pkg));
        tapDialog(activity.getString(id));
    }

    String dialogText() {
        return texts(dialog(), new ArrayList<>()).toString();
    }

    @Test
    public void listsAppsByServerAndByPm() throws Exception {
        main.open();
        activity = main.activity;
        waitFor(() -> activity.serverReady);
        File server = new File("/data/local/tmp/rallania_server.apk");
        // With the server file deleted, the page has to fall back to pm.
        server.delete();
        activity.viewPager.setCurrentItem(4);
        apps = (AppListFragment) activity.pages.getFragment(4);
        // Without the pushed server the page lists through pm: package names, no labels.
        waitFor(() -> apps.controller != null && apps.controller.listed);
        int count = apps.visibleApps.size();
        assertTrue(shown(apps.recyclerView).contains("com.android.settings"));
        assertFalse(shown(apps.recyclerView).contains("Settings"));

        // The server file is copied back and R.id.ip refreshes the list through it, with labels
        // and icons.
        Files.copy(new File(activity.getFilesDir(), "server").toPath(), server.toPath());
        menu().performIdentifierAction(R.id.ip, 0);
        waitFor(() -> shown(apps.recyclerView).contains("Settings"));
        waitFor(() -> apps.controller.listed);
        // Both ways must list the same number of apps.
        assertEquals(count, apps.visibleApps.size());
        assertTrue(new File(apps.controller.iconDir, "com.android.settings.png").isFile());

        // Checking R.id.in lists through pm again: same count, no labels.
        menu().performIdentifierAction(R.id.in, 0);
        assertTrue(menu().findItem(R.id.in).isChecked());
        waitFor(() -> apps.progressBar.getVisibility() == View.GONE);
        assertEquals(count, apps.visibleApps.size());
        assertFalse(shown(apps.recyclerView).contains("Settings"));
    }

    @Test
    public void searchesSortsFiltersAndRefreshes() throws Exception {
        openApps();
        int count = apps.visibleApps.size();
        Menu menu = menu();
        menu.performIdentifierAction(R.id.me, 0);
        ((SearchView) menu.findItem(R.id.me).getActionView()).setQuery("ett", false);
        assertEquals("com.android.settings", apps.visibleApps.get(0).packageName);
        assertEquals(1, apps.visibleApps.size());
        // Closing the search brings every app back.
        menu.findItem(R.id.me).collapseActionView();
        assertEquals(count, apps.visibleApps.size());

        // This sort puts disabled apps first.
        menu.performIdentifierAction(R.id.iv, 0);
        assertFalse(apps.visibleApps.get(0).enabled);
        assertTrue(apps.visibleApps.get(count - 1).enabled);
        // This sort is by label; "Android" comes first.
        menu.performIdentifierAction(R.id.im, 0);
        assertEquals("Android", apps.visibleApps.get(0).label);
        // Together these two filters leave only enabled apps that are not system apps.
        menu.performIdentifierAction(R.id.it, 0);
        menu.performIdentifierAction(R.id.ir, 0);
        assertFalse(apps.visibleApps.isEmpty());
        for (AppInfo app : apps.visibleApps) assertTrue(app.packageName, !app.system && app.enabled);
        // The same two items again turn both filters off.
        menu.performIdentifierAction(R.id.it, 0);
        menu.performIdentifierAction(R.id.ir, 0);

        shell("pm install-existing com.android.gallery3d");
        // The icons are deleted, so the refresh runs with none cached.
        for (File icon : new File(apps.controller.iconDir).listFiles()) icon.delete();
        menu.performIdentifierAction(R.id.ip, 0);
        // While the list fills again, no app shows twice.
        waitFor(() -> {
            List<String> rows = new ArrayList<>();
            for (AppInfo app : apps.visibleApps) rows.add(app.packageName);
            // Fails as soon as one package shows twice in the list while it fills.
            assertEquals(rows.toString(), rows.indexOf("com.android.settings"), rows.lastIndexOf("com.android.settings"));
            return rows.contains("com.android.gallery3d") && apps.controller.listed;
        });
        // The added package must reach both the list and the adapter.
        assertEquals(count + 1, apps.visibleApps.size());
        assertEquals(count + 1, apps.adapter.getItemCount());
    }

    @Test
    public void showsDetailsAndLaunches() throws Exception {
        openApps();
        action("com.example.notes", R.string.a8);
        String details = dialogText();
        assertTrue(details, details.contains("Notes") && details.contains("com.example.notes.MainActivity"));
        tapDialog(activity.getString(R.string.eg));

        action("com.example.notes", R.string.d0);
        waitToast(R.string.ep);
        // The launch must reach the device as am start with the full component.
        assertTrue(shell("cat $STUB_STATE/am.log").contains("am start -n com.example.notes/com.example.notes.MainActivity"));
    }

    @Test
    public void disablesAndEnables() throws Exception {
        openApps();
        action("com.example.notes", R.string.bq);
        tapDialog(activity.getString(R.string.eg));
        waitToast(R.string.a9);
        // "pm list packages -d" lists only disabled packages.
        assertTrue(shell("pm list packages -d").contains("com.example.notes"));
        action("com.example.notes", R.string.c0);
        tapDialog(activity.getString(R.string.eg));
        waitToast(R.string.a_);
        assertFalse(shell("pm list packages -d").contains("com.example.notes"));
    }

    @Test
    public void uninstallsKeepingData() throws Exception {
        openApps();
        action("moe.shizuku.privileged.api", R.string.hn);
        // The cx option is tapped inside the same dialog before confirming, so the data is kept.
        tap(find(dialog(), activity.getString(R.string.cx)));
        tapDialog(activity.getString(R.string.hn));
        waitToast(R.string.ho);
        assertFalse(shown(apps.recyclerView).contains("moe.shizuku.privileged.api"));
        // "-u" still lists packages that were removed but kept their data; the plain listing does
        // not.
        assertTrue(shell("pm list packages -u").contains("moe.shizuku.privileged.api"));
        assertFalse(shell("pm list packages").contains("moe.shizuku.privileged.api"));

        // Removed behind the app's back: pm's failure is shown.
        shell("pm uninstall --user 0 com.android.camera2");
        action("com.android.camera2", R.string.hn);
        tapDialog(activity.getString(R.string.hn));
        waitFor(() -> dialogText().contains("Failure"));
    }

    @Test
    public void clearsData() throws Exception {
        openApps();
        action("com.android.settings", R.string.ay);
        tapDialog(activity.getString(R.string.eg));
        waitToast(R.string.ep);
        // Clearing data also force-stops the app.
        assertTrue(shell("cat $STUB_STATE/am.log").contains("force-stop com.android.settings"));
    }

    @Test
    public void extractsApkToPickedFolder() throws Exception {
        openApps();
        action("com.example.notes", R.string.bt);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Mode 2 picks a folder; the extracted file is named after the package.
        assertEquals(2, picker.intent.getIntExtra("picker_mode", 0));
        File folder = new File(activity.getCacheDir(), "extracted");
        folder.mkdirs();
        // FilePickerActivity's answer in folder mode 2.
        shadowOf(activity).receiveResult(picker.intent, 2, new Intent().putExtra("currentDirectory_return", folder.getPath()));
        waitToast(R.string.bv);
        File apk = new File(folder, "com.example.notes.apk");
        assertTrue(apk.isFile());
    }

    @Test
    public void restoresRemovedApps() throws Exception {
        openApps();
        // The last package of the "-u" listing.
        shell("pm uninstall --user 0 com.example.music");
        menu().performIdentifierAction(R.id.iq, 0);
        waitFor(() -> dialogText().contains("com.example.music"));
        tapDialog("com.example.music");
        // Restoring ends with the toast "安装完成".
        waitFor(() -> toast().contains("安装完成"));
        assertTrue(shell("pm list packages music").contains("com.example.music"));
    }

    @Test
    public void installsApkFromPhoneAppsAndFiles() throws Exception {
        openApps();
        File apk = new File(activity.getCacheDir(), "com.example.phoneapp.apk");
        Files.write(apk.toPath(), new byte[]{0x50, 0x4b, 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.phoneapp";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Phone App";
        shadowOf(activity.getPackageManager()).installPackage(info);

        // The add button offers two sources: an app on this phone (ax) or a file (aw).
        activity.addButton.performClick();
        tapDialog(activity.getString(R.string.ax));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, request.intent).setup().get();
        waitFor(() -> picker.progressBar.getVisibility() == View.GONE);
        picker.recyclerView.measure(0, 0);
        picker.recyclerView.layout(0, 0, 1080, 2000);
        tap(find(picker.recyclerView, "Phone App"));
        tapDialog("确定");
        assertTrue(picker.isFinishing());
        // The picker's result is passed back to the activity by hand.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitToast(R.string.cp);
        assertTrue(shell("pm list packages").contains("com.example.phoneapp"));

        activity.addButton.performClick();
        tapDialog(activity.getString(R.string.aw));
        request = shadowOf(activity).getNextStartedActivityForResult();
        // Mode 3 picks an APK file, returned in "selectedAPK_return".
        assertEquals(3, request.intent.getIntExtra("picker_mode", 0));
        File other = new File(activity.getCacheDir(), "com.example.fromfile.apk");
        Files.copy(apk.toPath(), other.toPath());
        // FilePickerActivity's answer in APK mode 3.
        shadowOf(activity).receiveResult(request.intent, 3, new Intent().putExtra("selectedAPK_return", other.getPath()));
        // The install is over when the wait dialog is gone or hidden.
        waitFor(() -> apps.waitDialog == null || !apps.waitDialog.dialog.isShowing());
        assertTrue(shell("pm list packages").contains("com.example.fromfile"));
    }

    @Test
    public void showsMemoryAndStopsApps() throws Exception {
        main.open();
        activity = main.activity;
        activity.viewPager.setCurrentItem(5);
        MemInfoFragment memory = (MemInfoFragment) activity.pages.getFragment(5);
        RecyclerView list = memory.getView().findViewById(R.id.lm);
        waitFor(() -> shown(list).contains("Chrome"));
        List<String> rows = shown(list);
        // The totals are shown in GB; surfaceflinger must not be listed.
        assertTrue(rows.toString(), rows.contains("7.45 GB") && rows.contains("com.android.systemui"));
        assertFalse(rows.contains("surfaceflinger"));
        // Tapping a package shows its processes; tapping it again hides them.
        tap(find(list, "com.android.chrome"));
        assertTrue(shown(list).contains("com.android.chrome:sandboxed_process0"));
        tap(find(list, "com.android.chrome"));
        assertFalse(shown(list).contains("com.android.chrome:sandboxed_process0"));

        shell("am start -n com.example.notes/.Main");
        // Pulling down refreshes the dump, so the newly started app appears.
        MainActivityTest.pullDown(memory.refreshLayout);
        waitFor(() -> shown(list).contains("com.example.notes"));
        View row = find(list, "com.example.notes");
        while (row.getParent() != list) row = (View) row.getParent();
        // The go button of a row force-stops that package, and the row goes away.
        row.findViewById(R.id.go).performClick();
        waitFor(() -> !shown(list).contains("com.example.notes"));
        assertTrue(shell("cat $STUB_STATE/am.log").contains("force-stop com.example.notes"));
    }

    @Test
    public void leavingWhileTheListLoadsIsQuiet() throws Exception {
        main.open();
        main.activity.viewPager.setCurrentItem(4);
        AppListFragment page = (AppListFragment) main.activity.pages.getFragment(4);
        waitFor(() -> main.activity.serverReady);
        main.close();
        // Cleared so the shared close step does not run it twice.
        main.controller = null;
        // The server's lines still arrive after the page is gone.
        long end = System.currentTimeMillis() + 8000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(page.controller.listed);
    }

    static Message message(String text) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = text;
        return message;
    }

    @Test
    public void parsesServerLinesAndPmListings() throws Exception {
        openApps();
        apps.allApps.clear();
        // Progress starts from 0 again so the loading count can be checked.
        apps.controller.progress = 0;
        ShellOutputHandler server = new ShellOutputHandler(apps.controller);
        // The "loading N packages" line sets the bar's maximum to N.
        server.handleMessage(message("====loading 2 packages====\n"));
        assertEquals(2, apps.loadingBar.getMax());
        server.handleMessage(message(new JSONObject().put("package", "a.b").put("label", "B").put("flags", 1)
                .put("enabled", false).put("versionName", "2.1").put("minSdkVersion", 24).put("hasIcon", false) + "\n"));
        AppInfo app = apps.allApps.get(0);
        assertEquals("B", app.label);
        assertTrue(app.system);
        assertFalse(app.enabled);
        assertEquals("2.1", app.versionName);
        assertEquals(24, app.minSdkVersion);

        apps.allApps.clear();
        // The package name follows the last '=', since the path itself may hold '='.
        StringBuilder out = new StringBuilder("package:/data/app/x=1/base.apk=c.d\n" + apps.controller.disabledListMarker + "\n");
        apps.controller.onShellOutput(out);
        assertEquals("c.d", apps.allApps.get(0).packageName);
        assertEquals("/data/app/x=1/base.apk", apps.allApps.get(0).apkPath);
        // Lines ended by disabledListMarker are read as disabled system apps.
        assertTrue(apps.allApps.get(0).system);
        assertFalse(apps.allApps.get(0).enabled);

        // One chunk ends a listing and starts the next: the next one's lines wait for their own marker.
        apps.allApps.clear();
        out = new StringBuilder("package:/a.apk=e.f\n" + apps.controller.systemListMarker + "\npackage:/b.apk=g.h\n");
        apps.controller.onShellOutput(out);
        // The same builder is passed again: the consumed lines are removed from it, so e.f is not
        // added twice and the size stays 2.
        apps.controller.onShellOutput(out.append(apps.controller.userListMarker).append("\n"));
        assertEquals(2, apps.allApps.size());
        assertTrue(apps.allApps.get(0).system);
        assertEquals("g.h", apps.allApps.get(1).packageName);
        assertFalse(apps.allApps.get(1).system);
    }

    @Test
    public void actionFailuresShowTheDeviceText() throws Exception {
        openApps();
        apps.selectedApp = apps.allApps.get(0);
        ActionOutputHandler handler = new ActionOutputHandler(apps);
        for (String marker : new String[]{apps.actionMarker, apps.disableMarker, apps.enableMarker,
                apps.restoreMarker, apps.extractMarker, apps.apkInstallMarker, apps.removeMarker}) {
            // A "1" before the marker is read as a failed action: the device's text is shown
            // without the marker.
            handler.handleMessage(message("Error: refused\n1" + marker + "\n"));
            String text = dialogText();
            assertTrue(text, text.contains(activity.getString(R.string.c1)) && text.contains("Error: refused"));
            assertFalse(text, text.contains(marker));
            ShadowDialog.getLatestDialog().dismiss();
        }
        // A failed action leaves the app's state and its place in the list unchanged.
        assertTrue(apps.selectedApp.enabled);
        assertTrue(apps.allApps.contains(apps.selectedApp));
    }

    @Test
    public void parsesMeminfoIntoGroupsAndShowsStopFailure() throws Exception {
        main.open();
        activity = main.activity;
        activity.viewPager.setCurrentItem(5);
        MemInfoFragment memory = (MemInfoFragment) activity.pages.getFragment(5);
        waitFor(() -> memory.visibleItems.size() > 1 && !memory.refreshLayout.isRefreshing());
        RecyclerView list = memory.getView().findViewById(R.id.lm);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        MemInfoHandler handler = new MemInfoHandler(memory);
        // com.android.phone and com.android.phone:svc merge into one row: 1024 + 2000 = 3024 K
        // from 2 processes; "@1" is cut from com.android.settings; init is not listed.
        handler.handleMessage(message("Total PSS by process:\n    1,024K: com.android.phone (pid 5 / activities)\n"
                + "    2,000K: com.android.phone:svc (pid 6)\n    3,000K: com.android.settings@1 (pid 7)\n    9K: init (pid 1)\n\n"
                + "Total RAM: 4,000,000K (status normal)\n Free RAM: 1,500,000K (0K cached pss + 1,500,000K free)\n"
                + memory.dumpMarker + "\n"));
        // Scrolled while the new dump is grouped.
        list.scrollBy(0, 3000);
        waitFor(() -> memory.visibleItems.size() == 3);
        // Used RAM = total 4,000,000 K minus free 1,500,000 K = 2,500,000 K.
        assertEquals(2500000, memory.usedRam);
        assertEquals("com.android.phone", memory.visibleItems.get(1).packageName);
        assertEquals(3024, memory.visibleItems.get(1).pss);
        assertEquals(2, memory.visibleItems.get(1).count);
        assertEquals("com.android.settings", memory.visibleItems.get(2).packageName);

        memory.selectedProcess = memory.visibleItems.get(2);
        // A failed force-stop shows the device's text and leaves the list and the refresh gesture
        // as they were.
        handler.handleMessage(message("error: device offline\n1" + memory.forceStopMarker + "\n"));
        assertTrue(dialogText().contains("error: device offline"));
        assertEquals(3, memory.visibleItems.size());
        assertTrue(memory.refreshLayout.isEnabled());
    }
}
