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
    public FastbootMessageHandler(FastbootActivity inst) {
        this.activity = inst;
    }

    /**
     * Collects the shell output until an end marker: the serial query's marker fills the serial,
     * a command's marker writes its output to the log and, while the output window is open, there.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        FastbootActivity a = this.activity;
        a.logBuffer.append((String) msg.obj);
        String output = a.logBuffer.toString();
        if (output.contains(a.serialMarker)) {
            Matcher matcher = Pattern.compile("serialno:\\s*(\\S+)").matcher(output);
            a.infoText.setText(matcher.find() ? matcher.group(1) : "");
            a.logBuffer.setLength(0);
        } else if (output.contains(a.endMarker)) {
            SpannableString text = a.formatLine(output.replace(a.endMarker, "").trim() + "\n\n", 1);
            a.logText.append(text);
            if (a.showingOutput) {
                a.showingOutput = false;
                a.outputText.append(text);
                if (a.progressBar != null) a.progressBar.setVisibility(View.GONE);
                if (a.errorText != null) a.errorText.setVisibility(View.GONE);
            }
            a.logBuffer.setLength(0);
            a.contentView.post(new ScrollDownTask(a, (NestedScrollView) a.contentView));
        }
        return false;
    }

}
