/*
 * Runs on the UI thread once the app list is ready and turns the flat parsed process list into a
 * grouped, display-ready list. First it attaches icon path, label and system flag from the app
 * list controller to each process. It then sorts by package name so processes of one package are
 * adjacent, and inserts a summary entry before every run of two or more. Loaded entries go into
 * visibleItems, which is sorted by PSS, largest first, with a header placeholder at index 0.
 */
package c.c.a.w3.meminfo;

import app.common.text.util.ShellUtils;

import java.io.File;
import java.util.Collections;

public final class GroupProcessor implements Runnable {
    public final MemInfoFragment fragment;
    public GroupProcessor(MemInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        String labelLine;
        for (ProcessInfo process : fragment.processes) {
            process.iconPath = ShellUtils.appendToString(new StringBuilder().append(fragment.appList.controller.iconDir).append("/"), process.packageName, ".png");
            process.iconExists = new File(process.iconPath).exists();
            labelLine = fragment.appList.controller.labels.get(process.packageName);
            if (labelLine != null) {
                try {
                    // The label line has the form "<boolean> <label>", e.g. "true Settings" gives
                    // isSystem true and label "Settings". A line without a space throws and is
                    // skipped, leaving loaded false, so that process is never listed.
                    process.isSystem = Boolean.parseBoolean(labelLine.split(" ", 2)[0]);
                    process.label = labelLine.split(" ", 2)[1];
                    process.loaded = true;
                } catch (Exception e) {
                }
            } else {
                process.label = process.packageName;
            }
        }
        Collections.sort(fragment.processes, NameComparator.INSTANCE);
        int next;
        // Each pass jumps past a whole run. For a run at indices 4..6, next stops at 7, the first
        // non-matching index; the group entry is then inserted at 4, the members shift to 5..7,
        // and i becomes 8, the next unseen entry.
        for (int i = 0; i < fragment.processes.size() - 1; i = next + 1) {
            ProcessInfo first = fragment.processes.get(i);
            if (fragment.processes.get(i + 1).packageName.equals(first.packageName)) {
                // Members are flagged grouped, which keeps them out of visibleItems here and hides
                // their stop button in the adapter.
                fragment.processes.get(i).grouped = true;
                // The copy starts with the first member's pss and the default count of 1, so the
                // loop adds only the later members, e.g. members of 100, 50 and 30 give count 3
                // and pss 180.
                ProcessInfo group = new ProcessInfo(first);
                group.displayName = first.packageName;
                // position lets toggleGroup find the members at position+1..position+count in
                // processes; later insertions happen only at higher indices, so the value stays
                // correct.
                group.position = i;
                int j = 1;
                while (true) {
                    next = i + j;
                    if (!fragment.processes.get(next).packageName.equals(first.packageName)) {
                        break;
                    }
                    fragment.processes.get(next).grouped = true;
                    group.count++;
                    group.pss += fragment.processes.get(next).pss;
                    if (next >= fragment.processes.size() - 1) {
                        break;
                    }
                    j++;
                }
                group.pssText = ProcessInfo.formatSize(group.pss);
                fragment.processes.add(i, group);
            } else {
                next = i;
            }
            ProcessInfo pi = fragment.processes.get(i);
            if (pi.loaded) {
                fragment.visibleItems.add(pi);
            }
        }
        // the loop stops before the last entry, so it is checked here
        int lastIndex = fragment.processes.size() - 1;
        if (lastIndex >= 0) {
            ProcessInfo last = fragment.processes.get(lastIndex);
            // A run member ending the list was already covered by its group entry, so it is not
            // listed twice.
            if (!last.grouped && last.loaded) {
                fragment.visibleItems.add(last);
            }
        }
        Collections.sort(fragment.visibleItems, PssComparator.INSTANCE);
        // The empty entry is the header slot the adapter fills with RAM totals; it is added after
        // sorting so it stays first.
        fragment.visibleItems.add(0, new ProcessInfo());
        fragment.adapter.notifyDataSetChanged();
        fragment.refreshLayout.setRefreshing(false);
    }
}
