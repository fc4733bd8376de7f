/*
 * Command base that can be run through either action() or actionJSON(). exec() delegates to
 * execJSON() and converts the result to a string, so a subclass only needs to override execJSON().
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActionJSONTempCommand extends ActionJSONCommand {

	@Deprecated
	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException {
		JSONObject jo = execJSON();
		// A null object from execJSON() becomes a null string, so toString() is never called on
		// null.
		return jo == null ? null : jo.toString();
	}

	@Override
	protected JSONObject execJSON() throws IOException, TimeoutException, AnalysisException, JSONException {
		return null;
	}
}
