/*
 * Command that, when run, replaces the static server address used by every later ServerCommand
 * connection, and returns null.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class SetServerIP extends ActionCommand{

	String serverIP;

	public SetServerIP(String serverIP){
		this.serverIP = serverIP;
	}
	
	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		ServerCommand.serverIP = serverIP;

		return null;
	}

}
