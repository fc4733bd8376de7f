/*
 * Sends the prepared magazine request and returns the reply, after ReaderMode.filter, as a JSON
 * string.
 */
package com.vector.enews;

import com.vector.appDriver.VTCMessage;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class GetMagazineContent extends VTCMessage
{
	public GetMagazineContent(JSONObject jo, JSONObject data)
	{
		super("GetMagazineContent", jo, data);
	}

	@Override
	protected String exec() throws IOException, AnalysisException, TimeoutException, JSONException
	{
		// The reply is cast to JSONObject, so a reply of any other type throws ClassCastException
		// here.
		JSONObject r = (JSONObject) sipThread.send(sipMessage, timeout, 0);

		return ReaderMode.filter(r).toString();
	}
}
