/*
 * Configuration contract: the socket to write to and where write failures are reported.
 */
package carl.socket;

import carl.listener.CarlListenerContainer;

import java.net.Socket;

public interface CarlFunctionInterface {

	void setIOExceptionListen(CarlListenerContainer l, Object o);

	void setSocket(Socket socket);
	
}
