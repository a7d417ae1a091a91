/*
 * While activity.locked is true, a click opens a fixed payment web address with an ACTION_VIEW
 * intent; once unlocked, clicks do nothing.
 */
package rallania.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lannezo.rallania.UnlockActivity;

/**
 * 点击解锁按钮->开始付款
 */
public final class PayClickListener implements View.OnClickListener {

    public final UnlockActivity activity;

    public PayClickListener(UnlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.locked) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://shop.example/pro/10/pay"));
            activity.startActivity(intent);
        }
    }

}
