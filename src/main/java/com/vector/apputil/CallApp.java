/*
 * Command that waits the requested delay in milliseconds, then passes its whole parameter object,
 * including the action name, to CordovaActivitySample.callApp and returns that same object.
 */
package com.vector.apputil;

import com.vector.appDriver.ActionJSONCommand;
import com.vector.appDriver.CordovaActivitySample;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class CallApp extends ActionJSONCommand {

	private JSONObject jo;

	private String action;
	int delay;

	/**
	 * Both action and delay are required; a missing key raises JSONException here.
	 */
	public CallApp(JSONObject j) throws JSONException {
		jo = j;
		action = jo.getString("action");
		delay = jo.getInt("delay");
	}

	@Override
	protected JSONObject execJSON() throws IOException, TimeoutException,
			AnalysisException, JSONException {
		
        // An interrupt is swallowed and the call proceeds early.
        try{Thread.sleep(delay);}catch(InterruptedException e){}
		CordovaActivitySample.callApp(action, jo);	
		return jo;
	}
}
