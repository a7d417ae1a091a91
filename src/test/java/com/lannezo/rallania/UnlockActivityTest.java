package com.lannezo.rallania;

import static com.lannezo.rallania.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.device.StubDevice;
import stub.licence.LicenceServer;

/** The unlock screen against the licence server stand-in, which refuses every code: the app stays locked. */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {
    /**
     * Every launched activity is recorded here so that stopAll can tear it down before the server
     * goes. Without it, one test's activity could outlive its server and its preferences.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private LicenceServer server;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = LicenceServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        // The phone's ANDROID_ID, which the unlock screen shows and sends as the device code.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0c0ffee15bad");
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("server_url", server.url()).commit();
    }

    @After
    public void stopAll() {
        // Teardown follows the lifecycle order and runs before server.stop().
        for (ActivityController<?> c : started) c.pause().stop().destroy();
        server.stop();
    }

    /**
     * Gives null while no toast has been shown yet.
     */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.qw)).getText().toString();
    }

    /** Waits for a toast other than the one shown last and returns its text. */
    static String nextToast() throws InterruptedException {
        // Takes the current toast when called and compares by identity, so a new toast with the
        // same text still counts. A toast shown before this call would be taken as the old one, so
        // use this only for toasts that come from background work.
        Toast last = ShadowToast.getLatestToast();
        waitFor(() -> ShadowToast.getLatestToast() != last);
        return toast();
    }

    private <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Opened as MainActivity's unlock entry opens it, the screen shows the stand-in's price and notice, and pay opens the shop. */
    @Test
    public void opensFromMainActivityWithPriceAndNotice() throws Exception {
        StubDevice device = StubDevice.start(0);
        String address = "127.0.0.1:" + device.port();
        try {
            String line = "";
            for (long end = System.currentTimeMillis() + 30000; !line.contains(" device "); ) {
                assertTrue("stand-in not connected", System.currentTimeMillis() < end);
                MainActivityTest.adb("connect " + address);
                for (String l : MainActivityTest.adb("devices -l").split("\n")) if (l.startsWith(address + " ")) line = l;
            }
            // The transport id is cut out of the listing line, so "... transport_id:7" gives "-t 7
            // ".
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                    .putExtra("ADB", "adb -P 5037 -t " + line.replaceAll(".*transport_id:(\\d+).*", "$1").trim() + " ")
                    .putExtra("deviceFromUSB", false).putExtra("model", "Stub_Phone").putExtra("address", address);
            MainActivity main = launch(MainActivity.class, intent);
            NavigationView navigation = main.findViewById(R.id.main_navigation);
            navigation.getHeaderView(0).findViewById(R.id.main_unlock).performClick();
            Intent unlock = shadowOf(main).getNextStartedActivity();
            assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());

            UnlockActivity a = launch(UnlockActivity.class, unlock);
            waitFor(() -> a.infoLoaded);
            // The price comes in after the info has loaded, so it is waited for on its own.
            waitFor(() -> a.statusView.getText().toString().equals("¥ 10.00"));
            a.findViewById(R.id.unlock_help).performClick();
            TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.dl);
            assertTrue(notice.getText().toString().startsWith("付款后会得到一个支付码"));
            a.findViewById(R.id.unlock_pay).performClick();
            Intent pay = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, pay.getAction());
            assertEquals("https://shop.example/pro/10/pay", pay.getDataString());
        } finally {
            MainActivityTest.adb("disconnect " + address);
            device.stop();
        }
    }

    /** FetchInfoTask: a server that does not answer gives the network message and no price. */
    @Test
    public void infoFromAFailingServerGivesTheNetworkMessage() throws Exception {
        // With the server stopped before launch, the info fetch fails and infoLoaded stays false.
        server.stop();
        UnlockActivity a = launch(UnlockActivity.class, new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class));
        waitFor(() -> "网络连接失败".equals(toast()));
        assertFalse(a.infoLoaded);
        assertEquals("正在获取价格…", a.statusView.getText().toString());
    }

    /** The payment code: too short is not sent; the stand-in refuses a well-formed code and, with its message, a malformed one; a dead server gives the network message. */
    @Test
    public void paymentCodeIsRefused() throws Exception {
        UnlockActivity a = launch(UnlockActivity.class, new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class));
        a.findViewById(R.id.unlock_code).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("5e1f0c0ffee15bad", ((TextView) dialog.findViewById(R.id.dn)).getText().toString());
        TextView code = dialog.findViewById(R.id.h4);
        View unlock = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Nineteen characters once the spaces are dropped: the code is not sent. The sleep and the
        // looper idle give any late reply time to show before the test asserts that nothing
        // happened.
        code.setText("ABCDE FGHIJ 01234 5678");
        unlock.performClick();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toast());
        assertNull(prefs.getString("payment", null));

        code.setText("ABCDE FGHIJ 01234 56789");
        unlock.performClick();
        assertEquals("解锁失败：验证不通过", nextToast());
        // Twenty characters are sent. The code is stored without its spaces even though it is
        // refused, and the dialog stays open.
        assertEquals("ABCDEFGHIJ0123456789", prefs.getString("payment", null));
        assertTrue(dialog.isShowing());

        code.setText("ABCDE-FGHIJ-01234-56789");
        unlock.performClick();
        assertEquals("解锁失败：支付码格式不正确", nextToast());

        server.stop();
        // Sends the last code again, this time to a stopped server.
        unlock.performClick();
        assertEquals("解锁失败：网络连接错误", nextToast());
        assertFalse(app.settings.ui.Helpers.K(a));
    }

    /** Start asks the stand-in, which has no unlock for this device; cancel restores the screen and reloads the info. */
    @Test
    public void startAndCancel() throws Exception {
        UnlockActivity a = launch(UnlockActivity.class, new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class));
        waitFor(() -> a.infoLoaded);
        a.startButton.performClick();
        assertEquals("设备 5e1f0c0ffee15bad 没有解锁记录", nextToast());
        assertEquals(View.GONE, a.startButton.getVisibility());
        assertEquals(View.VISIBLE, a.cancelButton.getVisibility());
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());

        // Cleared so that the wait below shows the info is loaded again after cancel, not the
        // earlier load.
        a.infoLoaded = false;
        a.cancelButton.performClick();
        // Read at once because cancel's toast is expected during the click itself. nextToast would
        // wait for a later one.
        assertEquals("已取消解锁", toast());
        assertEquals(View.VISIBLE, a.startButton.getVisibility());
        assertEquals(View.GONE, a.cancelButton.getVisibility());
        assertEquals(View.GONE, a.progressBar.getVisibility());
        waitFor(() -> a.infoLoaded);

        server.stop();
        a.startButton.performClick();
        assertEquals("网络连接错误", nextToast());
    }

    /** The menu's remove-licence entry asks, then drops the stored signed id. */
    @Test
    public void removesStoredLicence() throws Exception {
        // Stored before launch, as a licence kept from an earlier run.
        prefs.edit().putString("signed_id", "kept-from-before").commit();
        UnlockActivity a = launch(UnlockActivity.class, new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class));
        shadowOf(a).clickMenuItem(R.id.unlock_clear);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("清除解锁信息", ((TextView) dialog.findViewById(R.id.jo)).getText().toString());
        dialog.findViewById(R.id.jn).performClick();
        assertFalse(dialog.isShowing());
        assertNull(prefs.getString("signed_id", null));
    }
}
