/*
 * Command that reads several keys from the private TouchGap preferences and returns the text of
 * one JSON object, mapping each key to its stored value parsed as a JSON object.
 */
package com.vector.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.vector.appDriver.ActionCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadDataKeys extends ActionCommand {

	Activity activity;
	String[] keys;

	public LoadDataKeys(Activity activity, JSONArray a) throws JSONException {
		this.activity = activity;
		// Keys are copied from the array in order when the command is built.
		keys = new String[a.length()];
		
		for (int i = 0; i < keys.length; i++) {
			this.keys[i] = a.getString(i);
		}
	}

	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
		JSONObject r = new JSONObject();
	    SharedPreferences settings= activity.getSharedPreferences("TouchGap", Context.MODE_PRIVATE);
	    
		for (String key: keys) {
			String value = settings.getString(key, null);
			// Absent keys and values that are not JSON object text fail to parse and are silently
			// left out. For example, a storing {"x":1} with b absent gives {"a":{"x":1}}.
			try {
				JSONObject o = new JSONObject(value);
				r.put(key, o);
			} catch (Exception e) {
			}
		}
		return r.toString();
	}
}
