package app.aldatec.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * TimerTask that focuses a view and shows the soft keyboard. Running it after a delay gives the
 * view time to be attached.
 */
public final class ShowKeyboardTask extends TimerTask {
    public final Context context;
    public final View view;

    public ShowKeyboardTask(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void run() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public final void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                // The view must be focusable and hold focus before showSoftInput can open the
                // keyboard for it.
                view.requestFocus();
                ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
            }
        });
    }
}
