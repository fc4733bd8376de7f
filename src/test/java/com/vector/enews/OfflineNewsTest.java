/*
 * Drives the offline-news actions through DevicePlugin: DownloadTodayNews fetches the server's
 * list and keeps only matching items in the Downloads cache, while GetLocalNews and ClearLocalNews
 * act on a cache seeded and saved directly through Downloads.
 */
package com.vector.enews;

import static org.junit.Assert.assertEquals;

import com.vector.action.download.Downloads;

import newsserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Today's news kept for reading offline, listed and cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineNewsTest {

	static JSONObject item(int newsId, boolean isCanRead, int catalog, long issueDate) throws Exception {
		return new JSONObject().put("newsId", newsId).put("title", "News " + newsId).put("isCanRead", isCanRead)
				.put("catalogs", new JSONArray().put(catalog)).put("issueDate", issueDate).put("body", "<p>" + newsId + "</p>");
	}

	@Test
	public void downloadTodayNewsKeepsOnlyReadableCatalog34NewsOfTheNextDay() throws Exception {
		DevicePlugin app = DevicePlugin.launch();
		long soon = System.currentTimeMillis() + 60 * 60 * 1000;
		// Only item 1 passes every rule: item 2 is not readable, item 3 is in catalog 35, and item
		// 4 is dated two days ahead, so one entry is cached.
		JSONArray news = new JSONArray().put(item(1, true, 34, soon)).put(item(2, false, 34, soon)).put(item(3, true, 35, soon))
				.put(item(4, true, 34, soon + 2 * 24 * 60 * 60 * 1000L));
		NewsServer server = app.startServer(new JSONObject().put("news", news));
		try {
			app.call("DownloadTodayNews");
		} finally {
			server.close();
		}
		assertEquals(1, Downloads.getNewsMap().size());
		assertEquals("<p>1</p>", Downloads.getNews(1).getString("body"));
	}

	static DevicePlugin launchWithNews5Cached() throws Exception {
		DevicePlugin app = DevicePlugin.launch();
		// launch set the static map to null, so getNewsMap runs before addNews; save stores the
		// cache where Downloads.load reads it.
		Downloads.getNewsMap();
		Downloads.addNews(5, item(5, true, 34, 0));
		Downloads.save();
		return app;
	}

	@Test
	public void getLocalNewsListsTheCachedItems() throws Exception {
		DevicePlugin app = launchWithNews5Cached();
		JSONArray list = app.call("GetLocalNews").json().getJSONArray("NewsList");
		assertEquals(1, list.length());
		assertEquals("News 5", list.getJSONObject(0).getString("title"));
	}

	@Test
	public void clearLocalNewsEmptiesTheCache() throws Exception {
		DevicePlugin app = launchWithNews5Cached();
		app.call("ClearLocalNews");
		assertEquals(0, Downloads.getNewsMap().size());
		// Both the map in memory and the saved copy must be empty.
		assertEquals(0, Downloads.load().size());
	}
}
