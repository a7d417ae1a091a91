/*
 * Loads the device's packages into the fragment's lists, either from a helper server's JSON,
 * parsed by addPackageFromJson, or from four pm listings, parsed by onShellOutput. The constructor
 * prepares the icon cache folder and two shells, then starts a PackageListTask thread. Each pm
 * listing is cut from the shared buffer once its end marker arrives. finishMarker completes the
 * load, sets listed and applies the fragment's filters. Until listed is true, parsed apps also go
 * straight into visibleApps.
 */
package app.rallania.applist;

import app.common.text.util.ShellUtils;

import android.os.Handler;
import android.view.View;

import rallania.ui.ShellThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShellSession {
    public ShellThread shell;
    public ShellThread serverShell;
    public AppListFragment fragment;
    public StringBuilder outputBuffer;
    public final String endToken = ShellUtils.newMarker();
    public final String pullDoneMarker = ShellUtils.newMarker();
    /**
     * started, progress and pendingIndex are reset by the fragment's refresh action before the
     * server command runs again.
     */
    public boolean started = false;
    public String serverCommand;
    public int progress;
    public int pendingIndex;
    /**
     * Filled by finishListing, mapping each package name to "<system> <label>".
     */
    public Map<String, String> labels = new HashMap<>();
    /**
     * Stays false until the first full listing ends. After that, parsed apps no longer go straight
     * into visibleApps, and the menu's reload and refresh actions are allowed.
     */
    public boolean listed = false;
    public final String systemListMarker = ShellUtils.newMarker();
    public final String userListMarker = ShellUtils.newMarker();
    public final String disabledListMarker = ShellUtils.newMarker();
    public final String finishMarker = ShellUtils.newMarker();
    public StringBuilder buffer;
    public final String serialPrefix;
    public String iconDir;

    public void onShellOutput(StringBuilder buffer) {
        // The blocks are taken in listing order. If output arrives in pieces, a block waits in the
        // buffer until its marker is there. Each substring ends with the marker, so its last line
        // is the marker itself.
        if (buffer.toString().contains(systemListMarker)) {
            int end = buffer.indexOf(systemListMarker) + systemListMarker.length();
            // The arguments are (enabled, system), matching the pm flags in startListing: -e -s
            // here, then -e -3, -d -s and -d -3.
            parsePackages(buffer.substring(0, end).split("\n"), true, true);
            buffer.delete(0, end);
        }

        if (buffer.toString().contains(userListMarker)) {
            int end = buffer.indexOf(userListMarker) + userListMarker.length();
            parsePackages(buffer.substring(0, end).split("\n"), true, false);
            buffer.delete(0, end);
        }

        if (buffer.toString().contains(disabledListMarker)) {
            int end = buffer.indexOf(disabledListMarker) + disabledListMarker.length();
            parsePackages(buffer.substring(0, end).split("\n"), false, true);
            buffer.delete(0, end);
        }

        if (buffer.toString().contains(finishMarker)) {
            int end = buffer.indexOf(finishMarker) + finishMarker.length();
            parsePackages(buffer.substring(0, end).split("\n"), false, false);
            buffer.delete(0, end);
            fragment.progressBar.setVisibility(View.GONE);
            finishListing();
        }
    }

    public void parsePackages(String[] lines, boolean enabled, boolean system) {
        // The last element is skipped because it is the marker line.
        for (int i = 0; i < lines.length - 1; i++) {
            if (lines[i].trim().matches("package:.+=.+")) {
                // line format: package:<apk path>=<package name>
                String line = lines[i];
                AppInfo app = new AppInfo();
                app.hasIcon = false;
                // The label is set to the package name because the line holds no label.
                // lastIndexOf keeps any '=' inside the path in apkPath, and substring(8) drops
                // "package:". Example: "package:/data/app/a/base.apk=com.ex" gives apkPath
                // "/data/app/a/base.apk" and name "com.ex".
                app.label = app.packageName = line.substring(line.lastIndexOf("=") + 1);
                app.apkPath = line.substring(8, line.lastIndexOf("="));
                app.enabled = enabled;
                app.system = system;
                fragment.allApps.add(app);
                if (!listed)
                    fragment.visibleApps.add(app);
            }
        }
    }

    public final void addPackageFromJson(JSONObject json) {
        // Objects without a "package" key add nothing.
        if (json.has("package")) {
            AppInfo app = new AppInfo(json);
            if (app.hasIcon) {
                // Icons are cached as <iconDir>/<packageName>.png. A missing file is pulled from
                // the server's icons folder into iconDir.
                app.iconPath = ShellUtils.appendToString(new StringBuilder().append(iconDir).append("/"), 
                    app.packageName, ".png");
                app.iconFile = new File(app.iconPath);
                if (!app.iconFile.exists()) {
                    ShellUtils.appendAndRun(new StringBuilder()
                            .append(serialPrefix)
                            .append("pull ")
                            .append(fragment.getMainActivity().serverDir)
                            .append("/icons/")
                            .append(app.packageName)
                            .append(".png ")
                            .append(iconDir)
                            .append(";echo "), 
                        pullDoneMarker, shell);
                } else {
                    // Every added package runs exactly one command tagged with pullDoneMarker,
                    // pulled or not, so the count of these commands equals the count of packages.
                    ShellUtils.appendAndRun(new StringBuilder().append("echo "), 
                        pullDoneMarker, shell);
                }
            } else {
                ShellUtils.appendAndRun(new StringBuilder().append("echo "), 
                        pullDoneMarker, shell);
            }
            fragment.allApps.add(app);
            if (!listed)
                fragment.visibleApps.add(app);
        }
    }

    public ShellSession(AppListFragment fragment) {
        this.fragment = fragment;
        serialPrefix = fragment.adbPrefix;
        // Runs rallania_server.apk from serverDir through app_process, passing serverDir again as
        // its argument.
        serverCommand = ShellUtils.newBuilder("shell CLASSPATH=")
                .append(fragment.getMainActivity().serverDir)
                .append("/rallania_server.apk app_process ./ com.lannezo.rallania.Server ")
                .append(fragment.getMainActivity().serverDir)
                .toString();
        this.iconDir = fragment.getActivity().getFilesDir().getAbsolutePath() + "/icons/" + fragment.getMainActivity().iconDirName;
        File dir = new File(iconDir);
        // Anything at the icon path that is not a folder is deleted first, so mkdirs can create
        // the folder.
        if (!dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        buffer = new StringBuilder();
        shell = new ShellThread(fragment.getActivity());
        shell.handler = new Handler(new PackageProgressHandler(this));
        outputBuffer = new StringBuilder();
        serverShell = new ShellThread(fragment.getActivity());
        serverShell.ready = true;
        serverShell.handler = new Handler(new ShellOutputHandler(this));
        new Thread(new PackageListTask(this)).start();
    }

    /**
     * Lists the packages with pm instead of the server: enabled system, enabled user, disabled
     * system and disabled user apps, each listing followed by the marker onShellOutput expects.
     */
    public void startListing(ShellThread shell) {
        shell.execute(serialPrefix + "shell pm list packages -f -e -s;echo " + systemListMarker + ";"
                + serialPrefix + "shell pm list packages -f -e -3;echo " + userListMarker + ";"
                + serialPrefix + "shell pm list packages -f -d -s;echo " + disabledListMarker + ";"
                + serialPrefix + "shell pm list packages -f -d -3;echo " + finishMarker);
    }

    public final void finishListing() {
        // Example: a system app parsed from pm output gets the entry "com.ex" -> "true com.ex".
        listed = true;
        fragment.loadingBar.setVisibility(View.INVISIBLE);
        for (AppInfo app : fragment.allApps)
            labels.put(app.packageName, new StringBuilder()
                    .append(app.system)
                    .append(" ")
                    .append(app.label)
                    .toString());
        fragment.applyFilters(false);
    }
}
