/*
 * Single-method callback that receives one string value.
 */
package com.vector.apputil;

public interface onJavaScriptDelegate {

	void onJavaScript(String value);
}
