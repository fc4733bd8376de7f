/*
 * AnalysisException that carries the JSON error object returned by the page, readable through
 * getJo().
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import org.json.JSONObject;

public class PhonegapScriptException extends AnalysisException {
	private static final long serialVersionUID = 3007795033271615341L;
	JSONObject jo;

	public PhonegapScriptException(JSONObject jo) {
		// Passes 0 to AnalysisException; PhonegapScript passes 1 when all its slots are full.
		super(0);

		this.jo = jo;
	}

	/**
	 * @return the jo
	 */
	public JSONObject getJo() {
		return jo;
	}

}
