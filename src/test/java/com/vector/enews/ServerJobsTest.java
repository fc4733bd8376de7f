/*
 * Runs the plugin's server actions against a NewsServer on a free local port, loaded with
 * stubs/news.json before each test on a freshly launched app and closed after it. Most tests check
 * the JSON answer of one action; others use a bare ServerSocket that never replies, or one that
 * reads the raw request, to check timeouts, error codes and what goes over the wire.
 */
package com.vector.enews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import carl.tool.CarlTool;

import com.vector.action.ActionSample;
import com.vector.action.download.DownloadNewsContent;
import com.vector.action.download.Downloads;
import com.vector.encrypt.EncryptDESedeAndroid;
import com.vector.searchCondition.SearchCondition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import newsserver.NewsServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The server jobs, against the news server stand-in in stubs/ with its sample news.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	DevicePlugin app;
	NewsServer server;

	@Before
	public void start() throws Exception {
		app = DevicePlugin.launch();
		server = app.startServer(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/news.json")), "UTF-8")));
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	static JSONObject news(int newsId) throws Exception {
		return new JSONObject().put("newsId", newsId);
	}

	@Test
	public void vtcMessageAnswersWithTheReplyTheServerErrorOrErrorCode7() throws Exception {
		// VTCMessage takes the command name and two JSON objects; the second here asks for news 2,
		// the cup story in the sample data.
		DevicePlugin.Answer reply = app.call("VTCMessage", "GetNewsContent", new JSONObject(), news(2));
		assertTrue(reply.ok);
		assertEquals("City team wins the cup", reply.json().getString("title"));

		// The server knows no Subscribe command, and its error comes back as a failed answer with
		// errorCode 500.
		DevicePlugin.Answer error = app.call("VTCMessage", "Subscribe", new JSONObject(), new JSONObject());
		assertFalse(error.ok);
		assertEquals(500, error.json().getInt("errorCode"));
		assertEquals(0, error.json().getInt("subjectCode"));
		assertEquals("Unknown command Subscribe", error.json().getString("message"));

		// With nothing listening on the port the answer fails with errorCode 7; the 600 ms timeout
		// set here keeps the wait short.
		server.close();
		app.call("SetServerTimeout", 600);
		DevicePlugin.Answer none = app.call("VTCMessage", "GetNewsContent", new JSONObject(), news(2));
		assertFalse(none.ok);
		assertEquals(7, none.json().getInt("errorCode"));
	}

	@Test
	public void serverSettingsApplyToLaterCommands() throws Exception {
		// The socket takes connections into its backlog but never reads or answers, so a request
		// waits out the client's timeout.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			app.useServer(silent.getLocalPort());
			app.call("SetServerTimeout", 300);
			long started = System.currentTimeMillis();
			DevicePlugin.Answer answer = app.call("VTCMessage", "GetNewsContent", new JSONObject(), news(2));
			// A timeout gives errorCode 8, not 7; finishing well under 5000 ms shows the 300 ms
			// set here replaced the 8000 that launch sets.
			assertEquals(8, answer.json().getInt("errorCode"));
			assertTrue(System.currentTimeMillis() - started < 5000);
		}
	}

	@Test
	public void vtcMessageEncryptSendsTheFieldDESedeEncryptedAsHex() throws Exception {
		try (ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			app.useServer(listener.getLocalPort());
			final Map<String, String> headers = new HashMap<String, String>();
			// Plays the server for one request: records the command line and each Name:value
			// header, reads the body, then replies.
			Thread reader = new Thread(() -> {
				try (Socket socket = listener.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String line = in.readLine();
					headers.put("command line", line);
					// Only lines before Content-Length are recorded, and values keep all that
					// follows the first colon, so User holding ann means no space was sent.
					for (; !line.startsWith("Content-Length:"); line = in.readLine())
						if (line.contains(":"))
							headers.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
					// answers once the whole request is in, as a server does
					char[] content = new char[Integer.parseInt(line.substring(15))];
					// The length is the text after the 15-character Content-Length: prefix; read
					// may return fewer chars than asked, so this loops until the body is full.
					for (int got = 0; got < content.length;)
						got += in.read(content, got, content.length - got);
					OutputStream out = socket.getOutputStream();
					// The reply echoes the request's CSeq and declares an empty body.
					out.write(("VTC/1.0 200 OK\nCSeq:" + headers.get("CSeq") + "\nContent-Length:0\n").getBytes());
					out.flush();
					while (in.read() != -1)
						;
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			reader.start();
			JSONObject encrypt = new JSONObject().put("Password", "open sesame");
			DevicePlugin.Answer answer = app.call("VTCMessageEncrypt", "Login", new JSONObject().put("User", "ann"), new JSONObject(), encrypt);
			assertTrue(answer.message, answer.ok);
			// join waits up to 5 s for the reader and makes its writes to headers visible to this
			// thread.
			reader.join(5000);

			assertEquals("ann", headers.get("User"));
			// off Wi-Fi the message names this machine's address, not 0.0.0.0
			assertFalse(headers.get("command line"), headers.get("command line").contains("@0.0.0.0 "));
			// Decrypting the Password header with the key from the VectorPasswd header, both
			// turned from text to bytes, must give back the plain password.
			byte[] key = CarlTool.Text.toByteArray(headers.get("VectorPasswd"));
			byte[] plain = new EncryptDESedeAndroid().Decryptor(key, CarlTool.Text.toByteArray(headers.get("Password")));
			assertEquals("open sesame", new String(plain));
		}
	}

	File picture(String name, int width, int height) throws Exception {
		File file = new File(app.activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void vtcMessageImageSendsThePictureWithin700x700AsPng() throws Exception {
		// Scaled to fit 700x700 by the factor 700/1400 = 0.5, 1400x350 becomes 700x175.
		File file = picture("wide.png", 1400, 350);
		DevicePlugin.Answer answer = app.call("VTCMessageImage", "UploadImage", "file://" + file.getPath(), new JSONObject());
		assertTrue(answer.message, answer.ok);
		assertEquals(700, new JSONObject(answer.message).getInt("width"));
		assertEquals(175, new JSONObject(answer.message).getInt("height"));

		// a picture from a gallery that keeps no orientation for it is sent as it is
		Gallery.path = file.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
		answer = app.call("VTCMessageImage", "UploadImage", "content://test.gallery/images/1", new JSONObject());
		assertEquals(700, new JSONObject(answer.message).getInt("width"));
		assertEquals(175, new JSONObject(answer.message).getInt("height"));
	}

	/** A gallery that knows the file of its one picture but no orientation. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// One row holding the file path when DATA is the first column asked for; any other
			// query gets the columns but no rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (projection[0].equals(MediaStore.Images.Media.DATA))
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void twoPicturesSentTogetherEachSendTheirOwn() throws Exception {
		String wide = "file://" + picture("wide.png", 1400, 350).getPath();
		String tall = "file://" + picture("tall.png", 350, 1400).getPath();
		Field field = ActionSample.class.getDeclaredField("lock");
		field.setAccessible(true);
		// ActionSample's private lock, read from the plugin; holding it while both uploads are
		// submitted queues both before the first can run.
		Lock lock = (Lock) field.get(app.plugin);
		final String[] answers = new String[2];
		// both are sent before the first command runs
		lock.lock();
		try {
			for (int i = 0; i < 2; i++) {
				final int at = i;
				app.plugin.execute("VTCMessageImage", new JSONArray().put("UploadImage").put(i == 0 ? wide : tall).put(new JSONObject()),
						new CallbackContext("image" + i, ActionSample.getWebView()) {
							@Override
							public void sendPluginResult(PluginResult result) {
								synchronized (answers) {
									answers[at] = result.getStrMessage();
								}
							}
						});
			}
		} finally {
			lock.unlock();
		}
		long end = System.currentTimeMillis() + 10000;
		while ((answers[0] == null || answers[1] == null) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		synchronized (answers) {
			// Wide 1400x350 comes back 175 high and tall 350x1400 comes back 700 high, so each
			// height shows which picture that command sent.
			assertEquals(175, new JSONObject(answers[0]).getInt("height"));
			assertEquals(700, new JSONObject(answers[1]).getInt("height"));
		}
	}

	@Test
	public void searchNewsAppliesTheConditionsAndMarksDownloads() throws Exception {
		// News 3 is cached in memory only, so the search can mark it as downloaded.
		Downloads.getNewsMap();
		Downloads.addNews(3, news(3));
		// Catalog 34 only, newest newsId first; Offset 0 and Count 5 ask for up to five, and two
		// match in the sample data.
		JSONArray conditions = new JSONArray().put(SearchCondition.getInCondition("catalogs", "34"))
				.put(SearchCondition.getDescCondition("newsId"));
		JSONObject reply = app.call("SearchNews", new JSONObject().put("Offset", 0).put("Count", 5),
				new JSONObject().put("searchConditions", conditions)).json();
		JSONArray list = reply.getJSONArray("NewsList");
		assertEquals(2, list.length());
		assertEquals(3, list.getJSONObject(0).getInt("newsId"));
		assertTrue(list.getJSONObject(0).getBoolean("isDownload"));
		assertEquals(1, list.getJSONObject(1).getInt("newsId"));
		assertFalse(list.getJSONObject(1).getBoolean("isDownload"));
	}

	@Test
	public void getNewsContentDownloadsThenServesTheCachedCopy() throws Exception {
		// The filtered body loses its font-size styling; news 1 counts one image.
		JSONObject first = app.call("GetNewsContent", new JSONObject(), news(1)).json();
		assertEquals("Harbour bridge reopens", first.getString("title"));
		assertEquals(1, first.getInt("imageCount"));
		assertFalse(first.getString("body").contains("font-size"));

		server.close();
		// With the server closed, only the copy cached by the first request can answer.
		JSONObject cached = app.call("GetNewsContent", new JSONObject(), news(1)).json();
		assertEquals("Harbour bridge reopens", cached.getString("title"));
	}

	@Test
	public void anArticleDownloadedOnItsOwnIsCached() throws Exception {
		// Downloads.path is set to null and a DownloadNewsContent is run directly, outside the
		// plugin; the article must still land in the cache.
		DevicePlugin.clear(Downloads.class, "path");
		assertEquals("City team wins the cup", new DownloadNewsContent(new JSONObject(), news(2)).actionJSON().getString("title"));
		assertEquals("City team wins the cup", Downloads.getNews(2).getString("title"));
	}

	@Test
	public void getMagazineContentFiltersTheBody() throws Exception {
		// Both images of news 2 are kept, each given an id such as img1 and a width of 100%.
		JSONObject content = app.call("GetMagazineContent", new JSONObject(), news(2)).json();
		assertEquals(2, content.getInt("imageCount"));
		assertTrue(content.getString("body").contains("<img id=\"img1\" width='100%'"));
	}

	@Test
	public void getNewsCatalogsFallsBackToTheKeptCopyOnTimeout() throws Exception {
		JSONObject catalogs = app.call("GetNewsCatalogs", new JSONObject(), new JSONObject().put("id", "1")).json();
		assertEquals(2, catalogs.getJSONArray("Catalogs").length());

		// After a normal fetch the server is swapped for one that never answers; the catalogs must
		// still come back successful and identical.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			app.useServer(silent.getLocalPort());
			app.call("SetServerTimeout", 300);
			DevicePlugin.Answer kept = app.call("GetNewsCatalogs", new JSONObject(), new JSONObject().put("id", "1"));
			assertTrue(kept.message, kept.ok);
			assertEquals(catalogs.toString(), kept.json().toString());
		}
	}

	@Test
	public void readerModeOneDropsTheFirstImageOfLaterContent() throws Exception {
		// launch resets the mode to 0 for every other test; mode 1 takes news 2 from two images to
		// one, dropping goal.png.
		app.call("ReaderMode", 1);
		JSONObject content = app.call("GetMagazineContent", new JSONObject(), news(2)).json();
		assertEquals(1, content.getInt("imageCount"));
		assertFalse(content.getString("body").contains("goal.png"));
	}
}
