/*
 * Click handler that moves the terminal history one step back, toward the oldest command.
 */
package app.aldatec.model;

import android.view.View;

// 上一条历史命令按钮监听器
public final class PrevHistoryListener implements View.OnClickListener {
    public final TerminalFragment fragment;
    @Override
    public final void onClick(View view) {
        fragment.showHistory(true);
    }

    public PrevHistoryListener(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
