package com.vector.bleDriver;

import com.vector.appDriver.Base64Interface;
import com.vector.appDriver.PhonegapScriptInterface;
import com.vector.exception.AnalysisException;

import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the phone's BLE through the page's bluetoothle plugin. Each call waits for the page's
 * answer, so it throws TimeoutException when none comes and the page's error when it fails.
 */
@SuppressWarnings("deprecation")
public class BleDriver {
	PhonegapScriptInterface phonegapScript;
	Base64Interface base64;
	String address;

	public BleDriver(PhonegapScriptInterface phonegapScript, Base64Interface base64) {
		this.phonegapScript = phonegapScript;
		this.base64 = base64;
	}

	public JSONObject connect(String address) throws TimeoutException, AnalysisException {
		// Kept before the call, because every later call, disconnect and close included, sends
		// this address.
		this.address = address;
		return call("bluetoothle.connect");
	}

	public JSONObject discover() throws TimeoutException, AnalysisException {
		return call("bluetoothle.discover");
	}

	public JSONObject disconnect() throws TimeoutException, AnalysisException {
		return call("bluetoothle.disconnect");
	}

	public JSONObject close() throws TimeoutException, AnalysisException {
		return call("bluetoothle.close");
	}

	/**
	 * Every call sends only the address from the last connect; before any connect that address is
	 * null.
	 */
	JSONObject call(String function) throws TimeoutException, AnalysisException {
		JSONObject params = new JSONObject();
		try {
			params.put("address", address);
		} catch (JSONException e) {
			// A JSONException becomes AnalysisException code 1, so callers only handle the
			// declared exception types.
			throw new AnalysisException(1, e.getMessage(), e);
		}
		// Blocks until the page answers through its success or error callback.
		return phonegapScript.function(function, params);
	}
}
