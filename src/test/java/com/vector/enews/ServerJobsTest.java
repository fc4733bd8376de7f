package com.vector.enews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import carl.tool.CarlTool;

import com.vector.action.download.Downloads;
import com.vector.encrypt.EncryptDESedeAndroid;
import com.vector.searchCondition.SearchCondition;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import newsserver.NewsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		DevicePlugin.Answer reply = app.call("VTCMessage", "GetNewsContent", new JSONObject(), news(2));
		assertTrue(reply.ok);
		assertEquals("City team wins the cup", reply.json().getString("title"));

		DevicePlugin.Answer error = app.call("VTCMessage", "Subscribe", new JSONObject(), new JSONObject());
		assertFalse(error.ok);
		assertEquals(500, error.json().getInt("errorCode"));
		assertEquals(0, error.json().getInt("subjectCode"));
		assertEquals("Unknown command Subscribe", error.json().getString("message"));

		server.close();
		app.call("SetServerTimeout", 600);
		DevicePlugin.Answer none = app.call("VTCMessage", "GetNewsContent", new JSONObject(), news(2));
		assertFalse(none.ok);
		assertEquals(7, none.json().getInt("errorCode"));
	}

	@Test
	public void serverSettingsApplyToLaterCommands() throws Exception {
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			app.useServer(silent.getLocalPort());
			app.call("SetServerTimeout", 300);
			long started = System.currentTimeMillis();
			DevicePlugin.Answer answer = app.call("VTCMessage", "GetNewsContent", new JSONObject(), news(2));
			assertEquals(8, answer.json().getInt("errorCode"));
			assertTrue(System.currentTimeMillis() - started < 5000);
		}
	}

	@Test
	public void vtcMessageEncryptSendsTheFieldDESedeEncryptedAsHex() throws Exception {
		try (ServerSocket listener = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			app.useServer(listener.getLocalPort());
			final Map<String, String> headers = new HashMap<String, String>();
			Thread reader = new Thread(() -> {
				try (Socket socket = listener.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					String line = in.readLine();
					for (; !line.startsWith("Content-Length:"); line = in.readLine())
						if (line.contains(":"))
							headers.put(line.substring(0, line.indexOf(':')), line.substring(line.indexOf(':') + 1));
					// answers once the whole request is in, as a server does
					char[] content = new char[Integer.parseInt(line.substring(15))];
					for (int got = 0; got < content.length;)
						got += in.read(content, got, content.length - got);
					OutputStream out = socket.getOutputStream();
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
			reader.join(5000);

			assertEquals("ann", headers.get("User"));
			byte[] key = CarlTool.Text.toByteArray(headers.get("VectorPasswd"));
			byte[] plain = new EncryptDESedeAndroid().Decryptor(key, CarlTool.Text.toByteArray(headers.get("Password")));
			assertEquals("open sesame", new String(plain));
		}
	}

	@Test
	public void vtcMessageImageSendsThePictureWithin700x700AsPng() throws Exception {
		File file = new File(app.activity.getCacheDir(), "wide.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(1400, 350, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		DevicePlugin.Answer answer = app.call("VTCMessageImage", "UploadImage", "file://" + file.getPath(), new JSONObject());
		assertTrue(answer.message, answer.ok);
		assertEquals(700, new JSONObject(answer.message).getInt("width"));
		assertEquals(175, new JSONObject(answer.message).getInt("height"));
	}

	@Test
	public void searchNewsAppliesTheConditionsAndMarksDownloads() throws Exception {
		Downloads.getNewsMap();
		Downloads.addNews(3, news(3));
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
		JSONObject first = app.call("GetNewsContent", new JSONObject(), news(1)).json();
		assertEquals("Harbour bridge reopens", first.getString("title"));
		assertEquals(1, first.getInt("imageCount"));
		assertFalse(first.getString("body").contains("font-size"));

		server.close();
		JSONObject cached = app.call("GetNewsContent", new JSONObject(), news(1)).json();
		assertEquals("Harbour bridge reopens", cached.getString("title"));
	}

	@Test
	public void getMagazineContentFiltersTheBody() throws Exception {
		JSONObject content = app.call("GetMagazineContent", new JSONObject(), news(2)).json();
		assertEquals(2, content.getInt("imageCount"));
		assertTrue(content.getString("body").contains("<img id=\"img1\" width='100%'"));
	}

	@Test
	public void getNewsCatalogsFallsBackToTheKeptCopyOnTimeout() throws Exception {
		JSONObject catalogs = app.call("GetNewsCatalogs", new JSONObject(), new JSONObject().put("id", "1")).json();
		assertEquals(2, catalogs.getJSONArray("Catalogs").length());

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
		app.call("ReaderMode", 1);
		JSONObject content = app.call("GetMagazineContent", new JSONObject(), news(2)).json();
		assertEquals(1, content.getInt("imageCount"));
		assertFalse(content.getString("body").contains("goal.png"));
	}
}
