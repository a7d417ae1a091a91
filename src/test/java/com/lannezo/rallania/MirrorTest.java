package com.lannezo.rallania;

import static com.lannezo.rallania.MainActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.aldatec.model.RemoteSettingsFragment;
import app.mirror.client.DecoderOutputLoop;
import app.mirror.client.ScreenStreamer;
import app.mirror.client.net.MessageWriter;

import com.lannezo.rallania.view.ControlView;

/** The mirror settings page (page 2) and RemoteActivity as it starts it, on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorTest extends DevicePageTest {
    MainActivity activity;
    RemoteSettingsFragment page;
    RemoteActivity remote;
    /** What the H.264 decoder was handed, buffer by buffer. */
    final List<byte[]> decoded = new CopyOnWriteArrayList<>();

    /**
     * Robolectric's decoder passes buffers through, 512 bytes at most, and shows nothing: given room
     * for a frame, it stands for the phone's decoder and records what it is handed. input.log starts
     * empty.
     */
    @Before
    public void decoder() {
        // Each test must see only its own input lines. keysReachTheDeviceFromBothPanels counts
        // exactly two runs of keys.
        new File(MainActivityTest.device.stateDir(), "input.log").delete();
        // Both buffer sizes are 1 << 22 = 4194304 bytes. Every input buffer is copied whole, so
        // decoded holds each byte the decoder was handed.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 22, 1 << 22, (in, out) -> {
            byte[] b = new byte[in.remaining()];
            in.get(b);
            decoded.add(b);
            out.put(b);
        }));
    }

    @After
    public void close() {
        // An activity that is already finishing has released itself, so it is not released twice.
        if (remote != null && !remote.isFinishing()) remote.releaseResources();
        main.close();
    }

    void openPage() throws Exception {
        main.open();
        activity = main.activity;
        activity.viewPager.setCurrentItem(2);
        page = (RemoteSettingsFragment) activity.pages.getFragment(2);
        // sdkLevel stays 0 until the device's SDK is read, and the rows' visibility depends on it.
        waitFor(() -> page.sdkLevel != 0);
        // Lets the rows update after sdkLevel is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int id) {
        return page.getView().findViewById(id);
    }

    String label(int id) {
        return ((TextView) row(id)).getText().toString();
    }

    /** Opens a row's picker and picks an entry. */
    void pick(int row, int position) {
        row(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is the latest dialog. Its list rows exist only after the idle above has laid
        // it out.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The start button's intent, and RemoteActivity started with it. */
    Intent start() throws Exception {
        row(R.id.bz).performClick();
        // peek does not consume the intent, so the wait leaves it for getNextStartedActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        remote = Robolectric.buildActivity(RemoteActivity.class, intent).setup().get();
        return intent;
    }

    /**
     * A missing or unreadable file reads as "", so waitFor keeps polling.
     */
    static String state(String file) {
        try {
            return Files.readString(new File(MainActivityTest.device.stateDir(), file).toPath());
        } catch (Exception e) {
            return "";
        }
    }

    static int count(String text, String part) {
        // The -1 keeps trailing empty strings, so a match at the very end is counted. For example,
        // "a,b," split on "," gives 3 parts, so the count is 2. part is a regex.
        return text.split(part, -1).length - 1;
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        remote.mirrorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void settingsChangeAreSavedAndComeBack() throws Exception {
        openPage();
        pick(R.id.hy, 3);
        pick(R.id.hu, 2);
        pick(R.id.i0, 1);
        pick(R.id.hx, 2);
        row(R.id.hv).performClick();
        row(R.id.hz).performClick();
        String[] sizes = activity.getResources().getStringArray(R.array.g);
        // Each label shows the entry at the picked position of its row's array.
        assertEquals(sizes[3], label(R.id.q5));
        assertEquals(activity.getResources().getStringArray(R.array.a)[2], label(R.id.q3));
        assertEquals(activity.getResources().getStringArray(R.array.i)[1], label(R.id.q6));
        assertEquals(activity.getResources().getStringArray(R.array.f)[2], label(R.id.q4));
        assertTrue(page.fullScreenCheck.isChecked() && page.screenOffCheck.isChecked());

        shadowOf(activity).clickMenuItem(R.id.j9);
        assertTrue(MainActivityTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())
                .contains(activity.getString(R.string.fv)));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(activity).clickMenuItem(R.id.j_);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.cp)).performClick();
        assertTrue(page.renderAll);
        ShadowDialog.getLatestDialog().dismiss();

        // Compatible mode hides the server's rows, and shows them again when it is left.
        row(R.id.hw).performClick();
        // Only hx stays visible in compatible mode.
        for (int id : new int[]{R.id.hy, R.id.hu, R.id.i0, R.id.hz}) assertEquals(View.GONE, row(id).getVisibility());
        assertEquals(View.VISIBLE, row(R.id.hx).getVisibility());
        row(R.id.hw).performClick();
        for (int id : new int[]{R.id.hy, R.id.hu, R.id.i0, R.id.hz}) assertEquals(View.VISIBLE, row(id).getVisibility());

        start();
        // The saved string holds compatible mode (toggled twice, so false), then the four picks in
        // the order made above, then the two checkboxes.
        assertEquals("false,3,2,1,2,true,true", PreferenceManager.getDefaultSharedPreferences(activity).getString("remote_settings", ""));
        // Both activities are closed so that the reopened page must read the saved string back.
        remote.releaseResources();
        main.close();
        openPage();
        assertEquals(sizes[3], label(R.id.q5));
        assertEquals(activity.getResources().getStringArray(R.array.f)[2], label(R.id.q4));
        assertTrue(page.fullScreenCheck.isChecked() && page.screenOffCheck.isChecked() && !page.compatibleCheck.isChecked());
    }

    @Test
    public void oldDeviceHidesItsRowsAndGetsImageFrames() throws Exception {
        Path props = new File(MainActivityTest.device.stateDir(), "props").toPath();
        String seeded = Files.readString(props);
        // The props file is what the device reports. It is put back in finally so that later tests
        // see SDK 33 again.
        Files.writeString(props, seeded.replace("ro.build.version.sdk=33", "ro.build.version.sdk=19"));
        try {
            openPage();
            assertEquals(19, page.sdkLevel);
            for (int id : new int[]{R.id.hy, R.id.hu, R.id.hz}) assertEquals(View.GONE, row(id).getVisibility());
            assertEquals(View.VISIBLE, row(R.id.i0).getVisibility());
            // Below API 21 the server sends pictures, drawn on the surface by FrameReader (Robolectric's
            // SurfaceView has no Surface to draw them on).
            assertEquals(19, start().getIntExtra("API", 0));
            waitFor(() -> remote.decoder.drawHandler != null);
            assertEquals(720, remote.videoWidth);
            // Below API 21 no MediaCodec is made.
            assertNull(remote.decoder.codec);
            // Stopping the mirror ends the drawing thread as well.
            remote.releaseResources();
            // The timed join means a hung thread fails the assertion below instead of hanging the
            // test.
            remote.decoder.thread.join(5000);
            assertFalse(remote.decoder.thread.isAlive());
        } finally {
            Files.writeString(props, seeded);
        }
    }

    @Test
    public void startPassesTheSizeFromTheScreenAndTheOptions() throws Exception {
        openPage();
        pick(R.id.hy, 0);
        pick(R.id.hu, 2);
        Intent intent = start();
        assertEquals(RemoteActivity.class.getName(), intent.getComponent().getClassName());
        // 720P on a 1080 x 2340 screen: the long side is 720 * 2340 / 1080.
        assertEquals(1560, intent.getIntExtra("maxSize", 0));
        // bitRate is passed as a string. hu entry 2 gives 16000000.
        assertEquals("16000000", intent.getStringExtra("bitRate"));
        assertEquals(33, intent.getIntExtra("API", 0));
        assertEquals(activity.adbPrefix, intent.getStringExtra("ADB"));
        assertEquals(activity.serverDir, intent.getStringExtra("SERVER_DIR"));
        assertFalse(intent.getBooleanExtra("COMPATIBLE_MODE", true));
        assertTrue(intent.getBooleanExtra("keepAspectRatio", false));
    }

    @Test
    public void liveMirrorShowsTheSizeThenFrames() throws Exception {
        openPage();
        pick(R.id.hy, 0);
        start();
        waitFor(() -> remote.statusText.getText().length() > 0);
        // The status text shows the stream's width "X" height, matching the 1560 long side worked
        // out from 720P.
        assertEquals("720X1560", remote.statusText.getText().toString());
        assertEquals(View.VISIBLE, remote.statusText.getVisibility());
        assertEquals(View.GONE, remote.progressBar.getVisibility());
        assertSame(remote, remote.mirrorView.remoteActivity);
        assertFalse(remote.mirrorView.shellMode);
        // The surface is sized to the picture inside the view (ShowLayoutParamsTask, setScreenSize).
        waitFor(() -> remote.surfaceView.getHeight() == remote.mirrorView.viewHeight && remote.mirrorView.viewHeight > 0);
        assertEquals(720, remote.mirrorView.remoteWidth);
        assertEquals(remote.mirrorView.viewWidth, remote.surfaceView.getWidth());
        // SPS and PPS first (pts -1), then the picture.
        waitFor(() -> decoded.size() >= 2);
        // Index 4 is the first byte after the 00 00 00 01 start code.
        assertEquals(0x67, decoded.get(0)[4]);
        // ISO_8859_1 turns each byte into one char, so the byte pattern (a start code followed by
        // 0x65) can be searched as a string.
        assertTrue(new String(decoded.get(1), StandardCharsets.ISO_8859_1).contains("\0\0\1\u0065"));
        // The status text hides itself after a delay, so two seconds of looper time are run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, remote.statusText.getVisibility());
    }

    static int colour(RemoteActivity remote) {
        // Returns 0 while no bitmap is shown, so waits on a colour keep polling.
        return remote.screenshotView.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) remote.screenshotView.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void compatibleModeShowsEachNewScreenshot() throws Exception {
        openPage();
        row(R.id.hw).performClick();
        assertTrue(start().getBooleanExtra("COMPATIBLE_MODE", false));
        assertTrue(remote.mirrorView.shellMode);
        assertEquals(View.GONE, remote.surfaceView.getVisibility());
        waitFor(() -> colour(remote) == 0xff3f51b5);
        // A new screen.png at the device's 1080 x 2340 size, all red. The view must fetch and show
        // it.
        Bitmap red = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(new File(MainActivityTest.device.stateDir(), "screen.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        waitFor(() -> colour(remote) == 0xffff0000);
    }

    @Test
    public void touchesReachTheDevice() throws Exception {
        openPage();
        start();
        ControlView view = remote.mirrorView;
        waitFor(() -> view.messageSender != null && view.viewWidth > 0);
        float x = view.offsetX + view.viewWidth / 2f, y = view.offsetY + view.viewHeight / 4f;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y * 2);
        touch(MotionEvent.ACTION_UP, x, y * 2);
        // The server maps the picture's coordinates onto the 1080 x 2340 screen.
        String down = "input motionevent DOWN " + view.toRemoteX(x) * 1080 / view.remoteWidth + " " + view.toRemoteY(y) * 2340 / view.remoteHeight;
        waitFor(() -> state("input.log").contains("input motionevent UP"));
        assertTrue(state("input.log"), state("input.log").startsWith(down + "\ninput motionevent MOVE "));

        remote.releaseResources();
        row(R.id.hw).performClick();
        start();
        // In compatible mode the touches become shell input commands in picture coordinates,
        // without scaling. A down and up at one spot is a tap, and a down, move and up is a swipe
        // from the down point.
        waitFor(() -> remote.screenshotSized);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x, y * 2);
        touch(MotionEvent.ACTION_UP, x, y * 2);
        int tapX = remote.mirrorView.toRemoteX(x), tapY = remote.mirrorView.toRemoteY(y);
        waitFor(() -> state("input.log").contains("input swipe"));
        assertTrue(state("input.log"), state("input.log").contains("input tap " + tapX + " " + tapY + "\ninput swipe " + tapX + " " + tapY + " "));
    }

    @Test
    public void keysReachTheDeviceFromBothPanels() throws Exception {
        openPage();
        start();
        waitFor(() -> remote.controlChannel != null);
        remote.findViewById(R.id.rm_back).performClick();
        remote.findViewById(R.id.rm_home).performClick();
        remote.findViewById(R.id.rm_recent).performClick();
        // Android keycodes: 4 is back, 3 is home, 187 is recent apps.
        String keys = "input keyevent 4\ninput keyevent 3\ninput keyevent 187\n";
        waitFor(() -> state("input.log").contains(keys));

        remote.releaseResources();
        row(R.id.hw).performClick();
        // hx entry 1 hides the navigation bar, and the floating panel stands in for it.
        pick(R.id.hx, 1);
        start();
        assertEquals(View.GONE, remote.findViewById(R.id.rm_nav_bar).getVisibility());
        // The floating panel must be opened before its buttons can be clicked.
        remote.findViewById(R.id.rm_float_toggle).performClick();
        remote.findViewById(R.id.rm_float_back).performClick();
        remote.findViewById(R.id.rm_float_home).performClick();
        remote.findViewById(R.id.rm_float_recent).performClick();
        // Two runs means the log kept the first start's keys, since it is cleared only in @Before.
        waitFor(() -> count(state("input.log"), keys) == 2);
    }

    @Test
    public void stopAsksThenReleasesEverythingAndCloses() throws Exception {
        openPage();
        row(R.id.hz).performClick();
        start();
        // Turning the device's screen off while mirroring, and on again at the end.
        waitFor(() -> state("wm").contains("power_mode=0"));
        remote.findViewById(R.id.rm_stop).performClick();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.jo);
        assertEquals(remote.getString(R.string.rm_exit_title), title.getText().toString());
        // Release happens only after this button in the confirmation dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.jn).performClick();
        assertTrue(remote.isFinishing());
        assertFalse(remote.wakeLock.isHeld());
        assertTrue(remote.decoder.stopped);
        waitFor(() -> state("wm").contains("power_mode=2"));
        // The control socket closed: the device's server ends.
        waitFor(() -> ProcessHandle.allProcesses().noneMatch(p -> p.info().commandLine().orElse("").contains("stub.device.MirrorServer")));
    }

    static byte[] packet(long pts, byte[] data) {
        // Big-endian layout: an 8-byte pts, a 4-byte length, then the data. An 8-byte frame makes
        // a 20-byte packet.
        return ByteBuffer.allocate(12 + data.length).putLong(pts).putInt(data.length).put(data).array();
    }

    @Test
    public void streamReaderParsesHeadersAndFrames() throws Exception {
        // The activity is built without setup, so onCreate has not run and statusText is set by
        // hand.
        RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class).get();
        activity.statusText = new TextView(activity);
        ScreenStreamer streamer = new ScreenStreamer(activity, new SurfaceView(activity));
        streamer.configure(16, 16);
        byte[] config = {0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2}, frame = {0, 0, 0, 1, 0x65, 3, 4, 5};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(packet(-1, config));
        stream.write(packet(1000, frame));
        // A frame cut short: the reader stops and says so.
        stream.write(packet(2000, new byte[100]), 0, 40);
        // Handed out five bytes at a time, as a socket may: each header is still read whole.
        streamer.startReading(new ByteArrayInputStream(stream.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Each read returns at most 5 bytes, so a 12-byte header arrives in three reads.
                return super.read(b, off, Math.min(len, 5));
            }
        });
        waitFor(() -> "Stream ended inside a frame".equals(activity.statusText.getText().toString()));
        assertEquals(2, decoded.size());
        assertArrayEquals(config, decoded.get(0));
        assertArrayEquals(frame, decoded.get(1));

        streamer.stopped = true;

        // A codec that fails on every call (here: none was made) ends the output loop instead of spinning.
        Thread loop = new Thread(new DecoderOutputLoop(new ScreenStreamer(activity, new SurfaceView(activity))));
        loop.start();
        loop.join(5000);
        assertFalse(loop.isAlive());
    }

    @Test
    public void controlMessagesAreSentAsBytes() throws Exception {
        RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class).get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MessageWriter writer = new MessageWriter(out);
        writer.sendControl(1, 187, 0, 0);
        ControlView view = new ControlView(activity, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
        // A 368 x 800 picture in a 400 x 800 view leaves (400 - 368) / 2 = 16 px on each side. 16
        // + 184 is the middle, which maps to 540 of 1080.
        view.setScreenSize(1080, 2340, 368, 800);
        view.setMessageSender(writer);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 16 + 184, 400, 0));
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 200;
        at[0].y = 400;
        // Finger 1 is at the picture's left edge and bottom, which maps to 0 and 2340.
        at[1].x = 16;
        at[1].y = 800;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // A gesture taken away (a parent intercepts) lifts the finger on the device too.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 200, 400, 0));
        // A key message is 1+1+4+4+4 = 14 bytes and a touch is 1+1+8+4+4+2+2+2+4+8 = 36. The five
        // touches are the down, the second finger's down, two moves and one up for the cancel.
        waitFor(() -> out.size() == 14 + 5 * 36);
        ByteBuffer b = ByteBuffer.wrap(out.toByteArray());
        // Key: type 0, action (1 up), keycode, repeat, meta state.
        assertEquals(0, b.get());
        assertEquals(1, b.get());
        assertEquals(187, b.getInt());
        assertEquals(0, b.getInt());
        assertEquals(0, b.getInt());
        // Touch: type 2, action, pointer id, x and y in the picture, its size, pressure, buttons, time;
        // the second finger's down is a down of pointer 1, a move sends every finger, a cancel is an up.
        int[][] touches = {{0, 0, 540, 1170}, {0, 1, 0, 2340}, {2, 0, 540, 1170}, {2, 1, 0, 2340}, {1, 0, 540, 1170}};
        for (int[] touch : touches) {
            assertEquals(2, b.get());
            assertEquals(touch[0], b.get());
            // The pointer id is sent as 8 bytes.
            assertEquals(touch[1], b.getLong());
            assertEquals(touch[2], b.getInt());
            assertEquals(touch[3], b.getInt());
            assertEquals(1080, b.getShort());
            assertEquals(2340, b.getShort());
            // Pressure 1.0 is sent as 0xffff, which reads back as the short -1.
            assertEquals((short) 0xffff, b.getShort());
            assertEquals(0, b.getInt());
            // The time sent is the event time t.
            assertEquals(t, b.getLong());
        }
    }
}
