/*
 * Sends a command with a PNG body in place of a JSON body. exec() builds a new SipMessage on each
 * run and replaces the one that before() built. It sends the message on the SipThread that
 * before() started, using the static ServerCommand.timeout rather than vtcMessageTimeout. It
 * returns the reply as a string, or null when there is none.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;
import com.vector.sipMessage.ContentType;
import com.vector.sipMessage.SipFormat;
import com.vector.sipMessage.SipMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class VTCMessageImage extends VTCMessage{

	byte[] b;
	/**
	 * The superclass no-argument constructor runs, so data stays null and before() attaches no
	 * JSON body.
	 */
	public VTCMessageImage(String command, JSONObject jo, byte[] b) {
		this.command = command;
		this.jo = jo;
		this.b = b;
	}
	
	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		sipMessage = new SipMessage();
		sipMessage.setFormat(SipFormat.Command);
		sipMessage.setCommand(command);
		sipMessage.setHostIP(hostIp);
		sipMessage.setImei(imei);
		sipMessage.setVer(1.0);
		sipMessage.put("PhoneType", phoneType);
		if (jo != null) {
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
					// Unlike before(), a JSONException here is not caught and ends exec().
					sipMessage.put(key, jo.get(key));
			}
		}
		if (b != null) {
			// Without bytes the message has no content type or body.
			sipMessage.setContentType(ContentType.Image_Png);
			sipMessage.setContentData(b);
		}
		
		Object o = sipThread.send(sipMessage, timeout, 0);
		if(o != null)
			return o.toString();
		
		return null;
	}
	
}
