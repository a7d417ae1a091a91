/*
 * Assembles shell output that arrives in pieces as handler messages, appending each to the
 * activity's logBuffer until a marker appears, then clearing the buffer so the next reply starts
 * fresh.
 */
package rallania.ui;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.lannezo.rallania.FastbootActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FastbootMessageHandler implements Handler.Callback {
    public final FastbootActivity activity;
    public FastbootMessageHandler(FastbootActivity activity) {
        this.activity = activity;
    }

    /**
     * Collects the shell output until an end marker: the serial query's marker fills the serial,
     * a command's marker writes its output to the log and, while the output window is open, there.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        activity.logBuffer.append((String) msg.obj);
        String output = activity.logBuffer.toString();
        if (output.contains(activity.serialMarker)) {
            // Example: a buffer holding "serialno: ABC123" plus the serial marker sets infoText to
            // ABC123; without a match the text is emptied.
            Matcher matcher = Pattern.compile("serialno:\\s*(\\S+)").matcher(output);
            activity.infoText.setText(matcher.find() ? matcher.group(1) : "");
            activity.logBuffer.setLength(0);
        } else if (output.contains(activity.endMarker)) {
            SpannableString text = activity.formatLine(output.replace(activity.endMarker, "").trim() + "\n\n", 1);
            activity.logText.append(text);
            // showingOutput is one-shot: only the first finished command after it was set is
            // copied to the output window, and that copy also hides the progress bar and error
            // text when they exist.
            if (activity.showingOutput) {
                activity.showingOutput = false;
                activity.outputText.append(text);
                if (activity.progressBar != null) activity.progressBar.setVisibility(View.GONE);
                if (activity.errorText != null) activity.errorText.setVisibility(View.GONE);
            }
            activity.logBuffer.setLength(0);
            // The scroll is posted to the content view, so it runs after this message has been
            // handled.
            activity.contentView.post(new ScrollDownTask(activity, (NestedScrollView) activity.contentView));
        }
        // Returning false lets the Handler's own handleMessage see the message as well.
        return false;
    }

}
