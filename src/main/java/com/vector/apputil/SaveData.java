/*
 * Command that stores a string under a key in the private TouchGap preferences and returns the
 * value held before, or null if the key was new.
 */
package com.vector.apputil;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.vector.appDriver.ActionCommand;
import com.vector.exception.AnalysisException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class SaveData extends ActionCommand {

	String key;
	String value;
	Activity activity;

	public SaveData(Activity activity, String key, String value) {
		this.activity = activity;
		this.key = key;
		this.value = value;
	}

	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
	    SharedPreferences settings= activity.getSharedPreferences("TouchGap", Context.MODE_PRIVATE);
	    // Read before editing so the previous value can be returned.
	    String reValue = settings.getString(key, null);
	    SharedPreferences.Editor editor = settings.edit();

	    editor.putString(key, value);			
	    // commit writes synchronously before the previous value is returned.
	    editor.commit();
	    
		return reValue;
	}
}
