/*
 * Receives script text, and offers helpers that build and send function calls by name.
 */
package com.vector.appDriver;

public interface JavaScriptInterface {

	void javascript(final String javascriptStr);

	void function(String functionName, String... str);

	void function(String functionName);

}
