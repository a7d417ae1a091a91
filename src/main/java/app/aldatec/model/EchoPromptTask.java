/*
 * Runnable that hands an "echo " builder, the fragment's commandPrompt and its shell to
 * ShellUtils.appendAndRun.
 */
package app.aldatec.model;

import app.common.text.util.ShellUtils;

// 输出命令提示符任务
public final class EchoPromptTask implements Runnable {
    public final TerminalFragment fragment;
    @Override
    public final void run() {
        ShellUtils.appendAndRun(ShellUtils.newBuilder("echo "), fragment.commandPrompt, fragment.shell);
    }

    public EchoPromptTask(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
