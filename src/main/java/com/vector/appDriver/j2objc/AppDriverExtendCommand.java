/*
 * Contract for a pluggable command set: isSupported tests a name, and execute builds the matching
 * command from JSON arguments.
 */
package com.vector.appDriver.j2objc;

import com.vector.appDriver.ActionCommand;

import org.json.JSONArray;
import org.json.JSONException;

public interface AppDriverExtendCommand {
	boolean isSupported(String name);
	ActionCommand execute(String name, JSONArray ja) throws JSONException;
	
}
