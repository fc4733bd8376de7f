/*
 * Builds JavaScript source strings for page calls. Text arguments become JSON string literals,
 * while callback arguments are inserted as raw code.
 */
package com.vector.appDriver;

import java.util.Arrays;

import org.json.JSONObject;

@Deprecated
public class JavaScriptFunction {
	public static String popUp(String title, String text, String okButtonText, String cancelButtonText,
			String okCallBack, String cancelCallBack) {
		// The cancel callback comes before the ok callback in the generated call, the reverse of
		// the parameter order.
		return "popup(" + literal(title) + ",  " + literal(text) + ",  " + literal(okButtonText) + ", "
				+ literal(cancelButtonText) + ", " + cancelCallBack + ", " + okCallBack + ");";
	}

	/**
	 * null becomes the quoted text "null", not a JavaScript null.
	 */
	private static String literal(Object value) {
		return JSONObject.quote(String.valueOf(value));
	}

	public static String hint(String title, String text, String okButtonText, String cancelCallBack) {
		return "hint(" + literal(title) + ",  " + literal(text) + ",  " + literal(okButtonText) + ", "
				+ cancelCallBack + ");";
	}

	public static String alert(String str) {
		return "alert(" + literal(str) + ");";
	}

	public static String close() {
		return "close();";
	}

	public static String getFunction(String action) {
		return "function () {" + action + "}";
	}

	public static String function(String functionName, String str) {
		return functionName + "(" + str.toString() + ");";
	}

	public static String function(String functionName) {
		return functionName + "();";
	}

	/**
	 * Replaces each element of the caller's args array with its quoted string, then
	 * Arrays.toString writes them as a JavaScript array literal; phoneGapCommand("scan", 5) ends
	 * with "scan", then ["5"]);. A null argument throws NullPointerException. Both callbacks pass
	 * their value to rxlogin.
	 */
	public static String phoneGapCommand(String command, Object... args) {
		for (int i = 0; i < args.length; i++) {
			args[i] = literal(args[i].toString());
		}
		return "cordova.exec(function(winParam) {\r\nrxlogin(winParam);},\r\n"
				+ "function(error) {rxlogin(error);},\r\n" 
				+ "'Device',\r\n\r\n" + literal(command)
				+ ",\r\n"
				+ Arrays.toString(args) + ");";
	}

	public static String phoneGapCommand(String command) {
		return "cordova.exec(function(winParam) {\r\n" 
				+"rxlogin(winParam);"
				+"},\r\n" 
				+ "function(error) {rxlogin(error);},\r\n"
				+ "'Device',\r\n\r\n" + literal(command) + "," + "[]\r\n"
				+ ");";
	}

}
