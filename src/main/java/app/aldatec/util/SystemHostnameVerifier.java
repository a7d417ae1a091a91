package app.aldatec.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Rejects a null hostname or session itself, and passes everything else to the platform's default
 * verifier.
 */
public final class SystemHostnameVerifier implements HostnameVerifier {
    // captured before INSTANCE exists so it can never point back at this class
    private static final HostnameVerifier PLATFORM = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final SystemHostnameVerifier INSTANCE = new SystemHostnameVerifier();

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        if (hostname == null || session == null) {
            return false;
        }
        return PLATFORM.verify(hostname, session);
    }
}
