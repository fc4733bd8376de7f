/*
 * Wraps a java.util.logging FileHandler and replaces it with a new file each day, so records go to
 * files named by prefix, current date and suffix. Every Handler method forwards to the current
 * inner handler. That handler is held in a volatile field so that threads which publish see the
 * swap made on the scheduler's thread. The constructor opens today's file in append mode and
 * starts a cron4j Scheduler whose daily task builds the next FileHandler. close shuts down both
 * the inner handler and the scheduler.
 */
package carl.logger;

import it.sauronsoftware.cron4j.Scheduler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class FileDailyHandler extends Handler {
    Timer t = new Timer();
    Logger logger = Logger.getLogger(getClass().getName());
    volatile FileHandler handler ;
    Scheduler scheduler;
    String prefix;
    DateFormat dateFormat;
     String suffix;
    
    public FileDailyHandler(String prefix , DateFormat dateFormat, String suffix) throws java.io.IOException,
    java.lang.SecurityException{
	// The name is passed to FileHandler as a pattern, so any % sequences in prefix or suffix are
	// expanded by FileHandler; with the two-argument constructor the date part is yyyy-MM-dd.
	handler = new FileHandler(prefix +dateFormat.format(new Date())+suffix,true);
	this.prefix = prefix;
	this.dateFormat = dateFormat;
	this.suffix = suffix;
	
        scheduler = new Scheduler();

        // switch to a new file every day at 00:01
        scheduler.schedule("1  0  *  *  *", new daliyTimer());

        // close stops the scheduler's threads.
        scheduler.start();
    }
    /**
     * If opening the new file fails, the error is printed and the previous handler stays in use.
     */
    class daliyTimer extends TimerTask{
	@Override
	public void run() {
	    try {
		// Logged through this class's own logger, not through this handler.
		logger.info("daliyTimer");
		// The new file is opened before the old one is closed so publish always has a handler; the
		// formatter, level, filter and encoding are carried over.
		Handler temp = handler;
		FileHandler next = new FileHandler(prefix +dateFormat.format(new Date())+suffix,true);
		next.setFormatter(temp.getFormatter());
		next.setLevel(temp.getLevel());
		next.setFilter(temp.getFilter());
		next.setEncoding(temp.getEncoding());
		handler = next;
		temp.flush();
		temp.close();
	    } catch (SecurityException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }
    public FileDailyHandler(String prefix , String suffix) throws java.io.IOException,
    java.lang.SecurityException{
	this(prefix ,new SimpleDateFormat("yyyy-MM-dd"), suffix);
    }
    
	@Override
	public void close() throws SecurityException {
	    // The inner handler is closed first; exceptions raised while stopping the scheduler are
	    // ignored.
	    handler.close();
	    try{
		// Cancels an unused Timer and stops the cron4j scheduler.
		t.cancel();
		scheduler.stop();
	    }catch (Exception e) {}
	}
	@Override
	public boolean equals(Object obj) {
	    // Equal to itself and, as the hash, to the current inner handler, which changes daily.
	    return obj == this || handler.equals(obj);
	}
	@Override
	public void flush() {
	    handler.flush();
	}
	@Override
	public String getEncoding() {
	    return handler.getEncoding();
	}
	@Override
	public ErrorManager getErrorManager() {
	    return handler.getErrorManager();
	}
	@Override
	public Filter getFilter() {
	    return handler.getFilter();
	}
	@Override
	public Formatter getFormatter() {
	    return handler.getFormatter();
	}
	@Override
	public Level getLevel() {
	    return handler.getLevel();
	}
	@Override
	public int hashCode() {
	    return handler.hashCode();
	}
	/**
	 * Uses the inner handler's level and filter, because this object's own Handler settings are
	 * never set.
	 */
	@Override
	public boolean isLoggable(LogRecord record) {
	    return handler.isLoggable(record);
	}
	@Override
	public void publish(LogRecord record) {
	    handler.publish(record);
	}
	@Override
	public void setEncoding(String encoding) throws SecurityException,
		UnsupportedEncodingException {
	    handler.setEncoding(encoding);
	}
	/**
	 * Setters change only the current inner handler; the daily swap copies formatter, level,
	 * filter and encoding, but the new FileHandler keeps its own default error manager.
	 */
	@Override
	public void setErrorManager(ErrorManager em) {
	    handler.setErrorManager(em);
	}
	@Override
	public void setFilter(Filter newFilter) throws SecurityException {
	    handler.setFilter(newFilter);
	}
	@Override
	public void setFormatter(Formatter newFormatter) throws SecurityException {
	    handler.setFormatter(newFormatter);
	}
	@Override
	public void setLevel(Level newLevel) throws SecurityException {
	    handler.setLevel(newLevel);
	}
	@Override
	public String toString() {
	   return handler.toString();
	}
    

}
