/*
 * Acts as an authentication watchdog: it blocks its thread for five seconds, then, unless the
 * activity's state is 1, posts a failure toast to the UI thread and sends message 2 to the
 * activity's handler.
 */
package rallania.ui;

import com.lannezo.rallania.ConnectActivity;

public class AuthTimeoutRunnable implements Runnable {
    public final ConnectActivity activity;

    public AuthTimeoutRunnable(ConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(5000); // 认证超时时间
        } catch (InterruptedException e) {
            // An interrupt only ends the wait early; the state is still checked.
            e.printStackTrace();
        }
        // 认证超时
        if (activity.state != 1) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    app.settings.ui.Helpers.showToast(activity, "连接认证失败");
                }
            });
            activity.handler.sendEmptyMessage(2);
        }
    }
}
