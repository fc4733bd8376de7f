/*
 * Checks that CarlSocketFunction writes through its socket's output stream and passes a failed
 * write to onIOException. Also checks that CarlFunction hands the same failure to listeners under
 * a caller name. Each socket is a FakeSocket over a given output stream.
 */
package carl.socket;

import static org.junit.Assert.assertEquals;

import carl.listener.CarlListenerContainer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class SocketFunctionTest {

	/**
	 * java.net.Socket gives out its streams only once connected, so connect is called here; the
	 * input stream is null because only writing is tested.
	 */
	static Socket socketWriting(final OutputStream out) throws IOException {
		Socket socket = new FakeSocket(new FakeSocketImpl(null, out));
		socket.connect(new java.net.InetSocketAddress("127.0.0.1", 9));
		return socket;
	}

	/**
	 * Both write overloads throw, so the failure happens whichever one the writer uses.
	 */
	static final OutputStream BROKEN = new OutputStream() {
		@Override
		public void write(int b) throws IOException {
			throw new IOException("broken pipe");
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			throw new IOException("broken pipe");
		}
	};

	public static class Watcher {
		public final List<String> heard = new ArrayList<String>();

		public void onIOException(String caller, IOException e) {
			heard.add(caller + ": " + e.getMessage());
		}
	}

	@Test
	public void carlSocketFunctionWritesAndReportsAFailedWrite() throws Exception {
		final List<IOException> failures = new ArrayList<IOException>();
		CarlSocketFunction function = new CarlSocketFunction() {
			@Override
			protected void onIOException(IOException e) {
				failures.add(e);
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		function.setSocket(socketWriting(out));
		// write returns normally here and on the broken socket below; the failure reaches the test
		// only through onIOException.
		function.write("hello");
		assertEquals("hello", out.toString());

		function.setSocket(socketWriting(BROKEN));
		function.write(new byte[] { 1 });
		assertEquals("broken pipe", failures.get(0).getMessage());
	}

	@Test
	public void carlFunctionAlsoTellsTheListeners() throws Exception {
		CarlFunction function = new CarlFunction() {
			@Override
			protected void onIOException(IOException e) {
			}
		};
		CarlListenerContainer listeners = new CarlListenerContainer();
		Watcher watcher = new Watcher();
		listeners.addListener(watcher);
		listeners.addAssignableClass(IOException.class);
		// The listener's onIOException(String, IOException) receives "reader" as the caller;
		// registering IOException above lets the exception argument fit.
		function.setIOExceptionListen(listeners, "reader");
		function.setSocket(socketWriting(BROKEN));
		function.write("x");
		assertEquals("reader: broken pipe", watcher.heard.get(0));
	}
}
