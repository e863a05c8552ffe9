package t3.utils.connman.sslsocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionInfo;
import t3.utils.ssh.SshException;
import t3.utils.ssh.SshTunnel;
import t3.utils.ssh.SshTunnelFactory;

/**
 * Socket that connects through an SSH tunnel.
 */
class SshTunnelingSocket extends SocketWrapper {
	
	/** The tunnel configuration. */
	private final ConnectionInfo tunnelConfig;
	
	/** The tunnel. */
	private SshTunnel tunnel = SshTunnelFactory.NO_TUNNEL;

	/**
	 * Instantiates a new ssh tunneling socket.
	 *
	 * @param config the config
	 * @param wrapped the wrapped
	 */
	public SshTunnelingSocket(ConnectionInfo config, Socket wrapped) {
		super(wrapped);
		this.tunnelConfig = config;
	}

	/**
	 * Connects without a timeout, see {@link #connect(SocketAddress, int)}.
	 */
	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		this.connect(endpoint, 0);
	}
	
	/**
	 * Establish SSH tunnel and connect SSH-tunneled local socket endpoint to remote endpoint.
	 * 
	 * The SSH tunnel is reinitialized on every attempt of socket connection. 
	 */
	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException
	{
		try {
			// The tunnel from any previous attempt is closed first, so retries do not leave
			// forwards open.
			this.tunnel.close();
			
			final InetSocketAddress inetSockAddr = (InetSocketAddress) endpoint;
			
			// The tunnel exposes a local endpoint that is forwarded to the remote endpoint.
			this.tunnel = SshTunnelFactory.forConnection(this.tunnelConfig).openTunnel(
					inetSockAddr.getHostString(), inetSockAddr.getPort());
			
			Logger.debug("Socket connecting through " + this.tunnel);
			
			int localPort = this.tunnel.getLocalPort();
			String localHost = this.tunnel.getLocalHost();
			
			// The wrapped socket connects to the tunnel's local end, using the caller's timeout.
			super.connect(new InetSocketAddress(localHost, localPort), timeout);
			
		} catch (SshException sshEx) {
			Logger.warn(sshEx);
			// Shut down the tunnel.
			this.tunnel.close();
			
			// SSH failures surface as IOException so callers handle them like other socket errors.
			throw new IOException("Failed to create SSH tunnel: " + sshEx.getMessage(), 
					sshEx);
			
		} catch (ClassCastException e) {
			// A non-inet endpoint fails the cast above and is reported as an unsupported
			// connection type.
			Logger.error(e);
			throw new IOException("Unsupported connection type: " + 
					e.getMessage(), e);
		}
	}
	
	@Override
	public synchronized void close() throws IOException {
		// The finally closes the socket even when closing the tunnel throws.
		try {
			this.tunnel.close();
		} finally {
			super.close();
		}
	}

	/**
	 * Shuts down the SSH tunnel when the input stream cannot be obtained.
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		try {
			return super.getInputStream();
		} catch (IOException ssche) {
			Logger.error(ssche);
			
			this.tunnel.close();
			throw ssche;
		}
	}

	/**
	 * Shuts down the SSH tunnel when the output stream cannot be obtained.
	 */
	@Override
	public OutputStream getOutputStream() throws IOException {
		try {
			return super.getOutputStream();
		} catch (IOException ssche) {
			Logger.error(ssche);
			
			this.tunnel.close();
			throw ssche;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			this.tunnel.close();
		} finally {
			super.finalize();
		}
	}
}
