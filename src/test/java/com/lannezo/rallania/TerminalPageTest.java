package com.lannezo.rallania;

import static com.lannezo.rallania.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.aldatec.model.OutputHandler;
import app.aldatec.model.TerminalFragment;
import rallania.ui.ShellThread;

import java.time.Duration;

/** The terminal page (page 6) on the device stand-in, driven as a user drives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TerminalPageTest extends DevicePageTest {
    static final int GREEN = 0xFF3AA23A, RED = 0xFFFF0000;
    TerminalFragment page;

    /** Opens the device, shows the terminal page and waits for its first prompt. */
    void openTerminal() throws Exception {
        main.open();
        main.activity.viewPager.setCurrentItem(6);
        page = (TerminalFragment) main.activity.pages.getFragment(6);
        // The page is ready only once its first prompt, ending in " $ ", has arrived from the
        // shell.
        waitFor(() -> shown().endsWith(" $ "));
    }

    String shown() {
        return page.outputView.getText().toString();
    }

    int colourAt(int index) {
        ForegroundColorSpan[] spans = ((Spanned) page.outputView.getText()).getSpans(index, index + 1, ForegroundColorSpan.class);
        // The last span found over the index is taken as the colour in force there.
        return spans[spans.length - 1].getForegroundColor();
    }

    void enter(String command) {
        page.inputView.setText(command);
        // The input acts on the Enter key event, so a full press, down then up, is sent.
        page.inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        page.inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.qw)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper lets the list lay out, or the holder for the position could be
        // null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensShellWithPrompt() throws Exception {
        openTerminal();
        assertEquals("shell@stub:/ $ ", shown());
        assertEquals(GREEN, colourAt(0));
    }

    @Test
    public void runsCommands() throws Exception {
        openTerminal();
        enter("adb shell cd /sdcard/Download");
        waitFor(() -> shown().endsWith("$ cd /sdcard/Download\nshell@stub:/sdcard/Download $ "));
        page.inputView.setText("ls /nope");
        main.activity.findViewById(R.id.ed).performClick();
        // A failing command puts its exit status before the prompt: ls ends with 2, so "2|".
        waitFor(() -> shown().endsWith("2|shell@stub:/sdcard/Download $ "));
        String error = "ls: cannot access '/nope': No such file or directory\n";
        assertTrue(shown(), shown().endsWith("$ ls /nope\n" + error + "2|shell@stub:/sdcard/Download $ "));
        assertEquals(RED, colourAt(shown().indexOf(error)));
        enter("clear");
        // Clearing keeps only the current prompt, status prefix included.
        assertEquals("2|shell@stub:/sdcard/Download $ ", shown());
        enter("");
        assertEquals(main.activity.getString(R.string.fb), toast());
        // Spaces get the same message, and nothing reaches the device's shell.
        enter("   ");
        // Empty and all-space input each show the same toast, two in all, and add nothing to the
        // output.
        assertEquals(2, ShadowToast.shownToastCount());
        enter("sh -c 'exit 10'");
        // A status of 10 from the device gives the "10|" prefix.
        waitFor(() -> shown().endsWith("$ sh -c 'exit 10'\n10|shell@stub:/sdcard/Download $ "));
    }

    @Test
    public void historyFillsInput() throws Exception {
        openTerminal();
        enter("echo one");
        enter("echo two");
        View previous = main.activity.findViewById(R.id.bv), next = main.activity.findViewById(R.id.bu);
        previous.performClick();
        // Two steps back from the newest entry reach the older command.
        previous.performClick();
        assertEquals("echo one", page.inputView.getText().toString());
        next.performClick();
        assertEquals("echo two", page.inputView.getText().toString());
        // Stepping forward past the newest entry empties the input.
        next.performClick();
        assertEquals("", page.inputView.getText().toString());
        waitFor(() -> shown().endsWith("two\nshell@stub:/ $ "));
    }

    @Test
    public void closingScreenEndsRunningShell() throws Exception {
        openTerminal();
        enter("sleep 1; echo late");
        ShellThread shell = page.shell;
        main.activity.onBackPressed();
        main.close();
        main.controller = null;
        // Closing the screen must end both the shell thread and its process.
        waitFor(() -> !shell.isAlive() && !shell.process.isAlive());
        // Waits past the one-second sleep so that any late output would be posted; idling then
        // runs it against the closed screen, and must not throw.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuClearsAndReloadsShell() throws Exception {
        openTerminal();
        enter("cd /sdcard");
        waitFor(() -> shown().endsWith("$ cd /sdcard\nshell@stub:/sdcard $ "));
        // This menu item clears the output but keeps the shell, so the prompt stays in /sdcard.
        shadowOf(main.activity).clickMenuItem(R.id.iw);
        waitFor(() -> shown().equals("shell@stub:/sdcard $ "));
        ShellThread old = page.shell;
        // This one starts a new shell, back in /, and the old thread must end.
        shadowOf(main.activity).clickMenuItem(R.id.iy);
        waitFor(() -> shown().equals("shell@stub:/ $ "));
        assertNotSame(old, page.shell);
        waitFor(() -> !old.isAlive());
    }

    @Test
    public void quickCommandsAreSavedPickedAndDeleted() throws Exception {
        openTerminal();
        shadowOf(main.activity).clickMenuItem(R.id.ix);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.hq);
        for (int i = 1; i <= 3; i++) {
            row(list, i - 1).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.e3)).setText("echo " + i);
            input.findViewById(R.id.e7).performClick();
        }
        // Each saved command is stored followed by ";qcmd;", in the order saved.
        assertEquals("echo 1;qcmd;echo 2;qcmd;echo 3;qcmd;",
                PreferenceManager.getDefaultSharedPreferences(main.activity).getString("quick_commands", ""));
        // A fourth one is behind the licence check, which stays locked.
        Dialog last = ShadowDialog.getLatestDialog();
        row(list, 3).performClick();
        assertEquals("解锁高级版才能保存3个以上命令", toast());
        // While locked, the fourth row only toasts; no input dialog opens.
        assertEquals(last, ShadowDialog.getLatestDialog());

        // A long press by touch deletes the row; lifting the finger then picks nothing.
        View second = row(list, 1);
        long t = SystemClock.uptimeMillis();
        second.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling past the long-press timeout lets the long press fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        second.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("echo 1;qcmd;echo 3;qcmd;",
                PreferenceManager.getDefaultSharedPreferences(main.activity).getString("quick_commands", ""));
        // The lift after a long press must not also pick the row into the input.
        assertEquals("", page.inputView.getText().toString());
        assertTrue(list.isAttachedToWindow());
        // After deleting, "echo 3" has moved up to position 1.
        row(list, 1).performClick();
        assertEquals("echo 3", page.inputView.getText().toString());
    }

    @Test
    public void exitFromDeviceRestartsSession() throws Exception {
        openTerminal();
        // The phone stand-in names the app's user u0_a123 (stubs/host/bin/whoami): the app has uid 10123.
        main.activity.getApplicationInfo().uid = 10123;
        ShellThread old = page.shell;
        enter("exit");
        waitFor(() -> page.shell != old && shown().equals("shell@stub:/ $ "));
    }

    @Test
    public void outputHandlerBranches() throws Exception {
        openTerminal();
        main.activity.getApplicationInfo().uid = 10123;
        OutputHandler handler = new OutputHandler(page);
        String marker = page.commandPrompt;
        // Output and prompt marker in one chunk; a zero status is dropped, root gets "#".
        page.outputView.setText("");
        handler.handleMessage(Message.obtain(null, 1, "a\nb\n" + marker + "0|root@stub:/data\n"));
        assertEquals("a\nb\nroot@stub:/data # ", shown());
        // Index 4 falls inside "root@stub", so the prompt is green.
        assertEquals(GREEN, colourAt(4));
        page.outputView.setText("");
        // A non-zero status stays as a prefix: 130 gives "130|".
        handler.handleMessage(Message.obtain(null, 1, marker + "130|shell@stub:/\n"));
        assertEquals("130|shell@stub:/ $ ", shown());
        // stderr is red; plain output stays white.
        page.outputView.setText("");
        // Message 2 carries stderr, message 1 stdout.
        handler.handleMessage(Message.obtain(null, 2, "oops\n"));
        handler.handleMessage(Message.obtain(null, 1, "fine\n"));
        assertEquals("oops\nfine\n", shown());
        assertEquals(RED, colourAt(0));
        // Index 6 is inside "fine", which has no colour span at all.
        assertEquals(0, ((Spanned) page.outputView.getText()).getSpans(6, 7, ForegroundColorSpan.class).length);
        // A prompt from the app's own user: back in the local shell, so the session starts again.
        ShellThread old = page.shell;
        handler.handleMessage(Message.obtain(null, 1, marker + "0|u0_a123@:/\n"));
        assertNotSame(old, page.shell);
        assertEquals("", shown());
    }
}
