package rallania.ui;

import android.text.Html;

import androidx.appcompat.app.AlertController;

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
        AlertController.b bVar = aVar.a;
        bVar.d = "用户协议和隐私政策";
        bVar.f = Html.fromHtml(str);
        bVar.i = "";
        bVar.j = null;
        bVar.g = "";
        bVar.h = new AcceptPolicyListener(connectActivity);
        aVar.show();
    }
}
