/*
 * Calls page functions and blocks until the page answers. function() claims one of 20 slots, calls
 * the page function with slot-specific success and error callbacks plus the given arguments, and
 * waits on that slot's lock. success() and error(), reached through the phonegapScriptSuccess and
 * phonegapScriptError commands, record the outcome and wake the waiting call. The slot arrays are
 * shared state, indexed by the number the page passes back. getInstance(jScript) creates the
 * single shared instance that the no-argument getInstance returns.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;

import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhonegapScript extends PhonegapScriptInterface {
	protected static PhonegapScript phonegapScriptInterface = null;
	final int maxThread = 20;

	public static PhonegapScript getInstance() {
		return phonegapScriptInterface;
	}

	/**
	 * Only the first call's jScript is used; once the instance exists, later arguments are
	 * ignored.
	 */
	public static PhonegapScript getInstance( final JavaScriptInterface jScript){
		if (phonegapScriptInterface==null) {
			phonegapScriptInterface = new PhonegapScript(jScript);
		}
		return phonegapScriptInterface;
	}
	Logger logger = Logger.getLogger(this.getClass().getName());
	JavaScriptInterface jScript;
	boolean[] isUsedArray = new boolean[maxThread];
	protected boolean[] doneSend = new boolean[maxThread];
	protected boolean[] successSend = new boolean[maxThread];
	JSONObject[] result = new JSONObject[maxThread];
	Object[] lock = new Object[maxThread];
	AnalysisException[] e = new AnalysisException[maxThread];

	public PhonegapScript(JavaScriptInterface jScript) {
		this.jScript = jScript;
		for (int i = 0; i < lock.length; i++) {
			lock[i] = new Object();
		}
	}

	@Override
	public void javascript(String functionStr) {
		jScript.javascript(functionStr);
	}

	@Override
	public void event(String eventName, JSONObject obj) {
		if (obj == null) {
			obj = new JSONObject();
		}
		jScript.function(eventName, obj.toString());
	}

	@Override
	public JSONObject function(String functionStr, JSONArray objects, int timeout) throws TimeoutException, AnalysisException {
		int index = -1;
		// Slot search and release are both synchronized on this, so two callers never claim the
		// same free slot.
		synchronized (this) {
			for (int i = 0; i < isUsedArray.length; i++) {
				if (!isUsedArray[i]) {
					isUsedArray[i] = true;
					index = i;
					break;
				}
			}
		}

		if (index == -1) {
			// When all 20 slots are busy, a new call fails immediately instead of blocking.
			throw new AnalysisException(1, "isUsedArray full!");

		}
		try {
			doneSend[index] = false;
			result[index] = null;
			String str = functionStr;
			str += "(";
			// Slot 0 uses the plain callback names and slot n appends n; for example, slot 2 gives
			// f(appDriver.phonegapScriptSuccess2 , appDriver.phonegapScriptError2,...);.
			switch (index) {
			case 0:
				str += "appDriver.phonegapScriptSuccess , appDriver.phonegapScriptError";
				break;

			default:
				str += "appDriver.phonegapScriptSuccess" + index + " , appDriver.phonegapScriptError" + index;

				break;
			}

			if (objects != null) {
				for (int i = 0; i < objects.length(); i++) {
					try {
						Object objs = objects.get(i);
						// Strings are quoted as JSON literals; other values use toString(), so a
						// JSONObject argument is inserted as an object literal. An entry that
						// cannot be read is skipped.
						if (objs instanceof String) {
							str += "," + JSONObject.quote((String) objs);
						} else {
							str += "," + objs.toString();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			str += ");";
			// The script is sent while the slot lock is held, so success() or error() cannot
			// notify before wait() starts and releases the lock. A timeout of 0 waits with no
			// limit.
			synchronized (lock[index]) {
				jScript.javascript(str);
				try {
					lock[index].wait(timeout);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// If doneSend is still false, no answer arrived within the timeout.
			if (!doneSend[index])
				throw new TimeoutException("writeThread Timeout");
			else if (!successSend[index] && e != null)
				throw e[index];
			// read before the slot is freed for another call
			return result[index];
		} finally {
			synchronized (this) {
				// Releasing in finally frees the slot after a timeout or an error as well.
				isUsedArray[index] = false;
			}
		}
	}

	@Override
	public void success(int index) {
		synchronized (lock[index]) {
			doneSend[index] = true;
			successSend[index] = true;
			lock[index].notify();
		}
	}

	@Override
	public void success(JSONObject result, int index) {
		synchronized (lock[index]) {
			doneSend[index] = true;
			successSend[index] = true;
			this.result[index] = result;
			lock[index].notify();
		}
	}

	@Override
	public void error(AnalysisException e, int index) {
		synchronized (lock[index]) {
			doneSend[index] = true;
			successSend[index] = false;
			this.e[index] = e;
			lock[index].notify();
		}
	}
}
