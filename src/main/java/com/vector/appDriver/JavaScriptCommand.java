/*
 * Runs script strings in a Cordova web view on the activity's UI thread, and builds small calls
 * such as the floor-name display, popups and Cordova exec calls. setWebView and setActivity must
 * be called before any script is sent, because javascript() uses both.
 */
package com.vector.appDriver;

import android.app.Activity;

import java.util.logging.Logger;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class JavaScriptCommand implements JavaScriptInterface {
	CordovaWebView webView;
	Activity activity;

	public CordovaWebView getWebView() {
		return webView;
	}

	public void setWebView(CordovaWebView webView) {
		this.webView = webView;
	}

	/**
	 * @return the activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * @param activity
	 *            the activity to set
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setFloorName(String floorName) {
		int fontSize = 300;
		// Names longer than 3 characters get the smaller size: "B1" uses 300 and "Lobby" uses 150.
		// The size is passed as a quoted string, as in onShowFloorName("B1" ,'300');
		if (floorName.length() > 3)
			fontSize = 150;
		javascript("onShowFloorName(" + JSONObject.quote(String.valueOf(floorName)) + " ,\'" + fontSize + "');");
	}

	public void close() {
		javascript(JavaScriptFunction.close());
	}

	public void function(String functionName) {
		javascript(functionName + "();");
	}

	/**
	 * Arguments are inserted raw and comma-separated, so the caller must quote strings:
	 * function("f", "1", "'a'") sends f(1,'a');. At least one argument is expected, because the
	 * last one is read outside the loop.
	 */
	public void function(String functionName, String... str) {
		String script = functionName;
		script += "(";
		for (int i = 0; i < str.length - 1; i++) {
			script += str[i] + ",";
		}
		script += str[str.length - 1];
		script += ");";
		javascript(script);
	}

	@Deprecated
	public void popup(String title, String text, String okButtonText, String cancelButtonText, String okCallBack,
			String cancelCallBack) {
		javascript(JavaScriptFunction.popUp(title, text, okButtonText, cancelButtonText, okCallBack, cancelCallBack));
	}

	@Deprecated
	public void hint(String title, String text, String okButtonText, String cancelCallBack) {
		javascript(JavaScriptFunction.hint(title, text, okButtonText, cancelCallBack));
	}

	@Override
	public void javascript(final String script) {
		// runOnUiThread queues the load, so this method can return before the script runs; a call
		// made on the UI thread itself runs at once.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				logger.info("javascript: " + script);
				webView.loadUrl("javascript: " + script);
			}
		});
	}

	public void alert(String str) {
		javascript(JavaScriptFunction.alert(str));
	}

	public void phoneGapCommand(String command, Object... args) {
		javascript(JavaScriptFunction.phoneGapCommand(command, args));
	}

	/**
	 * An instance field set at construction, so it is ready when the Runnable in javascript()
	 * logs.
	 */
	Logger logger = Logger.getLogger(this.getClass().getName());

	public void phoneGapCommand(String command) {
		javascript(JavaScriptFunction.phoneGapCommand(command));
	}

}
