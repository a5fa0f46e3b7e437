/*
 * Builds a TLS SSLContext once in the constructor from the caller's key managers, trust managers
 * and random source. Every SSLSocketFactory method then passes its arguments unchanged to that
 * context's socket factory. No cipher suites or protocols are changed here, so every socket
 * setting comes from the context.
 */
package fi.dallatra.weelo.comm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * An SSLSocketFactory over a TLS context built from the given key and trust managers.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * Set once in the constructor; the object holds no other state.
     */
    private final SSLSocketFactory factory;

    public SSLSocketFactoryEx(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws NoSuchAlgorithmException, KeyManagementException {
        // The platform's providers resolve "TLS"; if none supports it, NoSuchAlgorithmException
        // reaches the caller.
        SSLContext context = SSLContext.getInstance("TLS");
        // Under the JSSE contract, a null km, tm or random makes init use the installed defaults;
        // a failing init throws KeyManagementException.
        context.init(km, tm, random);
        factory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over a socket that is already connected; autoClose decides whether closing
        // the TLS socket also closes s.
        return factory.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return factory.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return factory.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return factory.createSocket(address, port, localAddress, localPort);
    }
}
