/*
 * Runs under Robolectric, where DevicePlugin.launch starts the app; its lastScript shows the last
 * script sent to the WebView and its execute delivers the page's answer. Checks that a
 * BleCommand's four BLE calls go out as page scripts and finish once answered, that an ActionTool
 * subclass runs an action once it sets its driver, and that AppDriver and JavaScriptCommand build
 * the scripts they send.
 */
package com.vector.appDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vector.action.ActionSample;
import com.vector.action.ActionTool;
import com.vector.action.BaseJava64;
import com.vector.enews.DevicePlugin;
import com.vector.enews.ENewsAppDriver;
import com.vector.enews.ReaderMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bridges between Java and the page, in the launched app.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	/**
	 * Its exec result is what action returns once every BLE step has been answered.
	 */
	static class Lamp extends BleCommand {
		Lamp(JSONObject device) throws Exception {
			super(device);
		}

		@Override
		protected String exec() {
			return "lit";
		}
	}

	@Test
	public void bleCommandRunsConnectDiscoverDisconnectAndCloseThroughThePage() throws Exception {
		DevicePlugin app = DevicePlugin.launch();
		BleCommand.base64 = new BaseJava64();
		final Object[] result = new Object[1];
		// action blocks on each page answer, so it runs on its own thread while this thread plays
		// the page.
		Thread running = new Thread(() -> {
			try {
				result[0] = new Lamp(new JSONObject().put("MAC", "AA:BB")).action();
			} catch (Exception e) {
				result[0] = e;
			}
		});
		running.start();
		List<String> calls = new ArrayList<String>();
		String suffix = "(appDriver.phonegapScriptSuccess , appDriver.phonegapScriptError,{\"address\":\"AA:BB\"});";
		String last = "";
		// Stops after four calls or when the action thread ends; comparing with last keeps one
		// script from being answered twice.
		while (calls.size() < 4 && running.isAlive()) {
			String script = app.lastScript();
			if (script != null && !script.equals(last) && script.endsWith(suffix)) {
				// Strips the "javascript: " prefix and the callback-and-address suffix, leaving
				// only the plugin function name.
				calls.add(script.substring("javascript: ".length(), script.length() - suffix.length()));
				last = script;
				// Answers with success and an empty object in slot 0.
				app.execute("phonegapScriptSuccess", new JSONArray().put(new JSONObject().put("0", new JSONObject())).put(0));
			}
			Thread.sleep(5);
		}
		running.join(5000);
		assertEquals("lit", result[0]);
		assertEquals(Arrays.asList("bluetoothle.connect", "bluetoothle.discover", "bluetoothle.disconnect", "bluetoothle.close"), calls);
	}

	@Test
	public void actionToolRunsAnActionOnceASubclassSetsItsDriver() throws Exception {
		DevicePlugin.launch();
		// The instance initializer sets appDriver before initialize runs.
		ActionTool tool = new ActionTool() {
			{
				appDriver = new ENewsAppDriver();
			}
		};
		tool.initialize(ActionSample.getCordova(), ActionSample.getWebView());
		final boolean[] done = new boolean[1];
		tool.execute("ReaderMode", new JSONArray().put(1), new CallbackContext("tool", ActionSample.getWebView()) {
			@Override
			public void success() {
				done[0] = true;
			}
		});
		// The action completes asynchronously, so the test polls for up to five seconds for the
		// success callback.
		long end = System.currentTimeMillis() + 5000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(5);
		assertTrue(done[0]);
		assertEquals(1, ReaderMode.mode);
	}

	@Test
	public void scriptsFromJavaReachTheWebView() throws Exception {
		DevicePlugin app = DevicePlugin.launch();
		AppDriver appDriver = new AppDriver();
		appDriver.setDelegate(app.plugin);
		appDriver.javascriptFunction("page.show", "{\"n\":1}");
		assertEquals("javascript: page.show({\"n\":1});", app.lastScript());

		JavaScriptCommand command = new JavaScriptCommand();
		command.setActivity(app.activity);
		command.setWebView(ActionSample.getWebView());
		// The arguments are joined with commas inside the call and are not quoted.
		command.function("page.move", "1", "2");
		assertEquals("javascript: page.move(1,2);", app.lastScript());
	}
}
