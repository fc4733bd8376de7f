/*
 * The unchecked counterpart of NoSupportException: an AnalysisRuntimeException whose no-argument
 * and message-only forms use code 8, while the explicit-code forms keep the given code.
 */
package com.vector.exception;

public class NoSupportRutimeException extends AnalysisRuntimeException {

	private static final long serialVersionUID = -2236539468158943528L;

	public NoSupportRutimeException() {
		super(8);
	}
	public NoSupportRutimeException(String message, Throwable cause) {
		super(8, message, cause);
	}

	public NoSupportRutimeException(String message) {
		super(8, message);
	}

	/**
	 * Goes through AnalysisRuntimeException(Throwable), so the code is -1 and the message is
	 * cause.toString().
	 */
	public NoSupportRutimeException(Throwable cause) {
		super(cause);
	}

	public NoSupportRutimeException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}

	public NoSupportRutimeException(int code, String message) {
		super(code, message);

	}

	public  NoSupportRutimeException(int code) {
		super(code);
	}


}
