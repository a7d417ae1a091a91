package app.aldatec.model;

import rallania.ui.ShellThread;
import app.common.text.util.ShellUtils;

// 输出命令提示符任务
public final class EchoPromptTask implements Runnable {
    public final TerminalFragment fragment;
    @Override
    public final void run() {
        TerminalFragment terminal = this.fragment;
        ShellThread shell = terminal.shell;
        // Echoes only the marker, with no status or path.
        ShellUtils.appendAndRun(ShellUtils.newBuilder("echo "), terminal.commandPrompt, shell);
    }

    public EchoPromptTask(TerminalFragment fragment) {
        this.fragment = fragment;
    }
}
