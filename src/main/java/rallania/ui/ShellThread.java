/*
 * Keeps one /system/bin/sh process and a thread that reads it. Commands go to stdin through
 * execute, and run turns stderr into Handler messages with what 2 and stdout into messages with
 * what 1. The thread starts inside the constructor, before the optional init writes its export
 * line. Reading stops when close or halt sets stopping, or once the process has exited and both
 * streams are drained.
 */
package rallania.ui;

import android.content.Context;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class ShellThread extends Thread {
    public DataOutputStream stdin;
    public DataInputStream stdout;
    public DataInputStream stderr;
    public Process process;
    public Context context;
    /**
     * run fills this and flush empties it.
     */
    public ArrayList<Byte> pendingBytes = new ArrayList<>();
    public boolean stopping = false;
    public boolean ready = false;
    /**
     * Created without a Looper argument, so messages are delivered on the thread that constructed
     * this object.
     */
    public Handler handler = new Handler();

    /** Lets the shell find adb and fastboot by name and gives adb a writable home for its keys. */
    public void init() {
        if (context != null) {
            execute("export HOME=" + context.getFilesDir().getAbsolutePath() + " PATH=$PATH:/usr/bin:/bin");
        }
    }

    /**
     * With runInit false the export line is skipped and the shell keeps its default HOME and PATH.
     */
    public ShellThread(Context context, boolean runInit) {
        this.context = context;
        try {
            // If exec fails the streams stay null; the thread still starts, and execute and run
            // catch the resulting NullPointerException.
            this.process = Runtime.getRuntime().exec("/system/bin/sh");
            this.stdin = new DataOutputStream(process.getOutputStream());
            this.stdout = new DataInputStream(process.getInputStream());
            this.stderr = new DataInputStream(process.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.start();
        if (runInit) init();
    }

    public ShellThread(Context context) {
        this.context = context;
        try {
            this.process = Runtime.getRuntime().exec("/system/bin/sh");
            this.stdin = new DataOutputStream(process.getOutputStream());
            this.stdout = new DataInputStream(process.getInputStream());
            this.stderr = new DataInputStream(process.getErrorStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.start();
        init();
    }

    /** Hands what stdout gave so far to the handler as one String, what = 1. */
    public final void flush() {
        if (pendingBytes.isEmpty()) return;
        byte[] bytes = new byte[pendingBytes.size()];
        // Example: the bytes o, k and a newline become the String "ok\n" in one message; the list
        // is cleared before sending, so no byte goes out twice.
        for (int i = 0; i < bytes.length; i++) bytes[i] = pendingBytes.get(i);
        pendingBytes.clear();
        handler.obtainMessage(1, new String(bytes, StandardCharsets.UTF_8)).sendToTarget();
    }

    public void close() {
        // stopping is set first so the reader loop stops even while exit is still being written;
        // halt then destroys the process.
        stopping = true;
        execute("exit");
        halt();
    }

    /** The one write of a command line; send, write, runCommand and exec are its other names. */
    public synchronized void execute(String command) {
        try {
            // synchronized keeps lines from separate callers whole; the newline is added here, so
            // callers pass a command without one.
            stdin.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            stdin.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void send(String command) {
        execute(command);
    }

    public void write(String command) {
        execute(command);
    }

    public void runCommand(String command) {
        execute(command);
    }

    public void exec(String command) {
        execute(command);
    }

    public void halt() {
        // Destroying the process ends the shell even if exit went unread; process is null when
        // exec failed.
        stopping = true;
        if (process != null) process.destroy();
    }

    /** Reads stderr as it comes (what 2), then stdout line by line, or what rests after a quiet moment (what 1): an error comes before the output that follows it. */
    @Override
    public void run() {
        try {
            while (!stopping) {
                boolean idle = true;
                int n = stderr.available();
                if (n > 0) {
                    idle = false;
                    byte[] bytes = new byte[n];
                    // read may return fewer bytes than available reported, so n is reset to the
                    // count actually read.
                    n = stderr.read(bytes);
                    handler.obtainMessage(2, new String(bytes, 0, n, StandardCharsets.UTF_8)).sendToTarget();
                }
                while (stdout.available() > 0) {
                    idle = false;
                    int b = stdout.read();
                    if (b < 0) break;
                    pendingBytes.add((byte) b);
                    // A complete line is sent as soon as its newline arrives; a partial line waits
                    // for an idle pass.
                    if (b == '\n') flush();
                }
                if (idle) {
                    flush();
                    // The loop leaves only once the process has ended and nothing is left to read,
                    // so final output is not lost; otherwise it waits 20 ms and polls again.
                    if (!process.isAlive() && stdout.available() == 0 && stderr.available() == 0) break;
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException | NullPointerException e) {
            e.printStackTrace();
        }
    }
}
