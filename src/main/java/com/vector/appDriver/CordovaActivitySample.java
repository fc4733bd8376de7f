/*
 * Cordova activity that passes JSON between apps through intents. callApp starts another activity
 * with the object as the "callApp" extra, and onCreate keeps an incoming "callApp" extra in a
 * static field. returnApp sends a "returnApp" extra back as the result and finishes. A returned
 * result reaches the page as the device.onReturn event.
 */
package com.vector.appDriver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vector.action.ActionSample;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class CordovaActivitySample extends CordovaActivity
{
	static String callAppData;

	public static void callApp(String packageName, JSONObject obj) {

		// The Intent(String) constructor uses packageName as the intent action; request code 1 is
		// not checked in onActivityResult.
		Intent intent = new Intent(packageName);
		intent.putExtra("callApp", obj.toString());
		ActionSample.getActivity().startActivityForResult(intent, 1);
	}

	public static void returnApp(JSONObject obj) {
		final Intent i = new Intent();
		i.putExtra("returnApp", obj.toString());
		Activity activity = ActionSample.getActivity();
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}

	/**
	 * @return the callAppData
	 */
	public static String getCallAppData() {
		return callAppData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		if (i != null && i.getExtras() != null) {
			// A missing key gives "{}". Without any extras, callAppData keeps its previous value,
			// which is null on first launch.
			callAppData = i.getExtras().getString("callApp", "{}");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null && data.getExtras() != null) {
			try {

				String returnApp = data.getExtras().getString("returnApp", "{}");
				JSONObject jo = new JSONObject(returnApp);
				// PhonegapScript.getInstance() returns the shared instance only after
				// getInstance(jScript) has created it.
				PhonegapScript.getInstance().event("device.onReturn",jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
