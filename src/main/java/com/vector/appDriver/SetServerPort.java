/*
 * Command that, when run, replaces the static server port used by every later ServerCommand
 * connection, and returns null.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class SetServerPort  extends ActionCommand{

	int serverPort;
	
	public SetServerPort(int serverPort){
		this.serverPort = serverPort;
	}
	
	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		ServerCommand.serverPort = serverPort;

		return null;
	}

}
