/*
 * Runs the app's plugin actions under Robolectric through DevicePlugin, whose call returns an
 * action's answer and whose lastScript returns the last script sent to the WebView. App-to-app
 * calls are checked end to end by feeding one app's started intent to another and passing its
 * result back. The cache download uses a loopback HTTP server that counts requests, and the
 * function-call test answers from this thread while another thread waits.
 */
package com.vector.enews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.vector.appDriver.PhonegapScript;
import com.vector.appDriver.PhonegapScriptException;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's own jobs: page data, app-to-app calls, device events, the cached file, the page's
 * answers to Java and unknown actions.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

	@Test
	public void pageDataIsSavedLoadedAndLoadedByKeys() throws Exception {
		DevicePlugin app = DevicePlugin.launch();
		// SaveData answers with the value it replaces: nothing for a new key, the old JSON when a
		// key is overwritten.
		assertNull(app.call("SaveData", "user", "{\"name\":\"ann\"}").message);
		assertEquals("{\"name\":\"ann\"}", app.call("SaveData", "user", "{\"name\":\"bob\"}").message);
		app.call("SaveData", "count", "3");
		assertEquals("{\"name\":\"bob\"}", app.call("LoadData", "user").message);

		// Only "user" comes back: "none" was never saved, and "count", saved as 3, is left out of
		// the result as well.
		JSONObject loaded = app.call("LoadDataKeys", new JSONArray().put("user").put("count").put("none")).json();
		assertEquals("bob", loaded.getJSONObject("user").getString("name"));
		assertEquals(1, loaded.length());
	}

	@Test
	public void callAppAndReturnAppCarryTheObjectBothWays() throws Exception {
		DevicePlugin caller = DevicePlugin.launch();
		// The whole object, delay included, travels as the callApp extra of an intent for result,
		// with the given action and request code 1.
		caller.call("CallApp", new JSONObject().put("action", "com.example.PAY").put("delay", 0).put("sum", 5));
		ShadowActivity.IntentForResult started = Shadows.shadowOf(caller.activity).getNextStartedActivityForResult();
		assertEquals("com.example.PAY", started.intent.getAction());
		assertEquals(1, started.requestCode);
		assertEquals(5, new JSONObject(started.intent.getStringExtra("callApp")).getInt("sum"));

		// Retargets the started intent at MainActivity to launch the called app with the same
		// extra.
		DevicePlugin called = DevicePlugin.launch(new Intent(started.intent).setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
		called.call("ReturnApp", new JSONObject().put("delay", 0).put("paid", true));
		ShadowActivity shadow = Shadows.shadowOf(called.activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertTrue(new JSONObject(shadow.getResultIntent().getStringExtra("returnApp")).getBoolean("paid"));
		// ReturnApp sets RESULT_OK, puts the object in the returnApp extra and finishes the called
		// activity.
		assertTrue(called.activity.isFinishing());

		// Feeding the result back to the caller makes it pass the returned object to
		// device.onReturn.
		Shadows.shadowOf(caller.activity).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("javascript: device.onReturn({\"delay\":0,\"paid\":true});", caller.lastScript());
	}

	@Test
	public void onDeviceReadySendsTheCallAppDataOrAnEmptyObject() throws Exception {
		// The callApp extra is passed to device.onReady as it is; without the extra, the page gets
		// an empty object.
		Intent called = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("callApp", "{\"sum\":5}");
		DevicePlugin app = DevicePlugin.launch(called);
		app.call("onDeviceReady");
		assertEquals("javascript: device.onReady({\"sum\":5});", app.lastScript());

		DevicePlugin plain = DevicePlugin.launch();
		plain.call("onDeviceReady");
		assertEquals("javascript: device.onReady({});", plain.lastScript());
	}

	@Test
	public void getAutoCacheFileDownloadsOnceAndNamesTheFile() throws Exception {
		final AtomicInteger requests = new AtomicInteger();
		// Port 0 picks a free loopback port, and each request to /paper.pdf is counted.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/paper.pdf", exchange -> {
			requests.incrementAndGet();
			byte[] body = "the paper".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		try {
			DevicePlugin app = DevicePlugin.launch();
			JSONObject file = new JSONObject().put("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/paper.pdf")
					.put("prefix", "paper").put("suffix", ".pdf");
			String path = app.call("GetAutoCacheFile", file).json().getString("path");
			assertEquals("the paper", new String(Files.readAllBytes(Paths.get(path))));
			long written = Paths.get(path).toFile().lastModified();

			// The second call returns the same path and leaves the modification time unchanged,
			// yet the server sees two requests, so the request is still made but the file is not
			// written again.
			assertEquals(path, app.call("GetAutoCacheFile", file).json().getString("path"));
			assertEquals(written, Paths.get(path).toFile().lastModified());
			assertEquals(2, requests.get());
		} finally {
			http.stop(0);
		}
	}

	@Test
	public void thePageAnswersAWaitingFunctionCall() throws Exception {
		DevicePlugin app = DevicePlugin.launch();
		final Object[] got = new Object[3];
		// Each function call blocks until the page answers, so the questions run on their own
		// thread while this thread answers them in turn.
		Thread asking = new Thread(() -> {
			try {
				got[0] = PhonegapScript.getInstance().function("page.ask", new JSONObject().put("n", 1));
				try {
					PhonegapScript.getInstance().function("page.ask", new JSONObject().put("n", 2));
				} catch (PhonegapScriptException e) {
					got[1] = e;
				}
				got[2] = PhonegapScript.getInstance().function("page.ask", new JSONObject().put("n", 3));
			} catch (Exception e) {
				got[2] = e;
			}
		});
		asking.start();
		answerWhenAsked(app, 1, "phonegapScriptSuccess", new JSONObject().put("answer", 42));
		// An error answer surfaces as a PhonegapScriptException that holds the page's object.
		answerWhenAsked(app, 2, "phonegapScriptError", new JSONObject().put("reason", "busy"));
		// an answer that is a plain value reaches the call too
		answerWhenAsked(app, 3, "phonegapScriptSuccess", 7);
		asking.join(5000);

		assertEquals(42, ((JSONObject) got[0]).getInt("answer"));
		assertEquals("busy", ((PhonegapScriptException) got[1]).getJo().getString("reason"));
		// A plain value comes back wrapped in an object under the key "0".
		assertEquals(7, ((JSONObject) got[2]).getInt("0"));
	}

	/** Answers as the page would, in slot 0, once the n-th question has reached it. */
	static void answerWhenAsked(DevicePlugin app, int n, String action, Object result) throws Exception {
		// This is the exact script the call sends for question n: the function, both callbacks,
		// then the parameters.
		String asked = "javascript: page.ask(appDriver.phonegapScriptSuccess , appDriver.phonegapScriptError,{\"n\":" + n + "});";
		long end = System.currentTimeMillis() + 5000;
		// Waits up to five seconds for that script, so the answer never arrives before the call
		// has been sent.
		while (!asked.equals(app.lastScript()) && System.currentTimeMillis() < end)
			Thread.sleep(5);
		// The answer array holds the result object, then the slot index 0.
		assertTrue(app.execute(action, new JSONArray().put(new JSONObject().put("0", result)).put(0)).ok);
	}

	@Test
	public void anUnknownActionSucceedsWithNoPayload() throws Exception {
		DevicePlugin.Answer answer = DevicePlugin.launch().call("NoSuchAction", "x");
		assertTrue(answer.ok);
		assertNull(answer.message);
	}
}
