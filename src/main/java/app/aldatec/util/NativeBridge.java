package app.aldatec.util;

import android.content.Context;

import javax.crypto.Cipher;

/**
 * Holds native entry points. The constructor ignores its argument.
 */
public class NativeBridge {
    public Cipher cipher;

    public native void b(Context ctx);

    /** Hands back what it was given: the hidden text is not decoded here. */
    public String decode(String value) {
        return value;
    }

    public NativeBridge(int pid) {
    }
}
