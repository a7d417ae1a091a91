package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockRunnable implements Runnable {
    public final UnlockActivity activity;
    public UnlockRunnable(UnlockActivity inst) {
        this.activity = inst;
    }
    @Override
    public final native void run();
}
