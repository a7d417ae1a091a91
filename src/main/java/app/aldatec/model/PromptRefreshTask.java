/*
 * Runnable posted a second after "exit" is sent. It sends an echo of commandPrompt with exit
 * status, user, build product and current directory, so a fresh prompt line is printed.
 */
package app.aldatec.model;

import app.common.text.util.ShellUtils;

import java.util.Objects;

// 刷新命令提示符任务
public final class PromptRefreshTask implements Runnable {
    public final TerminalFragment fragment;
    @Override
    public final void run() {
        Objects.requireNonNull(fragment);
        String command = ShellUtils.appendToString(new StringBuilder().append("echo '"), fragment.commandPrompt, "'$?'|'$(whoami)@$(getprop ro.build.product):$(pwd)");
        fragment.shell.send(command);
    }
    public PromptRefreshTask(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
