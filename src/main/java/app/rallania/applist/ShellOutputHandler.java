/*
 * Parses the listing output of serverShell in two rounds. A first output ending in endToken
 * triggers startListing. The second round opens with a "====loading N packages====" header, which
 * sizes the loading bar, and then each JSON line becomes an app via addPackageFromJson. When
 * endToken arrives in the second round, pendingIndex is set so the listing finishes now or once
 * PackageProgressHandler catches up. Every chunk is also passed to onShellOutput.
 */
package app.rallania.applist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShellOutputHandler implements Handler.Callback {
    public final ShellSession scanner;

    public ShellOutputHandler(ShellSession scanner) { this.scanner = scanner; }

    @Override
    public boolean handleMessage(Message message) {
        // The page was left while the list was loading: nothing is left to update.
        if (scanner.fragment.getMainActivity() == null) return false;
        final String chunk = (String) message.obj;
        scanner.outputBuffer.append(chunk);
        
        // The header line tells how many packages will follow
        if (scanner.outputBuffer.toString().contains("====loading") && scanner.outputBuffer.toString().contains("packages====")) {
            scanner.listed = false;
            scanner.started = true;
            // For "====loading 42 packages====" the text after "====loading " is "42
            // packages====", whose first word, 42, becomes the bar maximum.
            int total = Integer.parseInt(scanner.outputBuffer.toString().split("====loading ")[1].split("\\s")[0]);
            scanner.fragment.progressBar.setVisibility(View.GONE);
            scanner.fragment.loadingBar.setVisibility(View.VISIBLE);
            scanner.fragment.loadingBar.setMax(total);
            scanner.fragment.loadingBar.setProgress(0);
            scanner.outputBuffer.delete(0, scanner.outputBuffer.length());
        }
        
        // Only what == 1 messages are parsed; lines that are not JSON, such as the endToken echo,
        // are logged by printStackTrace and skipped.
        if (scanner.started && message.what == 1) {
            String output = scanner.outputBuffer.toString();
            for (String line : output.split("\n")) {
                try {
                    scanner.addPackageFromJson(new JSONObject(line));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (scanner.outputBuffer.toString().contains(scanner.endToken)) {
                scanner.started = false;
                scanner.pendingIndex = scanner.fragment.allApps.size() - 1;
                // If progress has already reached the last index, no later marker would end the
                // listing, so it finishes here.
                if (scanner.progress >= scanner.pendingIndex) {
                    scanner.finishListing();
                }
            }
            scanner.outputBuffer.delete(0, scanner.outputBuffer.length());
        }
        else if (scanner.outputBuffer.toString().contains(scanner.endToken)) {
            scanner.startListing(scanner.serverShell);
            scanner.outputBuffer.delete(0, scanner.outputBuffer.length());
        }
        
        scanner.onShellOutput(scanner.outputBuffer);
        return false;
    }
}
