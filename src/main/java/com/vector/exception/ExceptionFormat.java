/*
 * Renders an exception as its toString() followed by one "\r\n\tat frame" line for each non-null
 * stack frame. The causes' own frames are left out.
 */
package com.vector.exception;

public class ExceptionFormat {
 public  static String getExceptionString(Exception  e)
 {
	 String argsString = "";
		for (StackTraceElement arg : e.getStackTrace()) {
			if (arg != null) {
				argsString += "\r\n\tat " + arg.toString();
			}
		}
		return e.toString() + argsString;
 }
 /**
  * The three overloads have identical bodies. Java picks the Exception, Error or this Throwable
  * form by the argument's static type.
  */
 public  static String getExceptionString(Throwable  e)
 {
	 String argsString = "";
		for (StackTraceElement arg : e.getStackTrace()) {
			if (arg != null) {
				argsString += "\r\n\tat " + arg.toString();
			}
		}
		return e.toString() + argsString;
 }
 public  static String getExceptionString(Error  e)
 {
	 String argsString = "";
		for (StackTraceElement arg : e.getStackTrace()) {
			if (arg != null) {
				argsString += "\r\n\tat " + arg.toString();
			}
		}
		return e.toString() + argsString;
 }
}
