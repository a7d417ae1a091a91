package app.rallania;

import android.content.Context;

import rallania.ui.ShellThread;

/** The connect screen's shell: a ShellThread that runs adb. */
public class AdbShell extends ShellThread {
    /**
     * Adds nothing to ShellThread; the context is passed straight through.
     */
    public AdbShell(Context context) {
        super(context);
    }
}
