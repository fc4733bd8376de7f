/*
 * Turns a command name plus a JSON array of arguments into an ActionCommand, runs it and returns
 * its result as a string. The setters copy host, IMEI, delegate, factories and the script bridge
 * into ActionCommand's static fields, so every command in the process sees the last values set by
 * any driver. Names that are not built in go to the AppDriverExtendCommand if it supports them,
 * and anything else falls back to NothingCommand. Outgoing JavaScript goes through the delegate
 * given to setDelegate.
 */
package com.vector.appDriver;

import com.vector.appDriver.j2objc.AppDriverExtendCommand;
import com.vector.appDriver.j2objc.J2objcTransferInterface;
import com.vector.apputil.onJavaScriptDelegate;
import com.vector.exception.AnalysisException;
import com.vector.j2objc.J2ObjcInetAdressFactory;
import com.vector.j2objc.J2ObjcSocketFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDriver {
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	protected J2ObjcInetAdressFactory inetAdressFactory;
	protected J2ObjcSocketFactory socketFactory;
	protected PhonegapScriptInterface phonegapScript;
	/**
	 * This field is static, so setJ2objcTransferInterface on any instance replaces it for all of
	 * them, and the static getter reads it without an instance.
	 */
	protected static J2objcTransferInterface j2objcTransferInterface;
	protected AppDriverExtendCommand appDriverExtendCommand;
	/**
	 * Carries arguments that do not travel in the JSON array; the VTCMessageImage branch reads a
	 * byte[] stored here under "imageBytes".
	 */
	protected Map<String,Object> extraArgMap= new HashMap<String, Object>();
	public AppDriver() {
		// Each new driver replaces the shared userData map, dropping whatever earlier commands
		// stored there.
		ActionCommand.userData = new HashMap<String, Object>();
	}

	public void setPhonegapScript(PhonegapScriptInterface phonegapScript) {
		this.phonegapScript = phonegapScript;
		ActionCommand.phonegapScript = phonegapScript;
	}

	public Object getDelegate() {
		return ActionCommand.delegate;
	}

	/**
	 * Set only by setDelegate, and only when the delegate implements onJavaScriptDelegate; the
	 * javascript methods below depend on that having happened.
	 */
	onJavaScriptDelegate javaScriptDelegate;

	public void javascript(String script) {
		javaScriptDelegate.onJavaScript(script);
	}

	public void javascriptFunction(String functionName, String functionInputs) {

		javaScriptDelegate.onJavaScript(JavaScriptFunction.function(functionName, functionInputs));

	}

	public void javascriptFunction(String functionName) {

		javaScriptDelegate.onJavaScript(JavaScriptFunction.function(functionName));

	}

	public Map<String, Object> getExtraArgMap() {
		return extraArgMap;
	}
	
	public String getHostIp() {
		return ActionCommand.hostIp;
	}

	public String getImei() {
		return ActionCommand.imei;
	}

	public J2ObjcInetAdressFactory getInetAdressFactory() {
		return inetAdressFactory;
	}

	public String getPhoneType() {
		return ServerCommand.phoneType;
	}

	public J2ObjcSocketFactory getSocketFactory() {
		return socketFactory;
	}

	public String hotelGapCommandexecute(String command, String json) throws JSONException, NoSuchElementException,
			TimeoutException, IOException, AnalysisException {
		// Text that is not a JSON array throws JSONException before any command is built.
		JSONArray ja = new JSONArray(json);
		return hotelGapCommandexecute(command, ja);
	}

	/**
	 * Returns null both when the index is past the end and when the entry is JSON null; an entry
	 * that is not an object still makes getJSONObject throw.
	 */
	public JSONObject myGetJSONObject(JSONArray ja, int name) throws JSONException {
		JSONObject result = null;
		if (!ja.isNull(name))
			result = ja.getJSONObject(name);
		return result;
	}

	public String hotelGapCommandexecute(String command, JSONArray ja) throws JSONException, NoSuchElementException,
			TimeoutException, IOException, AnalysisException {
		// Names are matched exactly and case-sensitively; a null command throws
		// NullPointerException at the first equals.
		ActionCommand actionCommand = null;
		if (command.equals("VTCMessage")) {
			// Argument 0 is required. Slots 1 and 2 are optional and become null when they are
			// missing or are not objects.
			actionCommand = new VTCMessage(ja.getString(0), ja.optJSONObject(1), ja.optJSONObject(2));
		}else	if (command.equals("VTCMessageImage")) {
			// Slot 1 is skipped. The image comes from extraArgMap, so the caller must store a
			// byte[] under "imageBytes" first; if the key is absent, null is passed.
			actionCommand = new VTCMessageImage(ja.getString(0), ja.optJSONObject(2),(byte[]) getExtraArgMap().get("imageBytes"));
		} else if (command.equals("VTCMessageEncrypt")) {
			actionCommand = new VTCMessageEncrypt(ja.getString(0), ja.optJSONObject(1), ja.optJSONObject(2),
					ja.optJSONObject(3));
		} else if (command.equals("SetServerIP")) {
			actionCommand = new SetServerIP(ja.getString(0));
		} else if (command.equals("SetServerPort")) {
			actionCommand = new SetServerPort(ja.getInt(0));
		} else if (command.equals("SetServerTimeout")) {
			actionCommand = new SetServerTimeout(ja.getInt(0));
		} else if (command.equals("phonegapScriptSuccess")) {
			// Example: [{"0":{"a":1}},3] gives PhonegapScriptSuccess({"a":1},3); [{"0":"{}"},3]
			// parses the string into an empty object; [{"0":5},3] passes {"0":5} itself; [{},3]
			// passes null. Slot 1 is the PhonegapScript slot number to answer.
			JSONObject jo = ja.getJSONObject(0);

			// Slot 0 of the first object may hold the result as an object or as a JSON string; any
			// other value is handed on in the first object itself, under "0".
			if (jo.has("0")) {
				Object o = jo.get("0");
				if (o instanceof JSONObject)
					actionCommand = new PhonegapScriptSuccess((JSONObject) o, ja.getInt(1));
				else if (o instanceof String)
					actionCommand = new PhonegapScriptSuccess(new JSONObject((String) o), ja.getInt(1));
				else
					actionCommand = new PhonegapScriptSuccess(jo, ja.getInt(1));

			} else
				actionCommand = new PhonegapScriptSuccess(null, ja.getInt(1));
		} else if (command.equals("phonegapScriptError")) {
			// Unlike the success branch, this one requires slot 0 to hold an object under "0";
			// anything else throws JSONException.
			actionCommand = new PhonegapScriptError(ja.getJSONObject(0).getJSONObject("0"), ja.getInt(1));
		} else if (appDriverExtendCommand.isSupported(command)) {
			actionCommand = appDriverExtendCommand.execute(command, ja);
		} else {
			actionCommand = new NothingCommand();
		}
		return execCommand(actionCommand);
	}

	/**
	 * ActionJSONTempCommand is tested before ActionJSONCommand because it is a subclass; it runs
	 * through action(), so its exec() produces the string. Other JSON commands go through
	 * actionJSON() and are converted to a string here, and all the rest use action().
	 */
	protected String execCommand(ActionCommand actionCommand) throws IOException, AnalysisException, TimeoutException,
			JSONException {
		String result = null;
		if (actionCommand instanceof ActionJSONTempCommand) {
			result = ((ActionJSONTempCommand) actionCommand).action();
		} else if (actionCommand instanceof ActionJSONCommand) {
			JSONObject jo = ((ActionJSONCommand) actionCommand).actionJSON();
			result = jo == null ? null : jo.toString();
		} else {
			result = actionCommand.action();
		}
		return result;
	}

	public void setDelegate(Object delegate) {
		ActionCommand.delegate = delegate;
		// ActionCommand.delegate is always replaced, but javaScriptDelegate changes only when the
		// new delegate implements onJavaScriptDelegate; otherwise the previous one stays in use.
		if (delegate instanceof onJavaScriptDelegate) {
			this.javaScriptDelegate = (onJavaScriptDelegate) delegate;
		}
	}

	public void setHostIP(String hostIp) {
		ActionCommand.hostIp = hostIp;
	}

	public void setImei(String imei) {
		ActionCommand.imei = imei;
	}

	/**
	 * Kept both on this driver and in ActionCommand's static field, which is where commands read
	 * it.
	 */
	public void setInetAdressFactory(J2ObjcInetAdressFactory inetAdressFactory) {
		this.inetAdressFactory = inetAdressFactory;
		ActionCommand.inetAdressFactory = inetAdressFactory;
	}

	public void setPhoneType(String phoneType) {
		ServerCommand.phoneType = phoneType;
	}

	public void setSocketFactory(J2ObjcSocketFactory socketFactory) {
		this.socketFactory = socketFactory;
		ActionCommand.socketFactory = socketFactory;
	}

	/**
	 * @return the j2objcTransferInterface
	 */
	public static J2objcTransferInterface getJ2objcTransferInterface() {
		return j2objcTransferInterface;
	}

	/**
	 * @param j2objcTransferInterface
	 *            the j2objcTransferInterface to set
	 */
	public void setJ2objcTransferInterface(J2objcTransferInterface j2objcTransferInterface) {
		AppDriver.j2objcTransferInterface = j2objcTransferInterface;
	}

	/**
	 * @return the appDriverExtendCommand
	 */
	public AppDriverExtendCommand getAppDriverExtendCommand() {
		return appDriverExtendCommand;
	}

	/**
	 * @param appDriverExtendCommand
	 *            the appDriverExtendCommand to set
	 */
	public void setAppDriverExtendCommand(AppDriverExtendCommand appDriverExtendCommand) {
		this.appDriverExtendCommand = appDriverExtendCommand;
	}

}
