package app.files;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aldatec.model.BaseFragment;
import app.aldatec.ui.ListDialog;
import app.aldatec.ui.MessageDialog;
import app.aldatec.ui.WaitDialog;
import app.common.text.util.ShellUtils;
import app.settings.ui.Helpers;
import rallania.ui.ShellThread;

import com.lannezo.rallania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 3 of the main pager: browses the device's files. listShell and copyShell are interactive
 * "adb shell" sessions, operationShell runs adb itself (pull/push). All output comes to
 * handleCommandOutput and is told apart by the markers.
 */
public class FileBrowserFragment extends BaseFragment {
    /**
     * Listing order; the whole list is replaced each time listMarker arrives.
     */
    public List<LsEntry> items = new ArrayList<>();
    public FileListAdapter adapter;
    public boolean selectionMode;
    // Shell-escaped device path, as LsEntry.fullPath is.
    public String currentDir = "/sdcard";
    // Entries with selected == true.
    public int selectedCount;
    // 0 copy, 1 move on paste.
    public int pendingAction;
    public List<String> selectedPaths = new ArrayList<>();
    /**
     * Number of pull/push lines in the current batch, shown in the progress text.
     */
    public int pendingCommands;
    public ShellThread listShell;
    public ShellThread copyShell;
    public ShellThread operationShell;
    /**
     * Fresh per fragment. Each marker tags the end of one kind of output, so all four must differ.
     */
    public final String listMarker = ShellUtils.newMarker();
    public final String copyMarker = ShellUtils.newMarker();
    public final String exitStatusMarker = ShellUtils.newMarker();
    public final String openMarker = ShellUtils.newMarker();
    public String tmpDirPath;
    public LsEntry currentItem;
    public MessageDialog openProgressDialog;
    public WaitDialog progressDialog;
    // Count of finished commands of the running batch, shown in progressDialog.
    public String finishedCount = "0";
    public int failedCount;
    /**
     * Buffers chunks from every shell. A listing may arrive over several messages, and only
     * listMarker empties the buffer.
     */
    public final StringBuilder output = new StringBuilder();
    public TextView pathText;
    public View selectBar;
    public View emptyView;

    public static class BrowserAdapterHost implements FileListAdapter.SelectionListener {
        public FileBrowserFragment browser;

        public BrowserAdapterHost(FileBrowserFragment browser) {
            this.browser = browser;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_browser, container, false);
        pathText = view.findViewById(R.id.fb_path);
        selectBar = view.findViewById(R.id.fb_select_bar);
        RecyclerView list = view.findViewById(R.id.fb_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FileListAdapter(items, new BrowserAdapterHost(this));
        list.setAdapter(adapter);
        view.findViewById(R.id.fb_devices).setOnClickListener(new BackToDevicesListener(this));
        view.findViewById(R.id.fb_sdcard).setOnClickListener(new SdcardRootListener(this));
        view.findViewById(R.id.fb_up).setOnClickListener(new NavigateUpListener(this));
        view.findViewById(R.id.fb_copy).setOnClickListener(new CopyModeListener(this));
        view.findViewById(R.id.fb_move).setOnClickListener(new MoveModeListener(this));
        view.findViewById(R.id.fb_export).setOnClickListener(new PickDirectoryListener(this));
        view.findViewById(R.id.fb_actions).setOnClickListener(v -> showActionsDialog());
        view.findViewById(R.id.fb_more).setOnClickListener(v -> showMoreDialog());
        // Registers this fragment as page 3 and loads right away only when page 3 is showing.
        getMainActivity().pages.fragments.set(3, this);
        if (getMainActivity().currentPage == 3) {
            loadSession();
        }
        return view;
    }

    @Override
    public void loadSession() {
        super.loadSession();
        Helpers.createTmpDir(getActivity());
        // Ends with a slash, so a file name can be appended directly.
        tmpDirPath = getActivity().getCacheDir().getAbsolutePath() + "/tmp/";
        listShell = new ShellThread(getActivity());
        // All three shells share one handler callback, so output is told apart only by marker.
        listShell.handler = new Handler(new MessageHandlerCallback(this));
        copyShell = new ShellThread(getActivity());
        copyShell.handler = new Handler(new MessageHandlerCallback(this));
        operationShell = new ShellThread(getActivity());
        operationShell.handler = new Handler(new MessageHandlerCallback(this));
        // operationShell is not given "shell"; each of its lines runs adb on the phone side.
        listShell.execute(adbPrefix + "shell");
        copyShell.execute(adbPrefix + "shell");
        // Like the terminal, an empty line once the remote shells are up, then the first listing.
        Handler handler = new Handler();
        // The empty lines go at 1000 ms and the listing at 1200 ms, so the listing follows them.
        handler.postDelayed(new ListShellNewlineRunnable(this), 1000);
        handler.postDelayed(new CopyShellNewlineRunnable(this), 1000);
        handler.postDelayed(new RefreshRunnable(this), 1200);
    }

    public void refreshListing() {
        // Before loadSession the shells do not exist, so a refresh does nothing.
        if (listShell == null) {
            return;
        }
        // Selection ends first, since the new listing replaces every entry.
        setSelectionMode(false);
        // The trailing slash lists the target of a link such as /sdcard.
        listShell.execute("ls -la " + currentDir + "/;echo " + listMarker);
    }

    public void navigateUp() {
        // "/sdcard/Download" becomes "/sdcard"; "/sdcard" and "/" both become "/".
        int i = currentDir.lastIndexOf("/");
        currentDir = i > 0 ? currentDir.substring(0, i) : "/";
        refreshListing();
    }

    public void toggleSelection(LsEntry item) {
        item.selected = !item.selected;
        // selectedCount stays equal to the selected entries only while changes go through here or
        // setSelectionMode(false).
        selectedCount += item.selected ? 1 : -1;
    }

    public void setSelectionMode(boolean on) {
        selectionMode = on;
        adapter.selectable = on;
        if (!on) {
            for (LsEntry item : items) {
                item.selected = false;
            }
            selectedCount = 0;
        }
        selectBar.setVisibility(on ? View.VISIBLE : View.GONE);
        // Full redraw, because every row's checkbox state may have changed.
        adapter.notifyDataSetChanged();
    }

    public void collectSelectedPaths() {
        selectedPaths.clear();
        for (LsEntry item : items) {
            if (item.selected) {
                selectedPaths.add(item.fullPath);
            }
        }
    }

    public void handleCommandOutput(Message msg) {
        // Only what == 1 carries output text.
        if (msg.what != 1) {
            return;
        }
        String text = (String) msg.obj;
        output.append(text);
        if (text.contains(listMarker)) {
            items.clear();
            // Lines are parsed against currentDir. A line with fewer than two fields throws at [1]
            // and is skipped by the catch.
            for (String line : output.toString().split("\n")) {
                // toolbox prints 6 fields (no link count), toybox 8; lines LsEntry cannot read are
                // dropped.
                try {
                    // For "drwxrwx--x 3 root ...", the second field "3" is numeric, so the flag is
                    // false.
                    LsEntry entry = new LsEntry(line, currentDir, !line.trim().split("\\s+")[1].matches("\\d+"));
                    if (entry.valid) {
                        items.add(entry);
                    }
                } catch (RuntimeException ignored) {
                }
            }
            output.setLength(0);
            adapter.notifyDataSetChanged();
            // Escape backslashes are removed for display: "/sdcard/My\ Files" shows as "/sdcard/My
            // Files".
            pathText.setText(currentDir.replace("\\", ""));
            // emptyView exists only after toggleViews has run, and it is updated only while page 3
            // is current.
            if (emptyView != null && getMainActivity() != null && getMainActivity().currentPage == 3) {
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
        if (text.contains(exitStatusMarker)) {
            // The batch's last "echo $?" reports only the echo before it, so each item's status
            // is counted here.
            if (!text.trim().equals("0" + exitStatusMarker)) {
                failedCount++;
            }
            // Kept as a string, so it is parsed and rewritten each time: "2" becomes "3".
            finishedCount = String.valueOf(Integer.parseInt(finishedCount) + 1);
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.ft) + finishedCount + getString(R.string.cu));
            }
        }
        if (text.contains(copyMarker)) {
            if (progressDialog != null) {
                progressDialog.dialog.dismiss();
                progressDialog = null;
            }
            // Success needs a final status of 0 and no failed item. The counters reset for the
            // next batch.
            boolean ok = text.trim().equals("0" + copyMarker) && failedCount == 0;
            Helpers.showToast(getActivity(), getString(ok ? R.string.fb_done : R.string.fb_failed));
            finishedCount = "0";
            failedCount = 0;
            refreshListing();
        }
        if (text.contains(openMarker)) {
            // openProgressDialog must be set before the open command is sent, or this throws.
            openProgressDialog.dialog.dismiss();
            if (text.trim().equals("0" + openMarker)) {
                // getUriForFile throws unless the file lies under a path configured for this
                // FileProvider authority.
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.sample.rallania.fileprovider", new File(tmpDirPath + currentItem.fileName));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, currentItem.mimeType);
                // The read grant lets the chosen viewer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, currentItem.fileName));
            } else {
                Helpers.showToast(getActivity(), getString(R.string.fb_failed));
            }
        }
    }

    /** Called when page 3 is shown: the refresh button relists, the empty layout shows when nothing is listed. */
    public void toggleViews(boolean show, View emptyLayout, View refreshButton) {
        // Kept so later listings can update the empty layout.
        emptyView = emptyLayout;
        emptyLayout.setVisibility(show && items.isEmpty() ? View.VISIBLE : View.GONE);
        // The refresh listener is replaced each time page 3 is shown.
        refreshButton.setOnClickListener(v -> refreshListing());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Here resultCode carries the picker mode, not RESULT_OK.
        if (requestCode == 2 && data != null && (resultCode == 1 || resultCode == 0)) {
            // Picker mode 1 (a phone directory): pull the selected entries into it; mode 0 (phone
            // files): push them into the current directory.
            StringBuilder sb = new StringBuilder();
            // Reset per batch. With nothing selected, only the final echo is sent.
            pendingCommands = 0;
            if (resultCode == 1) {
                String dir = LsEntry.escapeShell(data.getStringExtra("currentDirectory_return"));
                for (LsEntry item : items) {
                    if (item.selected) {
                        pendingCommands++;
                        // Each item adds "<prefix>pull <path> <dir>;echo $?<marker>;", so its
                        // status prints glued to exitStatusMarker, for example "0<marker>".
                        sb.append(adbPrefix).append("pull ").append(item.fullPath).append(" ").append(dir).append(";echo $?").append(exitStatusMarker).append(";");
                    }
                }
            } else {
                ArrayList<String> paths = data.getStringArrayListExtra("selectedFiles_return");
                for (String path : paths) {
                    pendingCommands++;
                    sb.append(adbPrefix).append("push ").append(LsEntry.escapeShell(path)).append(" ").append(currentDir).append("/;echo $?").append(exitStatusMarker).append(";");
                }
            }
            // copyMarker closes the batch. Its arrival dismisses the progress dialog and relists
            // the directory.
            operationShell.execute(sb + "echo $?" + copyMarker);
            // For example, exporting 3 items shows the exporting text, then 3, then the
            // R.string.cu suffix.
            Helpers.showProgressDialog(this, getString(resultCode == 1 ? R.string.fb_exporting : R.string.fb_importing) + pendingCommands + getString(R.string.cu));
        }
        if (requestCode == 2) {
            // Selection ends after any picker result, even one without data.
            setSelectionMode(false);
        }
    }

    /** New folder, new file, import, paste. */
    public void showActionsDialog() {
        ListDialog dialog = new ListDialog(getActivity());
        dialog.addItem(getString(R.string.fb_new_folder));
        dialog.addItem(getString(R.string.fb_new_file));
        dialog.addItem(getString(R.string.fb_import));
        dialog.addItem(getString(R.string.fb_paste));
        // Item positions follow the order added: 0 new folder to 3 paste.
        dialog.setItemClickCallback(new DialogActionListener(this, dialog));
        dialog.show();
    }

    /** Delete, rename, details of the selection. */
    public void showMoreDialog() {
        // Only the first selected entry in listing order is passed on. With none selected, a toast
        // is shown instead.
        LsEntry first = null;
        for (LsEntry item : items) {
            if (item.selected) {
                first = item;
                break;
            }
        }
        if (first == null) {
            Helpers.showToast(getActivity(), getString(R.string.ec));
            return;
        }
        ListDialog dialog = new ListDialog(getActivity());
        dialog.addItem(getString(R.string.fb_delete));
        dialog.addItem(getString(R.string.fb_rename));
        dialog.addItem(getString(R.string.bm));
        dialog.setItemClickCallback(new DialogItemListener(this, first, dialog));
        dialog.show();
    }
}
