/*
 * Click handler that moves the terminal history one step forward, toward the newest entry and then
 * an empty input.
 */
package app.aldatec.model;

import android.view.View;

// 下一条历史命令按钮监听器
public final class NextHistoryListener implements View.OnClickListener {
    public final TerminalFragment fragment;
    @Override
    public final void onClick(View view) {
        fragment.showHistory(false);
    }

    public NextHistoryListener(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
