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

    public Socket createSocket(String host, int port) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port));
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(host, port));
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * This wraps an existing socket. When autoClose is true, closing the result also closes that
     * socket.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.applyProtocols(this.delegate.createSocket(socket, host, port, autoClose));
    }

    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }
}
