/*
 * Tracks per-package progress from shell output. Chunks collect in buffer until a pullDoneMarker
 * appears; then each marker line refreshes the row at progress and advances it by one.
 * pendingIndex stays 0 until ShellOutputHandler sets it to the last list index, and reaching that
 * index ends the listing instead of moving the bar.
 */
package app.rallania.applist;

import android.os.Handler;
import android.os.Message;

import java.util.Objects;

public final class PackageProgressHandler implements Handler.Callback {
    public final ShellSession scanner;

    public PackageProgressHandler(ShellSession scanner) { this.scanner = scanner; }

    @Override
    public boolean handleMessage(Message message) {
        final String chunk = (String) message.obj;
        scanner.buffer.append(chunk);
        
        if (scanner.buffer.toString().contains(scanner.pullDoneMarker)) {
            String[] lines = scanner.buffer.toString().split("\n");
            
            for (String line : lines) {
                if (line.contains(scanner.pullDoneMarker)) {
                    Objects.requireNonNull(scanner.fragment.allApps.get(scanner.progress));
                    scanner.fragment.adapter.notifyItemChanged(scanner.progress);
                    
                    // Example: with 10 apps pendingIndex is 9, so markers 0 to 8 move the bar and
                    // the marker at progress 9 calls finishListing.
                    if (scanner.pendingIndex == 0 || scanner.progress != scanner.pendingIndex) {
                        scanner.fragment.loadingBar.setProgress(scanner.progress);
                    }
                    else {
                        scanner.finishListing();
                    }
                    scanner.progress++;
                }
            }
            scanner.buffer.delete(0, scanner.buffer.length());
        }
        return false;
    }
}
