/*
 * Three message kinds: command, response, and an undefined fallback.
 */
package com.vector.sipMessage;

public enum SipFormat {
	Command, Response, noDefine
}
