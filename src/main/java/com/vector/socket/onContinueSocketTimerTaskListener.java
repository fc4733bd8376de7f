/*
 * Callbacks of a ContinueSocketTimerTask; only onNeedConnect declares a checked exception, and a
 * throw from it makes the task disconnect and retry.
 */
package com.vector.socket;

public interface onContinueSocketTimerTaskListener {

	void onConnected(ContinueSocketTimerTask task);

	void onDisconnect(ContinueSocketTimerTask task, Exception ex);

	void onNeedConnect(ContinueSocketTimerTask task) throws Exception;

	void onNeedDisconnect(ContinueSocketTimerTask task);
	
	void onTimed(ContinueSocketTimerTask task);
	
}
