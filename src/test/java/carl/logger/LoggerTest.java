/*
 * Checks CarlLogger's remote handlers and FileDailyHandler. The remote test opens loopback
 * servers, attaches the logger to each one and reads the formatted lines the handlers send. The
 * file tests write through a handler into a temporary directory and run its daily switch directly.
 */
package carl.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Filter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void addLogerSendsRecordsToTheLogServer() throws Exception {
		// held here, as a class's logger field holds it, so the collector keeps its handlers
		Logger remote = Logger.getLogger("l7.remote");
		// Port 0 lets the system pick a free port, and the timeouts make accept and readLine fail
		// after ten seconds instead of hanging the test.
		try (ServerSocket logServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			logServer.setSoTimeout(10000);
			CarlLogger.addLoger("l7.remote", Level.ALL, "127.0.0.1", logServer.getLocalPort());
			try (Socket link = logServer.accept()) {
				link.setSoTimeout(10000);
				long end = System.currentTimeMillis() + 5000;
				// Polls for up to five seconds until the handler is attached, so the record logged
				// next is not emitted before the handler exists.
				while (!CarlLogger.checkIsLogger(new String[] { "l7.remote" }) && System.currentTimeMillis() < end)
					Thread.sleep(5);
				remote.fine("reader opened");
				// The line is decoded as big5 and must carry the logger name between " : "
				// separators and end with the message.
				String line = new BufferedReader(new InputStreamReader(link.getInputStream(), "big5")).readLine();
				assertTrue(line, line.contains(" : l7.remote : 1021126 : ") && line.endsWith(" : reader opened"));

				// a second destination for the same logger is attached too
				try (ServerSocket secondServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
					secondServer.setSoTimeout(10000);
					CarlLogger.addLoger("l7.remote", Level.ALL, "127.0.0.1", secondServer.getLocalPort());
					try (Socket second = secondServer.accept()) {
						second.setSoTimeout(10000);
						// Nothing checks that the second destination is attached, so this pause
						// gives its handler time to be in place before the record is logged.
						Thread.sleep(200);
						remote.fine("second reader");
						line = new BufferedReader(new InputStreamReader(second.getInputStream(), "big5")).readLine();
						assertTrue(line, line.endsWith(" : second reader"));
					}
				}
			}
		}
	}

	@Test
	public void fileDailyHandlerWritesToTheDaysFile() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		// Counting cron4j threads before and after shows that creating and closing the handler
		// leaves no scheduler thread behind.
		int schedulers = cron4jThreads();
		FileDailyHandler handler = new FileDailyHandler(dir.getPath() + "/app_", ".txt");
		handler.setFormatter(new LogFormat());
		Logger logger = Logger.getLogger("l7.file");
		logger.addHandler(handler);
		logger.warning("disk low");
		handler.close();
		logger.removeHandler(handler);
		assertEquals(0, logger.getHandlers().length);
		assertEquals(schedulers, cron4jThreads());
		// The file name is the prefix, then today's date as yyyy-MM-dd, then the suffix.
		File today = new File(dir, "app_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
		assertTrue(new String(Files.readAllBytes(today.toPath())).contains(" : l7.file : 1021126 : "));
		assertTrue(new String(Files.readAllBytes(today.toPath())).contains("disk low"));
	}

	@Test
	public void theDailySwitchKeepsTheHandlersSettings() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		FileDailyHandler handler = new FileDailyHandler(dir.getPath() + "/app_", ".txt");
		Filter filter = new Filter() {
			public boolean isLoggable(LogRecord record) {
				return true;
			}
		};
		handler.setLevel(Level.WARNING);
		handler.setFilter(filter);
		handler.setEncoding("UTF-8");
		// Runs the inner timer task by hand to force a switch now; the handler's level, filter and
		// encoding must survive it.
		handler.new daliyTimer().run();
		assertEquals(Level.WARNING, handler.getLevel());
		assertSame(filter, handler.getFilter());
		assertEquals("UTF-8", handler.getEncoding());
		handler.close();
	}

	/**
	 * Counts the live threads whose names start with "cron4j".
	 */
	static int cron4jThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.isAlive() && thread.getName().startsWith("cron4j"))
				count++;
		return count;
	}
}
