/*
 * Receives IOExceptions from an IOThread's reader when set as its delegate.
 */
package com.vector.thread;

import java.io.IOException;

public interface IOThreadIOExceptionListener {

	void onIOException(IOThread ioThread, IOException e);

}
