/*
 * Receives shell output chunks and appends them to the fragment's shared outputBuffer, acting only
 * once a reply is complete, as shown by the marker echoed after it. For a dump it rebuilds
 * processes and the RAM totals, clears the buffer and starts WaitReadyTask. For a force stop it
 * checks the echoed exit status and either drops the stopped row or shows the command's output in
 * a dialog. Returning false lets the Handler run its own handleMessage as well.
 */
package c.c.a.w3.meminfo;

import android.os.Handler;
import android.os.Message;

import app.aldatec.ui.CheckDialog;
import app.common.text.util.ShellUtils;

import com.lannezo.rallania.R;

public final class MemInfoHandler implements Handler.Callback {
    public final MemInfoFragment fragment;
    public MemInfoHandler(MemInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        fragment.outputBuffer.append((String) message.obj);
        if (fragment.outputBuffer.toString().contains(fragment.dumpMarker)) {
            fragment.processes.clear();
            fragment.visibleItems.clear();
            fragment.adapter.notifyDataSetChanged();
            // Splitting on lines that begin "Total " divides the dump into sections. Inside the
            // "PSS by process" section, lines such as "12,345K: app.x:svc (pid 123)" match the
            // pattern, which needs a colon and a parenthesised part.
            for (String section : fragment.outputBuffer.toString().split("\nTotal\\s")) {
                String[] lines = section.split("\n");
                if (section.contains("PSS by process")) {
                    for (String line : lines) {
                        if (line.trim().matches(".+:.+\\(.+\\)")) {
                            fragment.processes.add(new ProcessInfo(line.trim()));
                        }
                    }
                }
                if (section.contains("Free RAM")) {
                    // The split has removed the "Total " prefix, so the section starts "RAM:
                    // 3,800,000K ..."; field 1 stripped to its digits gives 3800000 kB.
                    if (lines[0].trim().matches("RAM:.+")) {
                        fragment.totalRam = Integer.parseInt(lines[0].split("\\s+")[1].replaceAll("\\D", ""));
                        fragment.totalRamText = ProcessInfo.formatSize(fragment.totalRam);
                    }
                    for (String line : lines) {
                        if (line.trim().contains("Free RAM")) {
                            // For "Free RAM: 1,200,000K ...", field 2 gives 1200000, so used RAM
                            // is 3800000 - 1200000 = 2600000 kB, shown as "2.48 GB".
                            fragment.freeRam = Integer.parseInt(line.trim().split("\\s+")[2].replaceAll("\\D", ""));
                            fragment.freeRamText = ProcessInfo.formatSize(fragment.freeRam);
                        }
                    }
                    fragment.usedRam = fragment.totalRam - fragment.freeRam;
                    fragment.usedRamText = ProcessInfo.formatSize(fragment.usedRam);
                }
            }
            StringBuilder buffer = fragment.outputBuffer;
            // Clearing the buffer stops the same dump from being parsed again, and stops its
            // marker from matching on the next message.
            buffer.delete(0, buffer.length());
            new Thread(new WaitReadyTask(fragment)).start();
        }
        if (fragment.outputBuffer.toString().contains(fragment.forceStopMarker)) {
            String output = fragment.outputBuffer.toString();
            // A zero exit status just ahead of the marker means the stop succeeded, so the
            // selected entry is removed from the shown list.
            if (ShellUtils.containsWithSuffix(ShellUtils.newBuilder("0"), fragment.forceStopMarker, output)) {
                fragment.visibleItems.remove(fragment.selectedProcess);
            } else {
                String detail = ShellUtils.replaceAllWithSuffix(ShellUtils.newBuilder("\\d*"), fragment.forceStopMarker, output, "");
                CheckDialog dialog = new CheckDialog(fragment.getActivity());
                dialog.setTitle(fragment.getString(R.string.c1));
                dialog.setMessage(detail);
                dialog.setNegativeButton(fragment.getString(R.string.eg));
                dialog.dialog.show();
            }
            StringBuilder buffer = fragment.outputBuffer;
            buffer.delete(0, buffer.length());
            // forceStop disabled refresh; turning it back on also allows group toggling again,
            // since toggleGroup checks this flag.
            fragment.refreshLayout.setEnabled(true);
            fragment.adapter.notifyDataSetChanged();
        }
        return false;
    }
}
