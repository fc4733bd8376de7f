/*
 * Callback that pairs an arbitrary source object with a SipMessage.
 */
package com.vector.sipMessage;

public interface onSipMessageListener {
   
    void onSipMessage(Object o, SipMessage m);
	
}
