package app.aldatec.util;

import android.content.Context;

import javax.crypto.Cipher;

/**
 * Holds native entry points. The constructor ignores its argument.
 */
public class NativeBridge {
    public Cipher cipher;

    public native void b(Context ctx);

    public native String a(String value);

    public NativeBridge(int pid) {
    }
}
