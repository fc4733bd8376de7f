package com.vector.enews;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.vector.action.ActionSample;
import com.vector.action.download.Downloads;
import com.vector.appDriver.CordovaActivitySample;
import com.vector.appDriver.PhonegapScript;
import com.vector.appDriver.ServerCommand;

import java.lang.reflect.Field;

import newsserver.NewsServer;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as the page does: MainActivity launched under Robolectric, and each action sent to
 * the "Device" plugin through plugin.execute, the answer read from the callback context.
 */
public class DevicePlugin {
	public final MainActivity activity;
	public final CordovaPlugin plugin;

	/** What the callback context got first, as the page sees it. */
	public static class Answer {
		public boolean ok;
		public String message;

		public JSONObject json() throws JSONException {
			return new JSONObject(message);
		}
	}

	DevicePlugin(MainActivity activity) {
		this.activity = activity;
		// The plugin is found through the web view that ActionSample holds statically, so this
		// runs only after the activity has been set up.
		this.plugin = ActionSample.getWebView().getPluginManager().getPlugin("Device");
	}

	public static DevicePlugin launch() throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	/**
	 * Static state outlives an activity inside one Robolectric class loader, as it does not in one
	 * run of the app, so the state of an earlier test is dropped first.
	 */
	public static DevicePlugin launch(Intent intent) throws Exception {
		clear(Downloads.class, "newsMap");
		clear(PhonegapScript.class, "phonegapScriptInterface");
		clear(CordovaActivitySample.class, "callAppData");
		ReaderMode.mode = 0;
		// Reset on every launch, like the fields above, so a value set in one test does not carry
		// into the next.
		ServerCommand.timeout = 8 * 1000;
		// A fixed ANDROID_ID keeps the device id the same in every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
		return new DevicePlugin(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
	}

	/**
	 * Static fields only: Field.set with a null owner throws NullPointerException for an instance
	 * field.
	 */
	static void clear(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Points the app at a stand-in news server on this machine. */
	public NewsServer startServer(JSONObject data) throws Exception {
		NewsServer server = new NewsServer(0, data);
		useServer(server.getPort());
		return server;
	}

	public void useServer(int port) throws Exception {
		call("SetServerIP", "127.0.0.1");
		call("SetServerPort", port);
	}

	/** The last script that the app ran in the page. */
	public String lastScript() {
		// Runs what was posted to the main looper so the last loadUrl has happened before it is
		// read.
		ShadowLooper.idleMainLooper();
		return Shadows.shadowOf((WebView) ActionSample.getWebView().getView()).getLastLoadedUrl();
	}

	public Answer call(String action, Object... args) throws Exception {
		return execute(action, new JSONArray(java.util.Arrays.asList(args)));
	}

	public Answer execute(String action, JSONArray args) throws Exception {
		// One-element array so the anonymous callback can write it; it is also the lock the wait
		// loop below reads under.
		final Answer[] answer = new Answer[1];
		CallbackContext callbackContext = new CallbackContext("test", ActionSample.getWebView()) {
			boolean noPayload;

			/** Cordova sends the word OK for a success with no payload. */
			@Override
			public void success() {
				noPayload = true;
				super.success();
			}

			@Override
			public void sendPluginResult(PluginResult result) {
				synchronized (answer) {
					// Only the first result counts; any result sent after it is dropped.
					if (answer[0] != null)
						return;
					Answer a = new Answer();
					// getStatus gives an int, so it is compared with the ordinal of OK.
					a.ok = result.getStatus() == PluginResult.Status.OK.ordinal();
					a.message = noPayload ? null : result.getStrMessage();
					answer[0] = a;
				}
			}
		};
		plugin.execute(action, args, callbackContext);
		// Waits up to 30 s, idling the main looper each round so work the plugin posts there runs,
		// and sleeping 5 ms so other threads can answer.
		long end = System.currentTimeMillis() + 30 * 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			synchronized (answer) {
				if (answer[0] != null)
					return answer[0];
			}
			Thread.sleep(5);
		}
		// Reached only after 30 s with no answer; fails naming the action.
		assertNotNull(action + " got no answer", answer[0]);
		return answer[0];
	}
}
