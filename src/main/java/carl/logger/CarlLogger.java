/*
 * Attaches remote SocketHandler log destinations to named java.util.logging loggers in the
 * background and offers small logging helpers. Each nameThread sets the loggers' level, then
 * connect keeps trying to open the socket and adds one handler to every named logger. When that
 * handler reports an error, its manager removes it from the loggers and starts a new thread that
 * reconnects. addDefalutLoger consults checkIsLogger so that the two default destinations are
 * added only when no matching handler is present.
 */
package carl.logger;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SocketHandler;

public class CarlLogger {
    
    static class nameThread extends Thread{
	SocketHandler socketHandler;
	String[] name;
	Level level;
	String ip; 
	int port;
	
	private nameThread(String[] name, Level level, String ip, int port){
	    this.name = name;
	    this.level = level;
	    this.ip = ip;
	    this.port = port;
	}
	// retries until the socket handler is attached
	void connect(){
	    while(true)	    
		try {
		    // Skips creation when this destination's handler is still attached, which prevents
		    // duplicate remote handlers when several reconnects follow one failure.
		    if (socketHandler == null || !Arrays.asList(Logger.getLogger(name[0]).getHandlers()).contains(socketHandler)) {
			socketHandler = new SocketHandler(ip, port);
			
			// Errors from this handler go to manager, which detaches it and starts reconnection.
			socketHandler.setErrorManager(new manager());
			socketHandler.setFormatter(new LogFormat());
			socketHandler.setEncoding("big5");
			socketHandler.setLevel(level);
			for(String loggerName : name){
			    Logger.getLogger(loggerName).addHandler(socketHandler);
			}
		    }
		    return ;
		} catch (Exception e) {
		    try {
			// Waits 50 to 70 seconds before retrying; for example Math.random() of 0.5 gives 60000
			// ms. An interrupt only ends the wait early.
			sleep(50000 + (int)(Math.random()*20000));
		    } catch (InterruptedException e1) {
		    }
		}
	}
	@Override
	public void run() {
	    // Levels are set before connecting, so the loggers filter by this level even while no
	    // remote handler is attached.
	    for(String loggerName : name){
		Logger.getLogger(loggerName).setLevel(level);
	    }
	    connect();
	}
	class manager extends ErrorManager{
	    /**
	     * Synchronized so that concurrent error reports detach the handler one at a time; each
	     * report still starts its own reconnect thread.
	     */
	    @Override
	    public synchronized void error(String msg,
		    Exception ex, int code) {
		for(String loggerName : name){
		    Logger.getLogger(loggerName).removeHandler(socketHandler);
		}
		    
		new Thread(){
		    public void run(){
			connect();
		    }
		}.start();
	    }
	}
	
    }
    
    
    public static void addLoger(String name, Level level, String ip, int port){
	(new nameThread(new String[]{name}, level, ip, port)).start();
    }
    
    public static void addLoger(String[] name, Level level, String ip, int port){
	(new nameThread(name, level, ip, port)).start();
    }
    
    /**
     * A new SimpleDateFormat is made for each call, so no formatter state is shared between
     * threads.
     */
    public static String getLogTime(Date date) {
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	return dateFormat.format(date);
    }
    
    /**
     * Works on the root logger and removes only the first ConsoleHandler found, if there is one.
     */
    public static void removeConsoleLogger(String name){
	
	java.util.logging.Logger logger = Logger.getLogger(""); 

        Handler[] s = logger.getHandlers();
        Handler temp = null;
        for (int i = 0; i < s.length ; i++){
            if (s[i] instanceof ConsoleHandler){
        	temp = s[i];
        	break;
            }
            
        }
        if (temp != null) {
            logger.removeHandler(temp);
        }

    }
    
    /**
     * True when any named logger has a handler using LogFormat, big5 encoding and Level.ALL, which
     * is the setup nameThread builds for the defaults.
     */
    static boolean checkIsLogger(String[] name){
	boolean isLoggerHasHandler =false;
	for(String loggerName : name){
	    Handler[] handlers = Logger.getLogger(loggerName).getHandlers();
	    for (Handler handler : handlers) {
		if (handler.getFormatter().getClass() == LogFormat.class 
			&& handler.getEncoding().equals("big5")
			&& handler.getLevel() == Level.ALL
			){
		    isLoggerHasHandler = true;
		    break;
		}
	    }
	}
	return isLoggerHasHandler;
    }
    
    /**
     * Synchronized with the other overload so two callers don't run the check and start threads at
     * the same time.
     */
    public static synchronized void addDefalutLoger(){
	
	String[] names = new String[]{"com.vector", "vector.nigeria.driver", "com.example"};
	if (!checkIsLogger(names)){
	    String ip = null;
	    int port = 0;
	    ip = "192.168.0.7";
	    port = 3007;
	    new nameThread(names, Level.ALL, ip, port).start();
	    
	    
	    ip = "203.0.113.67";
	    port = 3007;
	    new nameThread(names,  Level.ALL, ip, port).start();
	}
	
    }
    
    
    /**
     * Same as the no-argument form, but both destinations use the caller's port.
     */
    public static synchronized void addDefalutLoger(int port){
	
	String[] names = new String[]{"com.vector", "vector.nigeria.driver", "com.example"};
	if (!checkIsLogger(names)){
		String ip = null;
		ip = "192.168.0.7";
		new nameThread(names, Level.ALL, ip, port).start();
		
		
		ip = "203.0.113.67";
		new nameThread(names,  Level.ALL, ip, port).start();
	}
	
    }


	
	
}
