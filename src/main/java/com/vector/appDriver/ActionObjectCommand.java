/*
 * Command base whose result can be any Object. actionObject() runs before(), execObject() and
 * after() in the same order as action(), with after() in the finally block.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public abstract class ActionObjectCommand extends ActionCommand {
	public Object actionObject() throws IOException, AnalysisException, TimeoutException, JSONException {
		Object result = null;
		try {
			before();
			result = execObject();
		} catch (IOException e) {
			throw e;
		} finally {
			after();
		}
		return result;
	}

	/**
	 * Returns null, so these commands give null through action(); the result can only be reached
	 * through actionObject().
	 */
	@Deprecated
	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException {
		return null;
	}


	protected abstract Object execObject() throws IOException, TimeoutException, AnalysisException, JSONException;
}
