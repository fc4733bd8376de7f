/*
 * Formats each log record as one line of timestamp, logger name, a fixed tag, thread id and
 * message, and builds text describing reflective method calls.
 */
package carl.logger;

import java.lang.reflect.Method;
import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormat extends Formatter {
public LogFormat(){
    // Fixed string written into every line as the third field.
    lastDate = "1021126";
}
    final  String lastDate ;
    @Override
    public String format(LogRecord record) {
	String str = "";
	try {
	    // java.sql.Date extends java.util.Date, so SimpleDateFormat still prints the time down to
	    // milliseconds.
	    Date date = new Date(record.getMillis());
	    DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
	    // getMessage is used as it is, so {0}-style parameters are not substituted; each line ends
	    // with CR LF.
	    str += dateformat.format(date) + " : " + record.getLoggerName() + " : " + lastDate + " : " + record.getThreadID()+  " : " + record.getMessage() + "\r\n";
	}catch (Exception e){
	    e.printStackTrace();
	    // When formatting throws, the exception's text replaces the line, with no line break.
	    str = e.toString();
	}
	
	return str;
    }

    /**
     * Null arguments are skipped and each other one is followed by ", "; arguments (1, null, "a")
     * are listed as "1, a, ".
     */
    public static String getDefalutInvokeExceptionLogString(Object listener, Method method, Object[] args, Throwable e){
	String argsString = "";
	if(args !=null){for(Object tempArgs :args){
	    if(tempArgs!= null) argsString += tempArgs.toString()+", ";
	}}
	return "onInvokeException : "+ e.toString() + "method : "+method.getName()+", listener : "+listener.getClass().getSimpleName()+", args : "+argsString;
    }
    
    /**
     * Same argument listing as above, without exception text.
     */
    public static String getDefalutInvokeLogString(Object listener, Method method, Object[] args){
	String argsString = "";
	if(args !=null){for(Object tempArgs :args){
	    if(tempArgs!= null) argsString += tempArgs.toString()+", ";
	}}
	return "onInvokeMethod : "+method.getName()+", listener : "+listener.getClass().getSimpleName()+", args : "+argsString;
    }
    
    public static String getDefalutInvokeNobodyLogString(Method method, Object[] args){
        String argsString = "";
        if(args !=null){for(Object tempArgs :args){
            if(tempArgs!= null) argsString += tempArgs.toString()+", ";
        }}
        return "onInvokeNobodyMethod : "+method.getName()+", args : "+argsString;
    }
    
    
}
