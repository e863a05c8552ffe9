/*
 * Forwards each overridden Socket operation to the Socket given at construction, so connecting,
 * binding, streams, addresses, state checks, shutdowns and options all act on that inner socket.
 * The wrapper's own inherited socket state is never opened by these methods, and isClosed or
 * isConnected report the inner socket's state. Any Socket method not overridden here runs Socket's
 * own code on this object instead. The synchronized methods lock the wrapper, not the inner
 * socket, so callers holding the wrapper's monitor do not block other holders of the inner socket.
 */
package t3.utils.connman.sslsocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * A socket that hands every call to the wrapped socket.
 */
class SocketWrapper extends Socket {

    /**
     * The socket that receives every forwarded call; it is final and set once. A null value is not
     * checked here and fails with NullPointerException at the first forwarded call.
     */
    private final Socket wrapped;

    /**
     * The implicit super() call creates an unconnected base Socket that the forwarded methods
     * never touch.
     */
    SocketWrapper(Socket wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void connect(SocketAddress endpoint) throws IOException {
        // No timeout is passed here, so the inner socket decides how long a connect may block; the
        // two-argument form below hands the timeout on unchanged.
        wrapped.connect(endpoint);
    }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        wrapped.connect(endpoint, timeout);
    }

    @Override
    public void bind(SocketAddress bindpoint) throws IOException {
        wrapped.bind(bindpoint);
    }

    @Override
    public synchronized void close() throws IOException {
        // Closing goes only to the inner socket; because isClosed also forwards, the wrapper
        // reports closed as soon as the inner socket does.
        wrapped.close();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The streams belong to the inner socket, so closing one of them has the effect that
        // closing it on the inner socket has.
        return wrapped.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return wrapped.getOutputStream();
    }

    @Override
    public InetAddress getInetAddress() {
        return wrapped.getInetAddress();
    }

    @Override
    public InetAddress getLocalAddress() {
        return wrapped.getLocalAddress();
    }

    @Override
    public int getPort() {
        return wrapped.getPort();
    }

    @Override
    public int getLocalPort() {
        return wrapped.getLocalPort();
    }

    @Override
    public SocketAddress getRemoteSocketAddress() {
        return wrapped.getRemoteSocketAddress();
    }

    @Override
    public SocketAddress getLocalSocketAddress() {
        return wrapped.getLocalSocketAddress();
    }

    @Override
    public boolean isConnected() {
        return wrapped.isConnected();
    }

    @Override
    public boolean isBound() {
        return wrapped.isBound();
    }

    @Override
    public boolean isClosed() {
        return wrapped.isClosed();
    }

    @Override
    public boolean isInputShutdown() {
        return wrapped.isInputShutdown();
    }

    @Override
    public boolean isOutputShutdown() {
        return wrapped.isOutputShutdown();
    }

    @Override
    public void shutdownInput() throws IOException {
        wrapped.shutdownInput();
    }

    @Override
    public void shutdownOutput() throws IOException {
        wrapped.shutdownOutput();
    }

    @Override
    public void setTcpNoDelay(boolean on) throws SocketException {
        wrapped.setTcpNoDelay(on);
    }

    @Override
    public boolean getTcpNoDelay() throws SocketException {
        return wrapped.getTcpNoDelay();
    }

    @Override
    public void setSoLinger(boolean on, int linger) throws SocketException {
        wrapped.setSoLinger(on, linger);
    }

    @Override
    public int getSoLinger() throws SocketException {
        return wrapped.getSoLinger();
    }

    @Override
    public void setOOBInline(boolean on) throws SocketException {
        wrapped.setOOBInline(on);
    }

    /**
     * The synchronized modifier matches Socket's own declaration of this method; the lock taken is
     * this wrapper's.
     */
    @Override
    public synchronized void setSoTimeout(int timeout) throws SocketException {
        wrapped.setSoTimeout(timeout);
    }

    @Override
    public synchronized int getSoTimeout() throws SocketException {
        return wrapped.getSoTimeout();
    }

    @Override
    public synchronized void setSendBufferSize(int size) throws SocketException {
        wrapped.setSendBufferSize(size);
    }

    @Override
    public synchronized int getSendBufferSize() throws SocketException {
        return wrapped.getSendBufferSize();
    }

    @Override
    public synchronized void setReceiveBufferSize(int size) throws SocketException {
        wrapped.setReceiveBufferSize(size);
    }

    @Override
    public synchronized int getReceiveBufferSize() throws SocketException {
        return wrapped.getReceiveBufferSize();
    }

    @Override
    public void setKeepAlive(boolean on) throws SocketException {
        wrapped.setKeepAlive(on);
    }

    @Override
    public boolean getKeepAlive() throws SocketException {
        return wrapped.getKeepAlive();
    }

    @Override
    public void setTrafficClass(int tc) throws SocketException {
        wrapped.setTrafficClass(tc);
    }

    @Override
    public void setReuseAddress(boolean on) throws SocketException {
        wrapped.setReuseAddress(on);
    }

    @Override
    public boolean getReuseAddress() throws SocketException {
        return wrapped.getReuseAddress();
    }

    @Override
    public int getTrafficClass() throws SocketException {
        return wrapped.getTrafficClass();
    }

    @Override
    public boolean getOOBInline() throws SocketException {
        return wrapped.getOOBInline();
    }

    @Override
    public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
        wrapped.setPerformancePreferences(connectionTime, latency, bandwidth);
    }

    @Override
    public String toString() {
        // Produces the runtime class's simple name around the inner socket's text, e.g.
        // "SocketWrapper[" followed by the inner socket's toString and "]"; a subclass shows its
        // own name.
        return getClass().getSimpleName() + "[" + wrapped + "]";
    }
}
