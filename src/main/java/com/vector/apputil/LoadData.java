/*
 * Command that reads one string by key from the given activity's private TouchGap preferences
 * file, returning null when the key is absent.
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

public class LoadData extends ActionCommand {

	String key;
	Activity activity;

	public LoadData(Activity activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	protected String exec() throws IOException, AnalysisException,
			TimeoutException, JSONException {
	    SharedPreferences settings= activity.getSharedPreferences("TouchGap", Context.MODE_PRIVATE);
	    // This is the same file SaveData writes and LoadDataKeys reads.
	    return settings.getString(key, null);
	}
}
