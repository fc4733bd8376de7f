/*
 * Command for the page's error callback. It wraps the error object in a PhonegapScriptException
 * and hands it to the script bridge's error() for its slot, where the waiting function() call
 * throws it.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonegapScriptError extends PhonegapScriptSuccess 
{
	
	public PhonegapScriptError(JSONObject jo, int index) {
		super(jo, index);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException {
		phonegapScript.error(new PhonegapScriptException( jo), index);
		return null;
	}

	

}
