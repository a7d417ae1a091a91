package com.lannezo.rallania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import rallania.ui.DonateConfig;

/** Settings, About and Feedback, opened with the intents that their starters send, and the crash log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class SettingsActivityTest {
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        // Every activity launched in a test is paused, stopped and destroyed afterwards, so none
        // outlives its test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private <T extends Activity> T launch(Class<T> type) {
        // setup() drives the activity through create, start and resume, so its views and fragment
        // exist on return.
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(context, type)).setup();
        started.add(c);
        return c.get();
    }

    /** Clicks the settings row with this title, as a finger would. */
    private static void click(SettingsActivity a, String title) {
        // Only rows laid out on screen are children of the list; the tall h800dp screen keeps
        // every row the tests click laid out.
        RecyclerView list = a.settingsFragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(android.R.id.title)).getText().toString().equals(title)) {
                row.performClick();
                return;
            }
        }
        // A title with no matching row fails here rather than silently clicking nothing.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void settingsRows() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), "old.png"))) {
            out.write(new byte[5000]);
        }
        SettingsActivity a = launch(SettingsActivity.class);
        // 5000 bytes shown in units of 1024 with two decimals: 5000 / 1024 = 4.8828, so "4.88 KB".
        assertEquals("4.88 KB", a.settingsFragment.clearCachePreference.getSummary().toString());
        click(a, "清除缓存");
        assertEquals("缓存为空", a.settingsFragment.clearCachePreference.getSummary().toString());
        // Clearing the cache leaves an empty "tmp" folder in it, which the assertion requires.
        assertTrue(new File(context.getCacheDir(), "tmp").isDirectory());
        assertEquals("缓存已清除", UnlockActivityTest.toast());

        // The folder picker answers result code 1 with the folder, as FilePickerActivity does in mode 1.
        click(a, "截图保存位置");
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("picker_mode", -1));
        // The code is 1, not RESULT_OK, and the folder comes back under "currentDirectory_return".
        shadowOf(a).receiveResult(picker, 1, new Intent().putExtra("currentDirectory_return", "/sdcard/Pictures"));
        assertEquals("/sdcard/Pictures", PreferenceManager.getDefaultSharedPreferences(context).getString("screencap_path", null));
        assertEquals("/sdcard/Pictures", a.settingsFragment.screencapPathPreference.getSummary().toString());

        click(a, "关于");
        assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("未解锁", a.settingsFragment.unlockAdvancedPreference.getSummary().toString());
        click(a, "解锁高级功能");
        assertEquals(UnlockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The phone's mail app.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The mail app is registered with a SENDTO mailto filter, so the contact row has an
        // activity to resolve.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter sendto = new IntentFilter(Intent.ACTION_SENDTO);
        sendto.addDataScheme("mailto");
        sendto.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, sendto);
        click(a, "联系作者");
        Intent contact = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("mailto:developer@mail.example", contact.getDataString());

        // The home button is the up arrow; pressing it must finish the settings screen.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    /** An uncaught exception is written to crash.log, which settings shows and copies. */
    @Test
    public void crashLogIsWrittenAndShown() throws Exception {
        // The phone's storage is mounted; and the handler's process kill must not end this test's JVM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including restoring the old manager in the finally
        // block; only process exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // The crash handler's attempt to end the process throws here instead of ending the
                // test's JVM.
                throw new SecurityException("the process would end here");
            }
        });
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in a worker");
        });
        try {
            crashing.start();
            // The uncaught handler runs on the dying thread, so after join() the crash log has
            // been written.
            crashing.join();
        } finally {
            System.setSecurityManager(before);
        }
        String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "crash.log").toPath()));
        // The log carries the app version and the exception line; the log text itself is the
        // failure message.
        assertTrue(log, log.contains("Version=1.3.0_beta1(16)") && log.contains("IllegalStateException: boom in a worker"));

        SettingsActivity a = launch(SettingsActivity.class);
        click(a, "崩溃日志");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(log, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button copies the log instead of closing only.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The copy and its toast happen through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(log, clipboard.getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsWorkingLinks() {
        AboutActivity a = launch(AboutActivity.class);
        a.findViewById(R.id.about_licenses).performClick();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dl);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // The licences text carries three links; the third is clicked as a reader would tap it.
        assertEquals(3, links.length);
        links[2].onClick(text);
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://github.com/bumptech/glide", browser.getDataString());
    }

    @Test
    public void feedbackSavesTheDonatePicture() throws Exception {
        // The phone's Download folder.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        FeedbackActivity a = launch(FeedbackActivity.class);
        a.findViewById(R.id.feedback_donate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is the saved-to text followed by the full path of the picture.
        assertEquals(a.getString(R.string.g8) + DonateConfig.DONATE_PATH, UnlockActivityTest.toast());
        byte[] jpeg = Files.readAllBytes(new File(DonateConfig.DONATE_PATH).toPath());
        // Every JPEG file starts with the bytes FF D8, so these two prove a JPEG was written and
        // not an empty or other file.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }
}
