/*
 * Template for one command: action() runs before(), then exec(), and always after(), and returns
 * exec()'s string. The static fields hold settings shared by every command in the process.
 * AppDriver's setters fill them in, and subclasses read them inside exec() or the hooks.
 */
package com.vector.appDriver;

import com.vector.exception.AnalysisException;
import com.vector.j2objc.J2ObjcInetAdressFactory;
import com.vector.j2objc.J2ObjcSocketFactory;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public abstract class ActionCommand {
	public static String hostIp;
	public static Object delegate;
	public static String imei;
	public static Map<String, Object> userData;
	public static String password;
	public static String phoneType;
	public static J2ObjcInetAdressFactory inetAdressFactory = null;
	public static J2ObjcSocketFactory socketFactory = null;
	public static PhonegapScriptInterface phonegapScript = null;

	/**
	 * after() sits in the finally block, so it runs even when before() or exec() throws. If
	 * before() throws, exec() is skipped and the exception propagates.
	 */
	public String action() throws IOException, AnalysisException, TimeoutException, JSONException {
		String result = null;
		try {
			before();
			result = exec();
		} catch (IOException e) {
			throw e;
		} finally {
			after();
		}
		return result;
	}

	protected void before() throws IOException, TimeoutException, AnalysisException {
	}

	protected void after() {
	}

	protected abstract String exec() throws IOException, AnalysisException, TimeoutException, JSONException;
}
