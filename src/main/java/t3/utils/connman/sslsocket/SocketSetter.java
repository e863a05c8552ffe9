package t3.utils.connman.sslsocket;

import java.io.IOException;

/**
 * A socket call saved until the socket exists.
 */
@FunctionalInterface
interface SocketSetter<T> {
    void apply(T socket) throws IOException;
}
