package app.aldatec.model;

import android.view.View;

// 滚动到底部任务
public class ScrollToBottomTask implements Runnable {
    public final TerminalFragment fragment;

    @Override
    public void run() {
        // Scrolls to the end of the output; the input then gets focus again for the next
        // command.
        this.fragment.scrollView.fullScroll(View.FOCUS_DOWN);
        this.fragment.inputView.requestFocus();
    }

    public ScrollToBottomTask(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
