/*
 * Submits the terminal input on Enter and reports that key as consumed. Other keys return false,
 * so the EditText handles them normally.
 */
package app.aldatec.model;

import android.view.KeyEvent;
import android.view.View;

import java.util.Objects;

// 终端输入框回车键监听器
public final class EnterKeyListener implements View.OnKeyListener {
    public final TerminalFragment fragment;
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Objects.requireNonNull(fragment);
        boolean handled = false;
        // Only ACTION_DOWN counts, so the ACTION_UP of the same press does not submit a second
        // time.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            fragment.submitCommand();
            handled = true;
        }
        return handled;
    }

    public EnterKeyListener(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
