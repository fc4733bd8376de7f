/*
 * An unchecked exception with an integer code, thrown where no throws clause is declared. Only the
 * cause-only form uses code -1.
 */
package com.vector.exception;

public class AnalysisRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -3789076236666484544L;
	int code;

	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public AnalysisRuntimeException(int code) {
		super();
		this.code = code;
	}

	public AnalysisRuntimeException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public AnalysisRuntimeException(int code, String message) {
		super(message);
		this.code = code;
	}
	/**
	 * Throwable(Throwable) sets the message to cause.toString().
	 */
	public AnalysisRuntimeException(Throwable cause) {
		super(cause);
		this.code = -1;
	}

}
