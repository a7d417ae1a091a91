package app.aldatec.model;

// 滚动到底部任务
public class ScrollToBottomTask implements Runnable {
    public final TerminalFragment f;

    @Override
    public void run() {
        // 130 is View.FOCUS_DOWN, passed as the scroll direction; the input then gets focus again for the next
        // command.
        this.f.scrollView.fullScroll(130);
        this.f.inputView.requestFocus();
    }

    public ScrollToBottomTask(TerminalFragment f) {
        this.f = f;
    }
}
