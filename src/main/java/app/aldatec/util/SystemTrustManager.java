package app.aldatec.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Delegates all checks to the platform's default X509 trust manager, which is looked up again on
 * every call.
 */
public final class SystemTrustManager implements X509TrustManager {
    // the platform's default trust manager, backed by the system certificate store
    private static X509TrustManager platform() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // This is reached only when the factory returns no X509 manager.
        throw new CertificateException("No X509TrustManager available");
    }

    /**
     * If no platform manager is available, an empty issuer list is returned instead of an
     * exception.
     */
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platform().getAcceptedIssuers();
        } catch (CertificateException e) {
            return new X509Certificate[0];
        }
    }

    public final void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // Exceptions from the lookup and from the check itself both reach the caller, so an
        // untrusted chain is rejected.
        platform().checkClientTrusted(certs, authType);
    }

    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platform().checkServerTrusted(certs, authType);
    }
}
