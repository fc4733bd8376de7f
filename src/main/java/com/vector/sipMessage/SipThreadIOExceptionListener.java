/*
 * Receives read-side IOExceptions that a SipThread forwards from its IOThread.
 */
package com.vector.sipMessage;

import java.io.IOException;

public interface SipThreadIOExceptionListener {
	
    void onIOException(SipThread sipThread, IOException e);
	
}
