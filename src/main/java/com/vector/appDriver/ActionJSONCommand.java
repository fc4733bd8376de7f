/*
 * Variant of the command template whose result is a JSONObject. actionJSON() wraps execJSON() in
 * the same before()/after() order as action(), and AppDriver.execCommand turns the object into its
 * string.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActionJSONCommand extends ActionCommand {
	public JSONObject actionJSON() throws IOException, AnalysisException, TimeoutException, JSONException {
		JSONObject result = null;
		try {
			before();
			result = execJSON();
		} catch (IOException e) {
			throw e;
		} finally {
			after();
		}
		return result;
	}

	/**
	 * Returns null, so calling action() on these commands gives null; actionJSON() is the path
	 * that yields the result.
	 */
	@Deprecated
	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException {
		return null;
	}

	protected abstract JSONObject execJSON() throws IOException, TimeoutException, AnalysisException, JSONException;
}
