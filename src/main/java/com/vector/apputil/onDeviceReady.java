/*
 * Command that fires the device.onReady script event. The payload is
 * CordovaActivitySample.getCallAppData parsed as a JSON object, or an empty object when that is
 * null. It returns null.
 */
package com.vector.apputil;

import com.vector.appDriver.ActionCommand;
import com.vector.appDriver.CordovaActivitySample;
import com.vector.appDriver.PhonegapScript;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class onDeviceReady extends ActionCommand {

	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		
				String call = CordovaActivitySample.getCallAppData();
				JSONObject j;
				if (call != null) {
					// Text that is not a JSON object raises JSONException out of exec.
					j = new JSONObject(call);
				} else {
					j = new JSONObject();
				}

				PhonegapScript.getInstance().event("device.onReady", j);

				return null;
	}
}
