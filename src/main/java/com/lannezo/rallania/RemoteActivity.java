package com.lannezo.rallania;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.aldatec.ui.CheckDialog;
import app.common.text.util.ShellUtils;
import app.mirror.client.ScreenStreamer;
import app.mirror.client.net.MessageWriter;

import com.lannezo.rallania.view.ControlView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rallania.ui.RemoteActionListener;
import rallania.ui.RemoteBackClickListener;
import rallania.ui.RemoteHomeClickListener;
import rallania.ui.RemoteExitClickListener;
import rallania.ui.RemoteConnectTask;
import rallania.ui.RemoteDialogClick;
import rallania.ui.RemoteKeyClick;
import rallania.ui.RemoteRecentsClick;
import rallania.ui.RemoteMessageHandler;
import rallania.ui.RemoteRecentAppsClickListener;
import rallania.ui.RemoteStopClick;
import rallania.ui.RemoteSurfaceCallback;
import rallania.ui.ScreenshotHandler;
import rallania.ui.ShellThread;
import rallania.ui.ShowLayoutParamsTask;
import rallania.ui.ToggleVisibilityClickListener;
import rallania.ui.TrackedActivity;

/**
 * 投屏界面：普通模式运行设备端服务并经 adb forward 接收视频、发送触摸和按键；
 * 兼容模式循环截图，并用 input 命令发送触摸和按键。
 */
public class RemoteActivity extends TrackedActivity {
    public TextView statusText;
    public View progressBar;
    public SurfaceView surfaceView;
    public ImageView screenshotView;
    public ControlView mirrorView;
    public ScreenStreamer decoder;
    public InputStream inputStream;
    public OutputStream outputStream;
    public MessageWriter controlChannel;
    /** The device's screen is off while mirroring (extra "turnScreenOff"). */
    public boolean turnScreenOff;
    /** Remote video width and height. */
    public int videoWidth;
    public int videoHeight;
    /** The remote API level. */
    public int apiLevel;
    /** Frames older than the first one queued are shown too (extra "renderAll"). */
    public boolean renderAll;
    public boolean keepAspectRatio;
    public String adbPrefix;
    /** Runs the server in normal mode, the input commands in compatible mode. */
    public ShellThread keySession;
    public ShellThread shellSession;
    public StringBuilder outputBuffer = new StringBuilder();
    public String endMarker;
    /** Set once the first screenshot has sized the view. */
    public boolean screenshotSized = false;
    public boolean resumed;
    /** COMPATIBLE_MODE: screenshots instead of the server. */
    public boolean compatibleMode;
    public PowerManager.WakeLock wakeLock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Commands queue up in one shell; adb must not read the next ones as its own input.
        adbPrefix = "</dev/null " + intent.getStringExtra("ADB");
        compatibleMode = intent.getBooleanExtra("COMPATIBLE_MODE", false);
        // API level 21 is assumed when the extra is absent.
        apiLevel = intent.getIntExtra("API", 21);
        String serverDir = intent.getStringExtra("SERVER_DIR");
        keepAspectRatio = intent.getBooleanExtra("keepAspectRatio", true);
        int navigation = intent.getIntExtra("navigation", 0);
        turnScreenOff = intent.getBooleanExtra("turnScreenOff", false);
        renderAll = intent.getBooleanExtra("renderAll", false);
        resumed = true;

        setContentView(R.layout.remote);
        statusText = findViewById(R.id.rm_status);
        progressBar = findViewById(R.id.rm_progress);
        surfaceView = findViewById(R.id.rm_surface);
        screenshotView = findViewById(R.id.rm_screenshot);
        mirrorView = findViewById(R.id.rm_mirror);
        // Touches on mirrorView are sent through this activity; in shell mode they go out as input
        // commands instead of the control channel.
        mirrorView.remoteActivity = this;
        mirrorView.shellMode = compatibleMode;
        surfaceView.getHolder().addCallback(new RemoteSurfaceCallback(this));
        findViewById(R.id.rm_back).setOnClickListener(new RemoteActionListener(this));
        findViewById(R.id.rm_home).setOnClickListener(new RemoteHomeClickListener(this));
        findViewById(R.id.rm_recent).setOnClickListener(new RemoteRecentsClick(this));
        findViewById(R.id.rm_stop).setOnClickListener(new RemoteStopClick(this));
        findViewById(R.id.rm_float_back).setOnClickListener(new RemoteBackClickListener(this));
        findViewById(R.id.rm_float_home).setOnClickListener(new RemoteKeyClick(this));
        findViewById(R.id.rm_float_recent).setOnClickListener(new RemoteRecentAppsClickListener(this));
        findViewById(R.id.rm_float_stop).setOnClickListener(new RemoteExitClickListener(this));
        ConstraintLayout floatKeys = findViewById(R.id.rm_float_keys);
        findViewById(R.id.rm_float_toggle).setOnClickListener(new ToggleVisibilityClickListener(floatKeys));
        // navigation: 0 = key bar, 1 = floating keys, other = none
        findViewById(R.id.rm_nav_bar).setVisibility(navigation == 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.rm_float).setVisibility(navigation == 1 ? View.VISIBLE : View.GONE);
        if (intent.getBooleanExtra("fullScreen", false)) {
            // Some themes have no action bar, so the null check comes first.
            if (getSupportActionBar() != null) getSupportActionBar().hide();
            // Immersive sticky: after a swipe the bars show only for a while and then hide again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Keeps this phone's screen bright for the session; acquired with no timeout.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "rallania:remote");
        wakeLock.acquire();

        keySession = new ShellThread(this);
        // Output from the key session's shell arrives at RemoteMessageHandler on the thread that
        // created this Handler.
        keySession.handler = new Handler(new RemoteMessageHandler(this));
        if (compatibleMode) {
            surfaceView.setVisibility(View.GONE);
            // The screenshot is written on the device in serverDir and pulled into this app's
            // cache under the same name.
            String remoteFile = serverDir + "/remote.png";
            String filePath = getCacheDir().getAbsolutePath() + "/remote.png";
            // Echoed after the pull, so the output shows when the local file is complete.
            endMarker = ShellUtils.newMarker();
            // The parts are joined with ';', so the pull and the echo run even when screencap
            // fails.
            String command = adbPrefix + "shell screencap -p " + remoteFile + ";" + adbPrefix + "pull " + remoteFile
                    + " " + filePath + ";echo " + endMarker;
            shellSession = new ShellThread(this);
            // The handler gets the local path and the full command; only the first round is sent
            // here.
            shellSession.handler = new Handler(new ScreenshotHandler(this, filePath, command));
            shellSession.send(command);
        } else {
            screenshotView.setVisibility(View.GONE);
            // Forwards local TCP port 5005 to the device's "scrcpy" socket; it is queued before
            // the server start, so it runs first.
            keySession.execute(adbPrefix + "forward tcp:5005 localabstract:scrcpy");
            // Server arguments in order: maxSize (0 when absent), bitRate, stayAwake.
            keySession.execute(adbPrefix + "shell CLASSPATH=" + serverDir + "/scrcpy_server.apk app_process ./ com.genymobile.scrcpy.Server "
                    + intent.getIntExtra("maxSize", 0) + " " + intent.getStringExtra("bitRate") + " "
                    + intent.getBooleanExtra("stayAwake", false));
            // The decoder exists before the connect thread starts, so that thread never sees it
            // null.
            decoder = new ScreenStreamer(this, surfaceView);
            new Thread(new RemoteConnectTask(this)).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it asks first.
        showExitDialog();
    }

    /**
     * In normal mode the key is dropped until controlChannel is set by the connection.
     */
    public void sendKeyEvent(int keycode) {
        if (compatibleMode) {
            keySession.execute(adbPrefix + "shell input keyevent " + keycode);
        } else if (controlChannel != null) {
            // action 0 = down, 1 = up
            controlChannel.sendControl(0, keycode, 0, 0);
            controlChannel.sendControl(1, keycode, 0, 0);
        }
    }

    /**
     * Only the eg button has a listener (RemoteDialogClick); the aq button carries none.
     */
    public void showExitDialog() {
        CheckDialog dialog = new CheckDialog(this);
        dialog.setTitle(getString(R.string.rm_exit_title));
        dialog.setMessage(getString(R.string.rm_exit_message));
        dialog.setPositiveButton(getString(R.string.aq));
        dialog.setNegativeButtonWithListener(getString(R.string.eg), new RemoteDialogClick(this, dialog));
        dialog.dialog.show();
    }

    /** Stops the streams, the codec and the shells, then closes the screen. */
    public void releaseResources() {
        if (decoder != null) {
            // Set before the codec is released.
            decoder.stopped = true;
            if (decoder.codec != null) {
                decoder.codec.release();
            }
            // Ends the picture mode's drawing thread.
            if (decoder.drawHandler != null) {
                decoder.drawHandler.getLooper().quit();
            }
        }
        if (controlChannel != null) {
            // Closed on the writer's thread, after the messages queued before.
            controlChannel.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        outputStream.close();
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // keySession always exists after onCreate; shellSession only in compatible mode.
        keySession.close();
        if (shellSession != null) {
            shellSession.close();
        }
        // finish comes last, after every stream and shell has been asked to stop.
        finish();
    }

    /**
     * Sizes the target inside mirrorView for a remote picture of width x height (keeping its
     * ratio if asked), and tells mirrorView both sizes for the touch mapping.
     */
    public void resizeSurface(int width, int height, View target) {
        int viewWidth = mirrorView.getWidth();
        int viewHeight = mirrorView.getHeight();
        // Comparing cross products avoids floating point; width and height must be positive or the
        // division throws.
        if (keepAspectRatio) {
            if (viewWidth * height > viewHeight * width) {
                viewWidth = viewHeight * width / height;
            } else {
                viewHeight = viewWidth * height / width;
            }
        }
        // Layout changes go through runOnUiThread, so this method may be called from any thread;
        // setScreenSize runs on the caller's thread.
        runOnUiThread(new ShowLayoutParamsTask(target, new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.CENTER)));
        mirrorView.setScreenSize(width, height, viewWidth, viewHeight);
    }
}
