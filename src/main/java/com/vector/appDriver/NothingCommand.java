/*
 * Fallback for command names AppDriver does not recognise. It logs a line and returns null, so the
 * dispatch returns null without error.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import org.json.JSONException;

public class NothingCommand extends ActionCommand {

	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException {
		Logger.getLogger(this.getClass().getName()).info("Command is Nothing");
		return null;
	}

}
