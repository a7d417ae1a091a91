/*
 * Click handler for the send button. It takes the same submitCommand path as the Enter key
 * listener.
 */
package app.aldatec.model;

import android.view.View;

// 终端输入框发送按钮监听器
public final class SendButtonListener implements View.OnClickListener {
    public final TerminalFragment fragment;
    @Override
    public final void onClick(View view) {
        fragment.submitCommand();
    }

    public SendButtonListener(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
