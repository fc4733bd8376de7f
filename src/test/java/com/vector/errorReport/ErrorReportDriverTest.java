/*
 * Checks that ErrorReportDriver sends reports to the address set on it and gives up on a server
 * that never answers. Its one shared instance keeps settings between tests.
 */
package com.vector.errorReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.TimeoutException;

import newsserver.NewsServer;

import org.json.JSONObject;
import org.junit.Test;

public class ErrorReportDriverTest {

	@Test
	public void theReportReachesTheServerThatTheSettingNames() throws Exception {
		NewsServer server = new NewsServer(0, new JSONObject());
		try {
			ErrorReportDriver driver = ErrorReportDriver.getInstance();
			driver.setServerIP("127.0.0.1");
			driver.setServerPort(server.getPort());
			driver.setAppName("eNews");
			driver.exceptionReport(new IllegalStateException("disk full"));

			// The NewsServer records each report; its description carries the exception's message.
			assertEquals(1, server.reports.size());
			assertTrue(server.reports.get(0).getString("ExceptionDescribe").contains("disk full"));
		} finally {
			server.close();
		}
	}

	@Test
	public void aReportThatGetsNoAnswerClosesItsSocket() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			ErrorReportDriver driver = ErrorReportDriver.getInstance();
			driver.setServerIP("127.0.0.1");
			driver.setServerPort(silent.getLocalPort());
			driver.setTimeout(300);
			try {
				driver.exceptionReport("no answer");
				fail();
			} catch (TimeoutException expected) {
			} finally {
				// Puts back a longer timeout on the shared instance.
				driver.setTimeout(5 * 1000);
			}
			// The driver's connection waits in the backlog; read returns -1 only once the driver
			// has closed it, and the 5 s limit fails the test otherwise.
			try (Socket link = silent.accept()) {
				link.setSoTimeout(5000);
				InputStream in = link.getInputStream();
				while (in.read() != -1)
					;
			}
		}
	}
}
