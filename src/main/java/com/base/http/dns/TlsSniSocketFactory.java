/*
 * Wraps the platform's default SSL socket factory. Only the createSocket that layers TLS over an
 * existing plain socket changes anything; the other four createSocket methods and both
 * cipher-suite lists pass straight to the default. Each instance reads the headers of the one
 * connection it was built with, so it is made per connection.
 */
package com.base.http.dns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * For a https URL whose host was rewritten to an IP: the TLS handshake names the original host,
 * kept in the connection's "host" header, so the server picks and the verifier checks its certificate.
 */
public class TlsSniSocketFactory extends SSLSocketFactory {
    private final HttpsURLConnection mConnection;
    /**
     * Captured when the instance is constructed, so later changes to the default factory do not
     * reach this instance.
     */
    private final SSLSocketFactory mDefault = HttpsURLConnection.getDefaultSSLSocketFactory( );

    public TlsSniSocketFactory(HttpsURLConnection connection) {
        mConnection = connection;
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port, boolean autoClose) throws IOException {
        // A null result means no host header was set, so the host the socket layer passed in is
        // used instead.
        String peerHost = mConnection.getRequestProperty("host");
        if (peerHost == null) {
            peerHost = host;
        }
        SSLSocket socket = (SSLSocket) mDefault.createSocket(plainSocket, peerHost, port, autoClose);
        SSLParameters parameters = socket.getSSLParameters( );
        // Replaces whatever server names the default factory set, so the handshake carries exactly
        // one SNI entry: peerHost.
        parameters.setServerNames(Collections.<SNIServerName>singletonList(new SNIHostName(peerHost)));
        // getSSLParameters returns a copy, so the new server name takes effect only once the
        // parameters are set back on the socket.
        socket.setSSLParameters(parameters);
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return mDefault.getDefaultCipherSuites( );
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return mDefault.getSupportedCipherSuites( );
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Not layered over a plain socket, so there is no SNI override here and the default
        // factory's behavior applies as is.
        return mDefault.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return mDefault.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return mDefault.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return mDefault.createSocket(address, port, localAddress, localPort);
    }
}
