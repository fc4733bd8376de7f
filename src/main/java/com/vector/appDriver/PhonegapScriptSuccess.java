/*
 * Action command that, when run, passes its stored JSON result and index to the inherited
 * phonegapScript's success callback and returns null.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class PhonegapScriptSuccess extends ActionCommand{

	JSONObject jo;
	protected int index;
	
	public PhonegapScriptSuccess(JSONObject jo, int index){
		this.jo = jo;
		this.index = index;
	}
	
	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		phonegapScript.success(jo, index);
		return null;
	}

}
