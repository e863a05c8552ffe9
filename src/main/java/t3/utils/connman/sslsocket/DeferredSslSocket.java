package t3.utils.connman.sslsocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.pmw.tinylog.Logger;

/**
 * SSLSocket that defers creation of SSL socket until TCP socket is connected.
 * 
 * Calling SSL methods on this socket while it is not connected will cause the calls 
 * to be delayed until connect() method is called.  Same works for certain socket options.
 * connect() method will actually create a SSLSocket and apply all parameters and options 
 * set (saved using wrapper lambdas) prior to the connect() call.
 */
public class DeferredSslSocket extends DelegatingSocket {
	
	/** The TCP socket factory. */
	private final SocketFactory socketFactory;
	
	/**
	 * SSL socket factory used to wrap the connected TCP socket.
	 */
	private final SSLSocketFactory sslSocketFactory;
	
	/**
	 * SSL socket parameters.
	 * 
	 * If not set, the SSL socket keeps the parameters given by the SSL socket factory.
	 */
	private final SSLParameters sslParameters;
	
	/**
	 * TLS/SSL-specific socket calls prior to socket connected.
	 */
	private final List<SocketSetter<SSLSocket>> sslSetters = 
			new ArrayList<SocketSetter<SSLSocket>>();
	
	/**
	 * TCP socket settings prior to socket connected.
	 */
	private final List<SocketSetter<Socket>> socketSetters = 
			new ArrayList<SocketSetter<Socket>>();
	
	/**
	 * Whether the TCP socket is wrapped into SSLSocket.
	 */
	private boolean sslWrapped = false;
	
	/**
	 * Instantiates a new deferred ssl socket.
	 *
	 * @param socketFactory the socket factory
	 * @param sslSocketFactory the ssl socket factory
	 * @param sslParameters the ssl parameters
	 */
	public DeferredSslSocket(SocketFactory socketFactory, SSLSocketFactory sslSocketFactory,
			SSLParameters sslParameters) {
		this.socketFactory = socketFactory;
		this.sslSocketFactory = sslSocketFactory;
		this.sslParameters = sslParameters;
	}
	
	@Override
	public boolean isConnected() {
		// Reports true in every state, including before connect(). Setter calls made before
		// connect are queued rather than applied.
		return true;
	}
	
	@Override
	public void connect(SocketAddress remoteAddr) throws IOException {
		this.connect(remoteAddr, 0);
	}
	
	/**
	 * Connects the TCP socket to the remoteAddr and wraps it into {@link SSLSocket}.
	 * The timeout argument is applied to the TCP connect.
	 * 
	 * @throws IllegalArgumentException if remoteAddr is null or other than InetSocketAddress
	 * @throws IOException in socket connection to remoteAddr.
	 */
	@Override
	public void connect(final SocketAddress remoteAddr, int timeout) throws IOException {
		// A new TCP socket is created on every connect call.
		Socket socket = this.socketFactory.createSocket();
		
		final SSLSocket sslSocket;
		try {
			// As if it was connected, apply settings and parameters.
			for (SocketSetter<Socket> setter : this.socketSetters) {
				setter.apply(socket);
			}
			
			Logger.debug("connecting " + socket + " (" + System.identityHashCode(socket) + ") to " + 
					remoteAddr);
			// A timeout of zero means this connect has no time limit of its own.
			socket.connect(remoteAddr, timeout);
			
			final InetSocketAddress inetSockAddr = (InetSocketAddress) remoteAddr;
			
			// Layer the SSL socket over the connected TCP socket, closing it along with the SSL socket.
			sslSocket = (SSLSocket) this.sslSocketFactory.createSocket(
					socket, inetSockAddr.getAddress().getHostName(), inetSockAddr.getPort(), true);
			
			// The queued calls are still applied below; this only logs that they occurred.
			if (!this.sslSetters.isEmpty()) {
				Logger.warn("there should be no SSL calls prior to TCP connect");
			}
			
			// Apply the deferred SSL calls
			for (SocketSetter<SSLSocket> setter : this.sslSetters) {
				setter.apply(sslSocket);
			}
			
			// Applied after the queued SSL calls, so parameters given to the constructor override any
			// overlapping earlier setSSLParameters, protocol or cipher-suite calls.
			if (this.sslParameters != null) {
				sslSocket.setSSLParameters(this.sslParameters);
			}
		} catch (IOException | RuntimeException e) {
			try {
				socket.close();
			} catch (IOException closeEx) {
				e.addSuppressed(closeEx);
			}
			throw e;
		}
		
		super.attachSslSocket(sslSocket);
		// From here on, every setter below delegates at once instead of queuing.
		this.sslWrapped = true;
		
		Logger.debug("socket " + socket + " (" + System.identityHashCode(socket) + ") is " +
				"wrapped into SSLSocket@" + sslSocket);
	}
	
	/**
	 * Attaches the ssl socket calls are delegated to.
	 *
	 * @param socket the socket
	 */
	@Override
	public void attachSslSocket(SSLSocket socket) {
		super.attachSslSocket(socket);
	}
	
	/**
	 * May return empty SSLParameters.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public SSLParameters getSSLParameters() {
		// Before connect this is a new, empty SSLParameters, not the factory defaults. Changing it
		// has no effect unless it is passed to setSSLParameters.
		if (this.sslWrapped) {
			return super.getSSLParameters();
		} else {
			return new SSLParameters();
		}
	}
	
	/**
	 * Stores the sslParameters creator/applier to apply it to SSL socket when this 
	 * DeferredSslSocket connects.
	 */
	@Override
	public void setSSLParameters(final SSLParameters sslParameters) {
		if (this.sslWrapped) {
			super.setSSLParameters(sslParameters);
		} else {
			// Queued calls replay in the order they were made, so a later call overrides an
			// earlier one on the same setting.
			this.sslSetters.add(
					sslSocket -> sslSocket.setSSLParameters(sslParameters));
		}
	}
	
	/**
	 * Remember the bind option call, apply when connecting.
	 * 
	 * @throws IOException
	 */
	@Override
	public void bind(SocketAddress bindpoint) throws IOException {
		if (this.sslWrapped) {
			super.bind(bindpoint);
		} else {
			this.socketSetters.add(socket -> ((Socket)socket).bind(bindpoint));
		}
	}

	@Override
	public void setTcpNoDelay(boolean on) throws SocketException {
		if (this.sslWrapped) {
			super.setTcpNoDelay(on);
		} else {
			this.socketSetters.add(socket -> ((Socket)socket).setTcpNoDelay(on));
		}
	}
	
	@Override
	public void setSoLinger(boolean on, int linger) throws SocketException {
		if (this.sslWrapped) {
			super.setSoLinger(on, linger);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setSoLinger(on, linger));
		}
	}
	
	@Override
	public void setOOBInline(boolean on) throws SocketException {
		if (this.sslWrapped) {
			super.setOOBInline(on);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setOOBInline(on));
		}
	}
	
	@Override
	public synchronized void setSoTimeout(int timeout) throws SocketException {
		if (this.sslWrapped) {
			super.setSoTimeout(timeout);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setSoTimeout(timeout));
		}
	}
	
	@Override
	public synchronized void setSendBufferSize(int size) throws SocketException {
		if (this.sslWrapped) {
			super.setSendBufferSize(size);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setSendBufferSize(size));
		}
	}
	
	@Override
	public synchronized void setReceiveBufferSize(int size) throws SocketException {
		if (this.sslWrapped) {
			super.setReceiveBufferSize(size);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setReceiveBufferSize(size));
		}
	}

	@Override
	public void setKeepAlive(boolean keepAlive) throws SocketException {
		if (this.sslWrapped) {
			super.setKeepAlive(keepAlive);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setKeepAlive(keepAlive));
		}
	}

	@Override
	public void setTrafficClass(int tc) throws SocketException {
		if (this.sslWrapped) {
			super.setTrafficClass(tc);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setTrafficClass(tc));
		}
	}
	
	@Override
	public void setReuseAddress(boolean on) throws SocketException {
		if (this.sslWrapped) {
			super.setReuseAddress(on);
		} else {
			this.socketSetters.add(socket -> ((Socket) socket).setReuseAddress(on));
		}
	}
	
	@Override
	public void setPerformancePreferences(int connectionTime, int latency, int bandwidth) {
		if (this.sslWrapped) {
			super.setPerformancePreferences(connectionTime, latency, bandwidth);
		} else {
			this.socketSetters.add(
					socket -> ((Socket) socket).setPerformancePreferences(
							connectionTime, latency, bandwidth));
		}
	}

	@Override
	public void setEnabledCipherSuites(String [] suites) {
		if (this.sslWrapped) {
			super.setEnabledCipherSuites(suites);
		} else {
			this.sslSetters.add(socket -> socket.setEnabledCipherSuites(suites));
		}
	}
	@Override
	public void setEnabledProtocols(String[] protocols) {
		if (this.sslWrapped) {
			super.setEnabledProtocols(protocols);
		} else {
			this.sslSetters.add(socket -> socket.setEnabledProtocols(protocols));
		}
	}
	@Override
	public void addHandshakeCompletedListener(HandshakeCompletedListener listener) {
		if (this.sslWrapped) {
			super.addHandshakeCompletedListener(listener);
		} else {
			this.sslSetters.add(socket -> 
				socket.addHandshakeCompletedListener(listener));
		}
	}
	@Override
	public void setUseClientMode(boolean mode) {
		if (this.sslWrapped) {
			super.setUseClientMode(mode);
		} else {
			this.sslSetters.add(socket -> socket.setUseClientMode(mode));
		}
	}
	@Override
	public void setNeedClientAuth(boolean need) {
		if (this.sslWrapped) {
			super.setNeedClientAuth(need);
		} else {
			this.sslSetters.add(socket -> socket.setNeedClientAuth(need));
		}
	}
	@Override
	public void setWantClientAuth(boolean want) {
		if (this.sslWrapped) {
			super.setWantClientAuth(want);
		} else {
			this.sslSetters.add(socket -> socket.setWantClientAuth(want));
		}
	}
	@Override
	public void setEnableSessionCreation(boolean flag) {
		if (this.sslWrapped) {
			super.setEnableSessionCreation(flag);
		} else {
			this.sslSetters.add(socket -> socket.setEnableSessionCreation(flag));
		}
	}
}
