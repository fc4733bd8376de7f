package carl.logger;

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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void addLogerSendsRecordsToTheLogServer() throws Exception {
		try (ServerSocket logServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			logServer.setSoTimeout(10000);
			CarlLogger.addLoger("l7.remote", Level.ALL, "127.0.0.1", logServer.getLocalPort());
			try (Socket link = logServer.accept()) {
				long end = System.currentTimeMillis() + 5000;
				while (!CarlLogger.checkIsLogger(new String[] { "l7.remote" }) && System.currentTimeMillis() < end)
					Thread.sleep(5);
				Logger.getLogger("l7.remote").fine("reader opened");
				String line = new BufferedReader(new InputStreamReader(link.getInputStream(), "big5")).readLine();
				assertTrue(line, line.contains(" : l7.remote : 1021126 : ") && line.endsWith(" : reader opened"));
			}
		}
	}

	@Test
	public void fileDailyHandlerWritesToTheDaysFile() throws Exception {
		File dir = Files.createTempDirectory("log").toFile();
		FileDailyHandler handler = new FileDailyHandler(dir.getPath() + "/app_", ".txt");
		handler.setFormatter(new LogFormat());
		Logger logger = Logger.getLogger("l7.file");
		logger.addHandler(handler);
		logger.warning("disk low");
		handler.close();
		logger.removeHandler(handler);
		File today = new File(dir, "app_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
		assertTrue(new String(Files.readAllBytes(today.toPath())).contains(" : l7.file : 1021126 : "));
		assertTrue(new String(Files.readAllBytes(today.toPath())).contains("disk low"));
	}
}
