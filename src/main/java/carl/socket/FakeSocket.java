/*
 * Socket over a caller-supplied SocketImpl whose connect calls mark it connected without
 * contacting the endpoint, by setting Socket's private isConnected field through reflection.
 */
package carl.socket;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;

public class FakeSocket extends Socket {
	SocketImpl socketImpl;
	
	/**
	 * The protected Socket(SocketImpl) constructor makes this socket route its streams and
	 * operations through impl.
	 */
	public FakeSocket(SocketImpl impl) throws SocketException {
		super(impl);
		socketImpl = impl;
	}

	@Override
	public void connect(SocketAddress endpoint) throws IOException {
		try {
			// If the field is missing the normal connect runs instead; access or security errors
			// are only printed, leaving the socket unconnected.
			Field privateField = Socket.class.getDeclaredField("isConnected");
			privateField.setAccessible(true);
			privateField.setBoolean(this, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			// 找不到不处理交给系统
			super.connect(endpoint);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connect(SocketAddress endpoint, int timeout) throws IOException {
		try {
			Field privateField = Socket.class.getDeclaredField("isConnected");
			privateField.setAccessible(true);
			privateField.setBoolean(this, true);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			super.connect(endpoint, timeout);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
	
}
