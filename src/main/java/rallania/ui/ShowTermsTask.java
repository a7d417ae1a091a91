package rallania.ui;

import android.text.Html;

import com.lannezo.rallania.ConnectActivity;

public final class ShowTermsTask implements Runnable {
    public final ConnectActivity activity;

    public final String html;

    public ShowTermsTask(ConnectActivity connectActivity, String str) {
        this.activity = connectActivity;
        this.html = str;
    }

    @Override
    public final void run() {
        ConnectActivity connectActivity = this.activity;
        String str = this.html;
        androidx.appcompat.app.AlertDialog.Builder aVar = new androidx.appcompat.app.AlertDialog.Builder(connectActivity);
        aVar.setTitle("用户协议和隐私政策");
        aVar.setMessage(Html.fromHtml(str));
        aVar.setNegativeButton("不同意", null);
        aVar.setPositiveButton("同意", new AcceptPolicyListener(connectActivity));
        aVar.show();
    }
}
