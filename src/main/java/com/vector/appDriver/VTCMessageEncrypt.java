/*
 * Message that sends encrypted fields as well as the next-image behaviour. before() lets the
 * parent connect and build the message first, then passes each key of encrypt to putEncrypt as a
 * string. A key that getString rejects is skipped after its exception is printed.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class VTCMessageEncrypt extends VTCMessageNextImage{

	protected JSONObject encrypt;
	
	public VTCMessageEncrypt(String command, JSONObject jo, JSONObject data, JSONObject encrypt) {
		super(command,jo,data);
		this.encrypt = encrypt;
	}
	
	@Override
	protected void before() throws IOException, AnalysisException,
			TimeoutException {
		super.before();
		if(encrypt != null){
			Iterator<String> keys = encrypt.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				try {
					sipMessage.putEncrypt(key, encrypt.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}				
		}
	}

}
