/*
 * SocketImpl backed by two caller-supplied streams: the stream getters return them and available()
 * asks the input stream, while close() and the timeout connect only log, bind and create do
 * nothing, and accept, the other connects, listen, urgent data and options throw.
 */
package carl.socket;

import com.vector.exception.AnalysisIOException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.util.logging.Logger;

public class FakeSocketImpl extends SocketImpl {
	Logger logger = Logger.getLogger(getClass().getName());

	InputStream inputStream;
	OutputStream outputStream;

	public FakeSocketImpl(InputStream is, OutputStream os) {
		inputStream = is;
		outputStream = os;
	}

	@Override
	protected void accept(SocketImpl s) throws IOException {
		throw new IOException("no support");
	}

	@Override
	protected int available() throws IOException {
		return inputStream.available();
	}

	@Override
	protected void bind(InetAddress host, int port) throws IOException {}

	@Override
	protected void close() throws IOException {
		logger.info(getClass().getSimpleName() + " close");
	}

	@Override
	protected void connect(InetAddress address, int port) throws IOException {
		throw new IOException("no support");
	}

	@Override
	protected void connect(SocketAddress address, int timeout)
			throws IOException {
		logger.info(getClass().getSimpleName() + " connect");
	}

	@Override
	protected void connect(String host, int port) throws IOException {
		// Throws AnalysisIOException with code 9 rather than a plain IOException, as listen and
		// sendUrgentData also do.
		throw new AnalysisIOException(9, "no support");
	}

	@Override
	protected void create(boolean stream) throws IOException {}

	@Override
	protected InputStream getInputStream() throws IOException {
		return inputStream;
	}

	@Override
	public Object getOption(int optID) throws SocketException {
		throw new SocketException("no support");
	}

	@Override
	protected OutputStream getOutputStream() throws IOException {
		return outputStream;
	}

	@Override
	protected void listen(int backlog) throws IOException {
		throw new AnalysisIOException(9, "no support");
	}

	@Override
	protected void sendUrgentData(int data) throws IOException {
		throw new AnalysisIOException(9, "no support");
	}

	@Override
	public void setOption(int optID, Object value) throws SocketException {
		throw new SocketException("no support");
	}

}
