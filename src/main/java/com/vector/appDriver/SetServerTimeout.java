/*
 * Command that sets the static ServerCommand.timeout; it changes the connect budget and the reply
 * wait of VTCMessage objects built after it runs.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class SetServerTimeout extends ActionCommand{

	int timeout;
	
	public SetServerTimeout(int timeout){
		this.timeout = timeout;
	}
	
	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		ServerCommand.timeout = timeout;

		return null;
	}

}
