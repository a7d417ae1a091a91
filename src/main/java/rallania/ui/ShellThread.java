package rallania.ui;

import android.content.Context;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShellThread extends Thread {
    public DataOutputStream stdin;
    public DataInputStream stdout;
    public DataInputStream stderr;
    public Process process;
    public Context context;
    public ArrayList<Byte> pendingBytes = new ArrayList<>();
    public boolean stopping = false;
    public boolean ready = false;
    public Handler handler = new Handler();

    public native void init();

    public ShellThread(Context context, boolean bool) {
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
        if (bool) init();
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

    public final native void flush();

    public native void close();

    public native void execute(String command);

    public native void halt();

    @Override
    public native void run();
}
