/*
 * Receives complete SipMessages that a SipThread passes on from its reader.
 */
package com.vector.sipMessage;

public interface SipThreadListener {
	
    void onReadMessage(SipThread sipThread,SipMessage message);
	
}
