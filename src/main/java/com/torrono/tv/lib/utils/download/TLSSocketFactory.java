/*
 * Every createSocket overload hands its arguments unchanged to the wrapped factory and passes the
 * socket it gets back through enableTLS, so all sockets from this factory are treated alike. The
 * cipher-suite queries go straight to the delegate without change. The delegate is set once in the
 * constructor and kept for the factory's life.
 */
package com.torrono.tv.lib.utils.download;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps a socket factory and enables TLSv1.2 on every socket it creates, for older systems where
 * it is supported but not enabled by default. The protocols already enabled stay enabled.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    /**
     * Must match the strings from getEnabledProtocols and getSupportedProtocols exactly, since
     * contains compares with equals.
     */
    private static final String TLS_V12 = "TLSv1.2";

    private final SSLSocketFactory mDelegate;

    public TLSSocketFactory(SSLSocketFactory delegate) {
        mDelegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDelegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDelegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTLS(mDelegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLS(mDelegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(mDelegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(mDelegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(mDelegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Adds TLSv1.2 to the enabled protocols when the socket supports it and it is not yet enabled.
     */
    private Socket enableTLS(Socket socket) {
        // Any socket that is not an SSLSocket is returned as it came.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because Arrays.asList gives a fixed-size list, on which add
            // would throw.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            if (!enabled.contains(TLS_V12)
                    && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                enabled.add(TLS_V12);
                // Example: enabled {TLSv1, TLSv1.1} with TLSv1.2 supported becomes {TLSv1,
                // TLSv1.1, TLSv1.2}. The earlier order is kept and the new protocol is appended.
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }
}
