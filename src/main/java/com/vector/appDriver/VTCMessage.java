/*
 * Builds a command message from a command name, a property object and a JSON body, sends it over
 * the server socket through a SipThread and returns the JSON reply. before() first connects, then
 * builds sipMessage if it is still null. It adds the fixed header fields, then each property in
 * jo, then each class-wide default, then the body. It then starts a reader on the socket streams.
 * execJSON() sends and waits for the reply, and after() stops the reader before the socket is
 * closed.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;
import com.vector.sipMessage.ContentType;
import com.vector.sipMessage.SipFormat;
import com.vector.sipMessage.SipMessage;
import com.vector.sipMessage.SipThread;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VTCMessage extends ServerCommand {
	protected String command;
	protected JSONObject jo;
	protected JSONObject data;
	protected SipMessage sipMessage;
	protected SipThread sipThread;

	/**
	 * Copied from ServerCommand.timeout when the object is built, so a later SetServerTimeout
	 * leaves existing instances unchanged.
	 */
	protected int vtcMessageTimeout = ServerCommand.timeout;

	/**
	 * Static, so the put methods below add properties to every message built after the call.
	 */
	static JSONObject defualtProperty = new JSONObject();
	
	public static void put(String name, boolean value) throws JSONException{
		defualtProperty.put(name,value);
	}
	public static void put(String name, double value) throws JSONException{
		defualtProperty.put(name,value);
	}
	public static void put(String name, int value) throws JSONException{
		defualtProperty.put(name,value);
	}
	public static void put(String name, long value) throws JSONException{
		defualtProperty.put(name,value);
	}
	public static void put(String name, Object value) throws JSONException{
		defualtProperty.put(name,value);
	}
	
	public VTCMessage() {
		
	}
	
	/**
	 * Expects [command, properties, data]; getString throws if index 0 is missing, while
	 * optJSONObject gives null for a missing or non-object entry.
	 */
	public VTCMessage(JSONArray ja) throws JSONException {
		this();
		command = ja.getString(0);
		jo = ja.optJSONObject(1);
		data = ja.optJSONObject(2);
	}	

	/**
	 * Here the array holds only [properties, data], because the command is given separately.
	 */
	public VTCMessage(String command, JSONArray ja) throws JSONException {
		this();
		this.command = command;
		jo = ja.optJSONObject(0);
		data = ja.optJSONObject(1);
	}

	public VTCMessage(String command, JSONObject property, JSONObject data) {
		this();
		this.command = command;
		this.jo = property;
		this.data = data;
	}

	@Override
	protected void after() {
		if (sipThread != null)
			sipThread.stopRead();
		super.after();
	}

	@Override
	protected void before() throws IOException, TimeoutException,
			AnalysisException {
		super.before();

		// The message is built only once; a message that is already set is sent as it is.
		if (sipMessage == null) {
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
					try {
						sipMessage.put(key, jo.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Defaults are put after the instance properties, so for a shared key the default is
			// put last.
			if(defualtProperty != null){
				Iterator<String> keys = defualtProperty.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					try {
						sipMessage.put(key, defualtProperty.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// A body is made if none exists, and a date is added when the key is missing or JSON
			// null; a date already there is kept.
			if(sipMessage.isAutoVectorPasswd()){
				if(data == null){
					try {
						data = new JSONObject();
						data.put("date",new Date().getTime());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(data != null && data.isNull("date")){
					try {
						data.put("date",new Date().getTime());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Without data, the message has no content type or body.
			if(data != null){
				sipMessage.setContentType(ContentType.Application_Json);
				sipMessage.setContentData(data.toString().getBytes());
			}
		}
		// A new reader is bound to the streams of the socket just connected.
		sipThread = new SipThread();
		sipThread.setInputStream(socket.getInputStream());
		sipThread.setOutputStream(socket.getOutputStream());
		sipThread.startRead();
	}

	@Override
	protected JSONObject execJSON() throws IOException, TimeoutException,
			AnalysisException, JSONException {
		return (JSONObject)sipThread.send(sipMessage, vtcMessageTimeout, 0);
	}
	
	@Deprecated
	public String getCommand() {
		return command;
	}

	@Deprecated
	public JSONObject getData() {
		return data;
	}

	@Deprecated
	public JSONObject getJo() {
		return jo;
	}

	/**
	 * Like the other setters, this writes through to sipMessage, so it needs before() to have
	 * built it already.
	 */
	@Deprecated
	public void setCommand(String command) {
		this.command = command;
		sipMessage.setCommand(command);
	}

	@Deprecated
	public void setData(JSONObject data) {
		// A null data throws NullPointerException here.
		this.data = data;
		sipMessage.setContentType(ContentType.Application_Json);
		sipMessage.setContentData(data.toString().getBytes());
	}

	/**
	 * Keys are added to the message; keys from an earlier jo stay in it.
	 */
	@Deprecated
	public void setJo(JSONObject jo) {
		this.jo = jo;
		if (jo != null) {
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					sipMessage.put(key, jo.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
