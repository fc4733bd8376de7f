package com.vector.errorReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

			assertEquals(1, server.reports.size());
			assertTrue(server.reports.get(0).getString("ExceptionDescribe").contains("disk full"));
		} finally {
			server.close();
		}
	}
}
