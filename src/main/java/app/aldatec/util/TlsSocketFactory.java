package app.aldatec.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegates socket creation and limits every SSL socket it returns to TLSv1.1 and TLSv1.2.
 */
public class TlsSocketFactory extends SSLSocketFactory {
    public static final String[] PROTOCOLS = { "TLSv1.1", "TLSv1.2" };
    public final SSLSocketFactory delegate;

    public final Socket applyProtocols(Socket socket) {
        // Sockets that are not SSL sockets are returned unchanged.
        if(socket instanceof  SSLSocket) {
            ((SSLSocket)socket).setEnabledProtocols(PROTOCOLS);
        }

        return socket;
    }

    public TlsSocketFactory(SSLSocketFactory original) {
        this.delegate = original;
    }

    public String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    public Socket createSocket(String str, int p) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(str, p));
    }

    public Socket createSocket(String str, int p, InetAddress addr, int localPort) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(str, p, addr, localPort));
    }

    public Socket createSocket(InetAddress addr, int p) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(addr, p));
    }

    public Socket createSocket(InetAddress addr, int p, InetAddress localAddr, int localPort) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(addr, p, localAddr, localPort));
    }

    /**
     * This wraps an existing socket. When autoClose is true, closing the result also closes that
     * socket.
     */
    public Socket createSocket(Socket socket, String str, int port, boolean autoClose) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(socket, str, port, autoClose));
    }

    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }
}
