/*
 * An SSLSocket that exists before the real TLS socket does, forwarding each call to the one set by
 * attachSslSocket. Before attachment, I/O, setters and TLS calls throw. They raise SocketException
 * where the method declares a checked exception and IllegalStateException where it does not.
 * Status queries answer as an unconnected socket does: false, -1, 0 or null. getLocalAddress and
 * most option getters fall back to the base Socket. close before attachment does nothing.
 */
package t3.utils.connman.sslsocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * An SSLSocket that hands every call to an attached SSLSocket.
 */
class DelegatingSocket extends SSLSocket {

    /**
     * Null until attachSslSocket is called; every forwarding method checks it first.
     */
    private SSLSocket delegate;

    DelegatingSocket() {
    }

    /**
     * Replaces any earlier delegate and does not close it.
     */
    public void attachSslSocket(SSLSocket socket) {
        this.delegate = socket;
    }

    /**
     * Used by methods that declare IOException or SocketException, so an unattached call fails as
     * an ordinary socket error.
     */
    private SSLSocket delegate() throws SocketException {
        if (delegate == null) {
            throw new SocketException("Socket is not connected");
        }
        return delegate;
    }

    /**
     * Used by methods without a checked exception, where an unchecked exception is the only way to
     * fail.
     */
    private SSLSocket attached() {
        if (delegate == null) {
            throw new IllegalStateException("Socket is not connected");
        }
        return delegate;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return delegate().getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate().getOutputStream();
    }

    @Override
    public synchronized void close() throws IOException {
        // Closing before attachment does nothing, and isClosed still reports false afterwards.
        if (delegate != null) {
            delegate.close();
        }
    }

    @Override
    public boolean isClosed() {
        // False before attachment, even after close.
        return delegate != null && delegate.isClosed();
    }

    @Override
    public boolean isBound() {
        return delegate != null && delegate.isBound();
    }

    @Override
    public InetAddress getLocalAddress() {
        // Before attachment the base Socket answers, which for an unbound socket is the wildcard
        // address.
        return delegate == null ? super.getLocalAddress() : delegate.getLocalAddress();
    }

    @Override
    public int getLocalPort() {
        // -1 is what Socket reports for an unbound socket.
        return delegate == null ? -1 : delegate.getLocalPort();
    }

    @Override
    public InetAddress getInetAddress() {
        return delegate == null ? null : delegate.getInetAddress();
    }

    @Override
    public int getPort() {
        // 0 is what Socket reports for an unconnected socket.
        return delegate == null ? 0 : delegate.getPort();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return delegate == null ? null : delegate.getRemoteSocketAddress();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return delegate == null ? null : delegate.getLocalSocketAddress();
    }

    @Override
    public void bind(SocketAddress bindpoint) throws IOException {
        // Binding before attachment throws SocketException.
        delegate().bind(bindpoint);
    }

    @Override
    public void shutdownInput() throws IOException {
        delegate().shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        delegate().shutdownOutput();
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        delegate().setTcpNoDelay(on);
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        // Before attachment this and the other option getters answer from the base Socket instead
        // of throwing.
        return delegate == null ? super.getTcpNoDelay() : delegate.getTcpNoDelay();
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        delegate().setSoLinger(on, linger);
    }

    @Override
    public int getSoLinger() throws SocketException {
        return delegate == null ? super.getSoLinger() : delegate.getSoLinger();
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        delegate().setOOBInline(on);
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return delegate == null ? super.getOOBInline() : delegate.getOOBInline();
    }

    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        // Setting any option before attachment throws, so options must be set after
        // attachSslSocket.
        delegate().setSoTimeout(timeout);
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        // Unlike the other option getters, this one throws before attachment instead of falling
        // back.
        return delegate().getSoTimeout();
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        delegate().setSendBufferSize(size);
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return delegate == null ? super.getSendBufferSize() : delegate.getSendBufferSize();
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        delegate().setReceiveBufferSize(size);
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        return delegate == null ? super.getReceiveBufferSize() : delegate.getReceiveBufferSize();
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        delegate().setKeepAlive(on);
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return delegate == null ? super.getKeepAlive() : delegate.getKeepAlive();
    }

    @Override
    public void setTrafficClass(int tc) throws SocketException {
        delegate().setTrafficClass(tc);
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return delegate == null ? super.getTrafficClass() : delegate.getTrafficClass();
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        delegate().setReuseAddress(on);
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return delegate == null ? super.getReuseAddress() : delegate.getReuseAddress();
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        // No checked exception is declared, so an unattached call throws IllegalStateException.
        attached().setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public SSLParameters getSSLParameters() {
        // TLS parameters, suites, protocols, session and listeners all need the delegate; none has
        // a fallback.
        return attached().getSSLParameters();
    }

    @Override
    public void setSSLParameters(SSLParameters params) {
        attached().setSSLParameters(params);
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return attached().getSupportedCipherSuites();
    }

    @Override
    public String[] getEnabledCipherSuites() {
        return attached().getEnabledCipherSuites();
    }

    @Override
    public void setEnabledCipherSuites(String[] suites) {
        attached().setEnabledCipherSuites(suites);
    }

    @Override
    public String[] getSupportedProtocols() {
        return attached().getSupportedProtocols();
    }

    @Override
    public String[] getEnabledProtocols() {
        return attached().getEnabledProtocols();
    }

    @Override
    public void setEnabledProtocols(String[] protocols) {
        attached().setEnabledProtocols(protocols);
    }

    @Override
    public SSLSession getSession() {
        return attached().getSession();
    }

    @Override
    public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
        attached().addHandshakeCompletedListener(listener);
    }

    @Override
    public void removeHandshakeCompletedListener(HandshakeCompletedListener listener) {
        attached().removeHandshakeCompletedListener(listener);
    }

    @Override
    public void startHandshake() throws IOException {
        // Declares IOException, hence the SocketException path when nothing is attached.
        delegate().startHandshake();
    }

    @Override
    public void setUseClientMode(boolean mode) {
        // Client or server mode cannot be chosen before attachment; this throws
        // IllegalStateException.
        attached().setUseClientMode(mode);
    }

    @Override
    public boolean getUseClientMode() {
        return attached().getUseClientMode();
    }

    @Override
    public void setNeedClientAuth(boolean need) {
        attached().setNeedClientAuth(need);
    }

    @Override
    public boolean getNeedClientAuth() {
        return attached().getNeedClientAuth();
    }

    @Override
    public void setWantClientAuth(boolean want) {
        attached().setWantClientAuth(want);
    }

    @Override
    public boolean getWantClientAuth() {
        return attached().getWantClientAuth();
    }

    @Override
    public void setEnableSessionCreation(boolean flag) {
        attached().setEnableSessionCreation(flag);
    }

    @Override
    public boolean getEnableSessionCreation() {
        return attached().getEnableSessionCreation();
    }

    @Override
    public String toString() {
        // Shows "DelegatingSocket[null]" before attachment.
        return "DelegatingSocket[" + delegate + "]";
    }
}
