package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command that forwards a stored JSON result and its index to the shared phonegapScript success
 * callback.
 */
public class PhonegapScriptSuccess extends ActionCommand{

	JSONObject ja;
	protected int index;
	
	public PhonegapScriptSuccess(JSONObject ja, int index){
		this.ja = ja;
		this.index = index;
	}
	
	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		phonegapScript.success(ja, index);
		// The result is reported through the callback, so this command has no string result of its
		// own.
		return null;
	}

}
