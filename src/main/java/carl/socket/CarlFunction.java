/*
 * Base for objects that write to a socket: write sends a string's default-charset bytes or a raw
 * array, and on IOException calls the subclass hook and then the listener's onIOException with the
 * stored caller. setSocket must precede any write, and setIOExceptionListen any write that can
 * fail.
 */
package carl.socket;

import carl.listener.CarlListenerContainer;

import java.io.IOException;
import java.net.Socket;

public abstract class CarlFunction implements CarlFunctionInterface {
	protected Socket _socket;
	protected CarlListenerContainer _listener;
	protected Object _caller;
	
	protected  abstract void onIOException(IOException e);

	@Override
	public void setIOExceptionListen(CarlListenerContainer listener, Object caller) {
		_listener = listener;
		_caller = caller;
	}

	@Override
	public void setSocket(Socket socket) {
		_socket = socket;
	}
	
	protected void write(String message) {
		try {
			_socket.getOutputStream().write(message.getBytes());
		} catch (IOException e) {
			onIOException(e);
			_listener.myListenerInvoke("onIOException", _caller, e);
		}
	}
	
	protected void write(byte[] b) {
		try {
			_socket.getOutputStream().write(b);
		} catch (IOException e) {
			onIOException(e);
			_listener.myListenerInvoke("onIOException", _caller, e);
		}	
	}

}
