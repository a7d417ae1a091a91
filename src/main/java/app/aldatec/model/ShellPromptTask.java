/*
 * Runnable posted a second after startShell. It clears connecting and, unless sessionActive is
 * set, asks the shell to echo commandPrompt with user, build product and current directory as the
 * first prompt.
 */
package app.aldatec.model;

import app.common.text.util.ShellUtils;

// 输出shell命令提示符任务
public final class ShellPromptTask implements Runnable {
    public final TerminalFragment fragment;
    @Override
    public final void run() {
        fragment.connecting = false;
        if (!fragment.sessionActive) {
            String command = ShellUtils.appendToString(ShellUtils.newBuilder("echo "), fragment.commandPrompt, "$(whoami)@$(getprop ro.build.product):$(pwd)");
            fragment.shell.send(command);
        }
    }

    public ShellPromptTask(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
