/*
 * Writes strings, as default-charset bytes, or byte arrays to the socket given by setSocket, which
 * must be called first; write failures reach only the subclass's onIOException hook.
 */
package carl.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * 
 * 套接操作
 */
public abstract class CopyOfCarlSocketFunction implements CarlSocketFunctionInerface {
	protected Socket _socket;

	protected  abstract void onIOException(IOException e);

	@Override
	public void setSocket(Socket socket) {
		_socket = socket;
	}
	
	protected void write(String message) {
		try {
			_socket.getOutputStream().write(message.getBytes());
		} catch (IOException e) {
			onIOException(e);
		}
	}
	
	protected void write(byte[] b) {
		try {
			_socket.getOutputStream().write(b);
		} catch (IOException e) {
			onIOException(e);
		}	
	}

}
