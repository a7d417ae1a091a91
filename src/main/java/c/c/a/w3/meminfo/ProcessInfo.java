/*
 * One row of memory data. The string constructor parses a "PSS by process" line from dumpsys
 * meminfo; the no-argument one makes the header placeholder with count 0; the copy one makes a
 * group entry from a run's first member. Sizes are in kB. count, collapsed, position and grouped
 * are set by GroupProcessor and read by ProcessAdapter to show and toggle groups.
 */
package c.c.a.w3.meminfo;

import java.io.File;

//每个进程占用的内存信息
public class ProcessInfo {
    public String displayName;
    public String label;
    public String packageName;
    public String iconPath;
    public boolean iconExists;
    public File iconFile;
    public int pss;
    public String pssText;
    public int count = 1;
    public boolean collapsed = true;
    public int position;
    public boolean grouped = false;
    public boolean loaded = false;
    public boolean isSystem = false;

    public ProcessInfo(String line) {
        String[] lineParts = line.split(":", 2);
        // For "12,345K: app.x:svc (pid 123)", pss is 12345, displayName is "app.x:svc" and
        // packageName is "app.x".
        pss = Integer.parseInt(lineParts[0].trim().replaceAll("\\D", "").trim());
        pssText = formatSize(pss);

        displayName = lineParts[1].trim().split("\\(")[0].trim();

        //去掉进程名后缀，得到包名
        if (displayName.contains(":")) {
            //包名:进程名
            packageName = displayName.split(":")[0];
        } else if (displayName.contains("@")) {
            packageName = displayName.split("@")[0];
        } else {
            packageName = displayName;
        }
        String rest = lineParts[1].split("\\(")[1].split("\\s")[1];
    }

    public ProcessInfo() {
        count = 0;
    }

    public ProcessInfo(ProcessInfo process) {
        displayName = process.displayName;
        label = process.label;
        packageName = process.packageName;
        iconPath = process.iconPath;
        iconExists = process.iconExists;
        iconFile = process.iconFile;
        pss = process.pss;
        loaded = process.loaded;
        isSystem = process.isSystem;
    }


    public static String formatSize(int size) {
        // The input is in kB and the thresholds are strict, e.g. 2048 gives "2.0 MB", 1024 stays
        // "1024 KB", and 2097152 gives "2.00 GB".
        if (size > 1048576)
            return String.format("%.2f", size / 1024f / 1024f) + " GB";
        if (size > 1024)
            return String.format("%.1f", size / 1024f) + " MB";
        return size + " KB";
    }
}
