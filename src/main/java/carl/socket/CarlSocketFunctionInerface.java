/*
 * Lets callers hand an implementation the socket it writes to.
 */
package carl.socket;

import java.net.Socket;

/**
 * 套接操作
 */
public interface CarlSocketFunctionInerface {

	void setSocket(Socket socket);
	
}
