/*
 * Runs ADB tool actions from a list of menu rows, all through one shell session whose output is
 * parsed by marker strings. loadSession rebuilds the known helper apps and creates the shell
 * client with a handler. It then queues a query for the wireless adb port and the installed
 * packages, and each query ends by echoing its own marker. The handler appends every output chunk
 * to outputBuffer and checks each marker in turn. For each one it finds, it parses the text before
 * it, updates a row or opens a dialog, then trims or clears the buffer. onCreateView builds the
 * rows in a fixed order and sets attached, which the handler checks before touching them.
 */
package app.adb.panel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannezo.rallania.R;

import rallania.ui.ShellThread;
import app.aldatec.ui.CheckDialog;
import app.aldatec.ui.CheckDismissListener;
import app.aldatec.ui.InputDialog;
import app.aldatec.ui.MessageDialog;
import app.aldatec.model.BaseFragment;
import app.common.text.util.ShellUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends BaseFragment, from which adbPrefix and getMainActivity are inherited.
 */
public class AdbFragment extends BaseFragment {
    public ToolMenuAdapter menuAdapter;
    public List<ToolMenuItem> menuItems;
    public RecyclerView recyclerView;
    /**
     * Set in loadSession to tmp/screenshot.png under the cache dir; the screenshot reply only
     * opens its dialog when this file exists.
     */
    public String screenshotPath;
    /**
     * May be null; the display size reply writes the parsed sizes into its subtitle only when it
     * is set.
     */
    public InputDialog infoDialog;
    public TextView logView;
    /**
     * Collects raw shell output across handler messages until a marker shows up; each branch of
     * the handler deletes what it has consumed.
     */
    public StringBuilder outputBuffer;
    /**
     * Dismissed without a null check when the screenshot marker arrives, so it must be set before
     * that marker is echoed.
     */
    public MessageDialog progressDialog;
    public ShellThread shellClient;
    /**
     * Dismissed, when not null, on the animation scale and freezer replies.
     */
    public MessageDialog waitDialog;

    public View rootView;
    public String pendingCommand;
    /**
     * Whole buffer text at the moment the package marker arrived, kept after the buffer is
     * cleared.
     */
    public String lastOutput;
    public String density;

    /**
     * Each field holds its own value from ShellUtils.newMarker; a command echoes one after its
     * query so the handler can tell which reply has ended.
     */
    public final String markerPort = ShellUtils.newMarker();
    public final String markerPackages = ShellUtils.newMarker();
    public final String markerScreenshot = ShellUtils.newMarker();
    public final String markerDensity = ShellUtils.newMarker();
    public final String markerLogStart = ShellUtils.newMarker();
    public final String markerLogEnd = ShellUtils.newMarker();
    public final String markerScale = ShellUtils.newMarker();
    public final String markerScaleDone = ShellUtils.newMarker();
    public final String markerDisplaySize = ShellUtils.newMarker();
    public final String markerSizeDone = ShellUtils.newMarker();
    public final String markerPowerDone = ShellUtils.newMarker();
    public final String markerFreezer = ShellUtils.newMarker();
    public final String markerClear = ShellUtils.newMarker();

    /**
     * True from the log start marker until a buffer holding the log end marker; while set, every
     * incoming chunk goes to logView.
     */
    public boolean capturingLog = false;
    /**
     * Cleared only around the handler's own check of the wireless row and true otherwise.
     */
    public boolean toggling = true;

    /**
     * Known helper apps, rebuilt and sorted on every loadSession.
     */
    public ArrayList<ToolApp> toolApps = new ArrayList();
    /**
     * The apps from toolApps whose package name appears in the package list output.
     */
    public ArrayList<ToolApp> detectedApps = new ArrayList();

    /**
     * Set when the port query returns a number of two or more digits; onCreateView reads it to
     * show the wireless row as on.
     */
    public boolean adbConnected = false;

    /**
     * Becomes true once onCreateView has built menuItems and menuAdapter; the handler checks it
     * before using them.
     */
    public boolean attached = false;

    /*=== 内部类：用于存储应用信息 ===*/
    public static class ToolApp {
        public String packageName;
        public String label;
        public int iconRes;        // 本地图标资源 ID
        /**
         * The values set in loadSession are either sh scripts or a dpm device-owner command.
         */
        public String bootCommand;

        public ToolApp(String packageName, String label, int iconRes, String bootCommand) {
            this.packageName = packageName;
            this.label = label;
            this.iconRes = iconRes;
            this.bootCommand = bootCommand;
        }
    }

    /**
     * Confirmation dialog; only the negative button gets a listener, which receives action and the
     * dialog.
     */
    public final void showConfirmDialog(final String message, final int action) {
        CheckDialog createDialog = new CheckDialog(getActivity());
        createDialog.messageView.setVisibility(View.VISIBLE);
        createDialog.messageView.setText(message);
        createDialog.setPositiveButton(getString(R.string.aq));
        createDialog.setNegativeButton(getString(R.string.eg));
        createDialog.negativeButton.setOnClickListener(new ConfirmActionListener(this, action, createDialog));
        createDialog.dialog.show();
    }

    @Override
    public void loadSession() {
        super.loadSession();
        // The session loads again when the view is made again, so both lists start empty.
        toolApps.clear();
        detectedApps.clear();

        // Each entry gives package name, label, mipmap icon and the command kept as bootCommand.
        toolApps.add(new ToolApp("moe.shizuku.privileged.api",
                "Shizuku", R.mipmap.k, "sh /storage/emulated/0/Android/data/moe.shizuku.privileged.api/start.sh"));

        toolApps.add(new ToolApp("com.catchingnow.icebox",
                "冰箱", R.mipmap.f, "sh /sdcard/Android/data/com.catchingnow.icebox/files/start.sh"));

        toolApps.add(new ToolApp("me.piebridge.brevent",
                "黑域", R.mipmap.i, "sh /data/data/me.piebridge.brevent/brevent.sh"));

        toolApps.add(new ToolApp("web1n.stopapp",
                "小黑屋", R.mipmap.l, "sh /storage/emulated/0/Android/data/web1n.stopapp/files/starter.sh"));

        toolApps.add(new ToolApp("com.web1n.permissiondog",
                "权限狗", R.mipmap.h, "sh /storage/emulated/0/Android/data/com.web1n.permissiondog/files/starter.sh"));

        toolApps.add(new ToolApp("com.modosa.apkinstaller",
                "安装狮", R.mipmap.d, "dpm set-device-owner com.modosa.apkinstaller/.receiver.AdminReceiver"));

        toolApps.add(new ToolApp("com.omarea.vtools",
                "Scene5", R.mipmap.j, "sh /data/user/0/com.omarea.vtools/files/up.sh"));

        // Sorted with AppNameComparator, so list order does not follow the order of the adds
        // above.
        Collections.sort(toolApps, new AppNameComparator(this));

        // getCacheDir() returns a File, so the concatenation uses its path.
        screenshotPath = getActivity().getCacheDir() + "/tmp/screenshot.png";
        outputBuffer = new StringBuilder();
        shellClient = new ShellThread(getActivity());
        // Marked ready before the handler is set and before the first command is queued below.
        shellClient.ready = true;

        // Handler(Callback) binds to the looper of the thread that runs loadSession, so replies
        // are parsed on that thread; each msg.obj is a chunk of output as a String.
        shellClient.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A chunk can end mid-line or mid-marker, so marker detection works on the whole
                // buffer, not the single message.
                outputBuffer.append((String) msg.obj);

                // The branches below are tested one after another on the same buffer, in this
                // order.
                if (outputBuffer.toString().contains(markerPort)) {
                    // 解析 service.adb.tcp.port 的查询结果
                    if (attached) {
                        menuAdapter.notifyDataSetChanged();
                    }

                    // The port value is on the line just before the marker line. For example,
                    // output "5555" then the marker gives lines[i - 1] = "5555", which matches two
                    // or more digits; an empty getprop line does not match.
                    String[] lines = outputBuffer.toString().split("\n");

                    for (int i = 0; i < lines.length; i++) {
                        if (i > 0 && lines[i].contains(markerPort)) {
                            if (lines[i - 1].trim().matches("\\d{2,}")) {
                                adbConnected = true;
                                if (attached) {
                                    // The switch is set with toggling false, so a listener reading
                                    // it can tell this change from a user tap.
                                    toggling = false;
                                    // Index 0 is the wireless adb row, as built in onCreateView.
                                    ToolMenuItem item = menuItems.get(0);
                                    item.checked = true;
                                    toggling = true;
                                    item.status = getString(R.string.em);
                                    menuAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    // Removes everything up to and including the last port marker and keeps the
                    // text after it, such as the package list echoed by the same command.
                    int idx = outputBuffer.lastIndexOf(markerPort);
                    outputBuffer.delete(0, idx + markerPort.length());
                }

                if (outputBuffer.toString().contains(markerPackages)) {
                    // Matching is by substring over the whole output, not by parsing each package
                    // line.
                    lastOutput = outputBuffer.toString();
                    // 扫描所有应用包名
                    for (ToolApp app : toolApps) {
                        if (lastOutput.contains(app.packageName)) {
                            detectedApps.add(app);
                        }
                    }
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerScreenshot)) {
                    progressDialog.dialog.dismiss();
                    // If the file is missing, only the progress dialog closes and nothing else is
                    // shown.
                    if (new File(screenshotPath).exists()) {
                        CheckDialog checkDialog = new CheckDialog(getActivity());
                        checkDialog.setTitle(getString(R.string.ep));
                        checkDialog.neutralButton.setVisibility(View.VISIBLE);
                        checkDialog.neutralButton.setText(getString(R.string.aq));
                        // The neutral button dismisses; the positive and negative buttons get the
                        // save and open listeners with the dialog.
                        checkDialog.neutralButton.setOnClickListener(new CheckDismissListener(checkDialog));
                        checkDialog.setPositiveButton(getString(R.string.g5));
                        checkDialog.positiveButton.setOnClickListener(new SaveScreenshotListener(AdbFragment.this, checkDialog));
                        checkDialog.setNegativeButton(getString(R.string.ej));
                        checkDialog.negativeButton.setOnClickListener(new OpenScreenshotListener(AdbFragment.this, checkDialog));
                        checkDialog.dialog.show();
                    }
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerDensity)) {
                    String[] lines = outputBuffer.toString().split("\n");
                    // split drops trailing empty strings, so the second-to-last line is the one
                    // printed just before the marker; a key:value form is accepted, anything else
                    // shows a toast.
                    if (lines[lines.length - 2].trim().matches(".+:.+")) {
                        String value = lines[lines.length - 2].trim().split(":")[1];
                    } else {
                        app.settings.ui.Helpers.showToast(getActivity(), getString(R.string.bx));
                    }
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerScale)) {
                    if (waitDialog != null) {
                        waitDialog.dialog.dismiss();
                    }

                    String[] lines = outputBuffer.toString().split("\n");
                    // Each scale defaults to 1.0 and is overwritten in order by the first three
                    // lines that parse as floats; "null" (never set) keeps the default in its
                    // slot, other lines are skipped.
                    float[] scales = new float[]{1.0f, 1.0f, 1.0f};
                    int index = 0;

                    for (String line : lines) {
                        // Once three values are filled, later lines are ignored.
                        if (index < scales.length) {
                            try {
                                // For lines "0.5", "null", "2" the scales become 0.5, 1.0 and 2.0;
                                // the marker line fails to parse and is skipped.
                                scales[index] = Float.parseFloat(line.trim());
                                index++;
                            } catch (Exception e) {
                                if (line.trim().equals("null")) index++;
                            }
                        }
                    }

                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    Window window = dialog.getWindow();
                    window.setBackgroundDrawableResource(R.color.f3);
                    View view = View.inflate(getActivity(), R.layout.ar, null);
                    EditText etWindow = view.findViewById(R.id.rf);
                    etWindow.setText(ShellUtils.newBuilder("").append(scales[0]).toString());
                    EditText etTransition = view.findViewById(R.id.pj);
                    etTransition.setText(ShellUtils.newBuilder("").append(scales[1]).toString());
                    EditText etAnimator = view.findViewById(R.id.bi);
                    etAnimator.setText(ShellUtils.newBuilder("").append(scales[2]).toString());
                    SeekBar sbWindow = view.findViewById(R.id.mr);
                    // Seek bars use 20 steps per unit: 0.5 gives progress 10 and 1.0 gives 20, and
                    // the cast truncates, so 0.33 gives 6.
                    sbWindow.setProgress((int) (scales[0] * 20));
                    sbWindow.setOnSeekBarChangeListener(new WindowScaleProgressListener(AdbFragment.this, etWindow));

                    SeekBar sbTransition = view.findViewById(R.id.mq);
                    sbTransition.setProgress((int) (scales[1] * 20));
                    sbTransition.setOnSeekBarChangeListener(new TransitionScaleProgressListener(AdbFragment.this, etTransition));

                    SeekBar sbAnimator = view.findViewById(R.id.mp);
                    sbAnimator.setProgress((int) (scales[2] * 20));
                    sbAnimator.setOnSeekBarChangeListener(new AnimatorScaleProgressListener(AdbFragment.this, etAnimator));

                    Button btnApply = view.findViewById(R.id.jn);
                    Button btnCancel = view.findViewById(R.id.jk);
                    // Apply receives all three fields and the dialog, so it can read the edited
                    // values and close it.
                    btnApply.setOnClickListener(new AnimationScaleApplyListener(AdbFragment.this, etWindow, etTransition, etAnimator, dialog));
                    btnCancel.setOnClickListener(new DismissDialogListener(AdbFragment.this, dialog));
                    // Sets the custom view on the dialog before show().
                    dialog.setView(view);
                    dialog.show();
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerFreezer)) {
                    if (waitDialog != null) {
                        waitDialog.dialog.dismiss();
                    }

                    String[] lines = outputBuffer.toString().split("\n");
                    // Reads the line before the marker; Math.max keeps the index at 0 when the
                    // split yields a single line.
                    String state = lines[Math.max(0, lines.length - 2)].trim();

                    // Only the three known values open the chooser; any other reply, such as an
                    // error line, shows a toast instead.
                    if (state.equals("device_default") || state.equals("enabled") || state.equals("disabled")) {
                        int selectedItem = 0;
                        // For example, a reply of "enabled" preselects item 1.
                        if (state.equals("enabled")) {
                            selectedItem = 1;
                        }
                        if (state.equals("disabled")) {
                            selectedItem = 2;
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        // options and states are parallel arrays: options[i] labels states[i], and
                        // selectedItem indexes both.
                        String[] options = new String[]{"设备默认设置", "已启用", "已禁用"};
                        String[] states = new String[]{"device_default", "enabled", "disabled"};
                        FreezerOptionDialogListener listener = new FreezerOptionDialogListener(AdbFragment.this, selectedItem, states, options);
                        builder.setSingleChoiceItems(options, selectedItem, listener);
                        builder.setTitle("暂停执行缓存的应用");
                        builder.create().show();
                    } else {
                        app.settings.ui.Helpers.showToast(getContext(), "该设备可能不支持墓碑模式");
                    }
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerDisplaySize)) {
                    String[] lines = outputBuffer.toString().split("\n");
                    String physicalSize = "";
                    String overrideSize = "";

                    for (String line : lines) {
                        // A Physical size line is relabelled with the first label; if an Override
                        // size line follows, it takes that label on a new line and the physical
                        // line gets the second label. This relies on the Physical line coming
                        // first, since only text already found is relabelled.
                        if (line.trim().matches("Physical size:.+")) {
                            physicalSize = line.replace("Physical size", "当前分辨率");
                        } else if (line.trim().matches("Override size:.+")) {
                            overrideSize = ShellUtils.newBuilder("\n").append(line.replace("Override size", "当前分辨率")).toString();
                            physicalSize = physicalSize.replace("当前分辨率", "物理分辨率");
                        }
                    }

                    if (infoDialog != null) {
                        infoDialog.subtitleView.setText(physicalSize + overrideSize);
                    }
                    outputBuffer.delete(0, outputBuffer.length());
                }

                // These three completion markers show the same toast and empty the buffer.
                if (outputBuffer.toString().contains(markerScaleDone)) {
                    app.settings.ui.Helpers.showToast(getActivity(), "操作完成");
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerSizeDone)) {
                    app.settings.ui.Helpers.showToast(getActivity(), "操作完成");
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerPowerDone)) {
                    app.settings.ui.Helpers.showToast(getActivity(), "操作完成");
                    outputBuffer.delete(0, outputBuffer.length());
                }

                // The clear marker only empties the buffer, dropping any output before it.
                if (outputBuffer.toString().contains(markerClear)) {
                    outputBuffer.delete(0, outputBuffer.length());
                }

                if (outputBuffer.toString().contains(markerLogStart)) {
                    capturingLog = true;
                }
                if (capturingLog) {
                    // Appends msg.obj rather than the buffer, so each chunk is shown once, with
                    // both log markers removed.
                    logView.append(((String) msg.obj).replace(markerLogStart, "").replace(markerLogEnd, ""));
                    if (outputBuffer.toString().contains(markerLogEnd)) {
                        capturingLog = false;
                        outputBuffer.delete(0, outputBuffer.length());
                    }
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });


        // First query: the adb port property and its marker, then the package list. The builder
        // ends with "echo ", and markerPackages is passed to appendAndRun along with it; adbPrefix
        // starts each adb call.
        ShellUtils.appendAndRun(new StringBuilder().append(adbPrefix).append("shell getprop service.adb.tcp.port;echo ")
                .append(markerPort).append(";").append(adbPrefix).append("shell pm list packages;echo "), markerPackages, shellClient);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.be, container, false);
        recyclerView = rootView.findViewById(R.id.lo);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The rows and adapter are rebuilt each time the view is created; the handler reads
        // menuItems.get(0), so the wireless row must be added first.
        menuItems = new ArrayList();
        menuAdapter = new ToolMenuAdapter(getContext(), menuItems);
        recyclerView.setAdapter(menuAdapter);

        ToolMenuItem wifiItem = new ToolMenuItem("无线ADB调试");
        wifiItem.iconRes = R.drawable.et;
        wifiItem.switchVisible = true;

        // Shown as on when the tcp port was already detected, or when the device did not come over USB.
        wifiItem.checked = adbConnected || !getMainActivity().fromUsb;
        // The status text follows the initial checked state.
        wifiItem.status = wifiItem.checked ? "已打开" : "未开启";
        wifiItem.onSwitchChanged = new WifiAdbToggleListener(this, wifiItem);

        ToolMenuItem screenshotItem = new ToolMenuItem("屏幕截图");
        screenshotItem.iconRes = R.drawable.c3;
        screenshotItem.status = "一键获取屏幕截图";
        screenshotItem.onClick = new ScreenshotClickListener(this);

        menuItems.add(wifiItem);
        menuItems.add(screenshotItem);
        menuItems.add(new ToolMenuItem("高级重启", "重启到其他模式", R.drawable.aw, new RebootMenuClickListener(this)));
        menuItems.add(new ToolMenuItem("激活应用", "激活需要adb权限的应用", R.drawable.al, new AppListClickListener(this)));
        menuItems.add(new ToolMenuItem("修改DPI", "修改屏幕密度", R.drawable.cz, new ShowDpiDialogListener(this)));
        menuItems.add(new ToolMenuItem("修改分辨率", "调整屏幕分辨率大小", R.drawable.as, new ResolutionDialogListener(this)));
        menuItems.add(new ToolMenuItem("动画调整", "调整系统动画缩放", R.drawable.ak, new AnimationScaleQueryListener(this)));
        menuItems.add(new ToolMenuItem("熄屏待机", "可以在不锁屏的情况下熄灭屏幕", R.drawable.at, new ScreenPowerClickListener(this)));
        menuItems.add(new ToolMenuItem("墓碑模式", "暂停执行缓存的应用", R.drawable.ax, new QueryFreezerClickListener(this)));

        menuAdapter.notifyDataSetChanged();
        // attached is set only after all rows exist, so the handler does not index menuItems
        // before row 0 is there.
        attached = true;
        // Puts this instance at slot 1 of the activity's fragment list, the same page number
        // checked below.
        getMainActivity().pages.fragments.set(1, this);

        // The session loads here only for currentPage 1; otherwise loadSession is left to
        // other callers.
        if (getMainActivity().currentPage == 1) {
            loadSession();
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
