package rallania.ui;

import com.lannezo.rallania.UnlockActivity;

public final class UnlockTask implements Runnable {
    public final UnlockActivity activity;

    public UnlockTask(UnlockActivity unlockActivity) {
        this.activity = unlockActivity;
    }

    @Override
    public final native void run();
}
