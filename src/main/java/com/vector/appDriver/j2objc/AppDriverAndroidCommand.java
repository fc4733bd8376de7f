/*
 * Maps a command name to an ActionCommand for four names: CallApp, ReturnApp, GetAutoCacheFile and
 * onDeviceReady. isSupported accepts the same four names that execute builds. execute returns null
 * for any other name, so isSupported tells a caller beforehand whether a command will come back.
 */
package com.vector.appDriver.j2objc;

import com.vector.appDriver.ActionCommand;
import com.vector.apputil.CallApp;
import com.vector.apputil.GetAutoCacheFile;
import com.vector.apputil.ReturnApp;
import com.vector.apputil.onDeviceReady;

import org.json.JSONArray;
import org.json.JSONException;

public class AppDriverAndroidCommand implements AppDriverExtendCommand {

	@Override
	public boolean isSupported(String name) {
		return (name.equals("CallApp") ||  
				name.equals("ReturnApp") ||
				name.equals("GetAutoCacheFile") || 
				name.equals("onDeviceReady"));
	}

	@Override
	public ActionCommand execute(String name, JSONArray ja) throws JSONException {
		ActionCommand c = null;
		
		if (name.equals("CallApp")) {
			// The first array element is taken as the parameter object; onDeviceReady takes none.
			c = new CallApp(ja.optJSONObject(0));
		} else if (name.equals("ReturnApp")) {
			c = new ReturnApp(ja.optJSONObject(0));
		} else if (name.equals("GetAutoCacheFile")) {
			c = new GetAutoCacheFile(ja.optJSONObject(0));
		} else if (name.equals("onDeviceReady")) {
			c = new onDeviceReady();
		}
		
		return c;
	}

}
