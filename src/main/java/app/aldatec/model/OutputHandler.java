/*
 * Receives shell output chunks on a Handler and moves them from outputBuffer into the terminal
 * view in one of three phases: the first chunk after connecting, the prompt-echo phase while
 * sessionActive, and normal command output. In the normal phase the text before the prompt marker
 * is shown plainly, and the prompt after it is redrawn as a colored user prompt. Every message
 * ends by posting a scroll to the bottom.
 */
package app.aldatec.model;

import android.os.Handler;
import android.os.Message;

public final class OutputHandler implements Handler.Callback {
    public final TerminalFragment host;

    public OutputHandler(TerminalFragment host) { this.host = host; }

    @Override
    public boolean handleMessage(Message message) {
        final String chunk = (String) message.obj;
        host.outputBuffer.append(chunk);
        
        if (host.connecting) {
            host.connecting = false;
            host.sessionActive = true;
            // The first output only opens the session: an empty line is written and EchoPromptTask
            // runs one second later, while the chunk stays in outputBuffer.
            host.shell.write("");
            new Handler().postDelayed(new EchoPromptTask(host), 1000L);
        }
        else if (host.sessionActive) {
            if (host.promptSeen) {
                host.outputView.append(host.outputBuffer.toString());
                host.outputBuffer.delete(0, host.outputBuffer.length());
            }
            
            // Until the prompt is seen, the buffer keeps growing; once it holds the marker, only
            // the text after the last marker is shown.
            if (!host.promptSeen && host.outputBuffer.toString().contains(host.commandPrompt)) {
                String[] parts = host.outputBuffer.toString().split(host.commandPrompt);
                host.outputView.append(parts[parts.length - 1].trim() + " ");
                host.promptSeen = true;
                host.outputBuffer.delete(0, host.outputBuffer.length());
            }
        }
        else {
            if (message.what == 2) {
                String error = host.outputBuffer.toString();
                host.outputView.append(host.colorize(error, 2));
            }
            else if (host.outputBuffer.toString().contains(host.commandPrompt)) {
                String[] parts = host.outputBuffer.toString().split(host.commandPrompt);
                host.outputView.append(parts[0]);
                
                // Drops the last character and a leading "0|": "0|root@box " becomes "root@box",
                // so identity is "root" and " # " is used.
                String raw = parts[1].substring(0, parts[1].length() - 1).replaceFirst("^0\\|", "");
                String identity = raw.split("@")[0];
                String dollar = identity.contains("root") ? " # " : " $ ";
                
                // The prompt user matches this app's own id: start the shell again
                boolean isAppId = identity.contains(String.valueOf(host.getActivity().getApplicationInfo().uid - 10000));
                if (isAppId) {
                    if (host.shell != null) host.shell.close();
                    host.outputView.setText("");
                    host.startShell();
                }
                else {
                    host.outputView.append(host.colorize(raw + dollar, 0));
                }
            }
            else {
                host.outputView.append(host.outputBuffer.toString());
            }
            host.outputBuffer.delete(0, host.outputBuffer.length());
        }
        
        host.scrollView.post(new ScrollToBottomTask(host));
        return false;
    }
}
