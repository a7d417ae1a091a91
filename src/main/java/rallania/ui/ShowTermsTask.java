/*
 * Shows a dialog with the given HTML rendered through Html.fromHtml; the negative button only
 * closes it, and only the positive one runs AcceptPolicyListener for the activity.
 */
package rallania.ui;

import android.text.Html;

import com.lannezo.rallania.ConnectActivity;

public final class ShowTermsTask implements Runnable {
    public final ConnectActivity activity;

    public final String html;

    public ShowTermsTask(ConnectActivity activity, String html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public final void run() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setTitle("用户协议和隐私政策");
        builder.setMessage(Html.fromHtml(html));
        builder.setNegativeButton("不同意", null);
        builder.setPositiveButton("同意", new AcceptPolicyListener(activity));
        builder.show();
    }
}
