/*
 * Command that sleeps for delay milliseconds, then hands its parameter object to
 * CordovaActivitySample.returnApp and returns the object unchanged.
 */
package com.vector.apputil;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.appDriver.CordovaActivitySample;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnApp extends ActionJSONCommand {

	private JSONObject jo;
	int delay;

	public ReturnApp(JSONObject j) throws JSONException {
		jo = j;
		// The delay key is required; a missing key raises JSONException.
		delay = jo.getInt("delay");
	}

	@Override
	protected JSONObject execJSON() throws IOException, TimeoutException,
			AnalysisException, JSONException {

        try{Thread.sleep(delay);}catch(InterruptedException e){}
		CordovaActivitySample.returnApp(jo);
		return jo;
	}
}
