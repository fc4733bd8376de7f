/*
 * Opens a TCP connection on a helper thread while the caller waits on this object's monitor, then
 * returns the socket or rethrows the connect failure on the caller's thread; each call uses a
 * fresh instance, so the result fields are never shared between calls.
 */
package carl.socket;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

public class AsyncSocket {
	Socket socket;
	IOException ioException;
	RuntimeException runtimeException;
	
	public static Socket getSocket(final String host, final int port) throws IOException {
		return new AsyncSocket().myGetSocket(host, port);
	}
	
	Socket myGetSocket(final String host, final int port) throws IOException {
		socket = null;
		ioException = null;
		runtimeException = null;
		// 持锁启动线程, 以免通知在等待之前发出
		synchronized (this) {
			new Thread() {
				@Override
				public void run() {
					try {
						socket = new Socket(host, port);
					} catch (RuntimeException e) {
						runtimeException = e;
					} catch (IOException e) {
						ioException = e;
					}
					synchronized (AsyncSocket.this) {
						AsyncSocket.this.notify();
					}
				}
			}.start();
			
			try {
				// Loops so that a wakeup arriving before any result field is set just waits again.
				while (socket == null && ioException == null && runtimeException == null) {
					wait();
				}
				if (ioException != null) {
					throw ioException;
				}
				if (runtimeException != null) {
					throw runtimeException;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
				throw new InterruptedIOException();
			}
		}
		return socket;
	}

	
}
