/*
 * A checked exception that carries an integer code next to its message and cause. Each constructor
 * sets the code: from its argument, copied from a wrapped AnalysisException, fixed at 7 or 8 for
 * IOException or TimeoutException, or -1 in the deprecated forms that take no code.
 */
package com.vector.exception;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class AnalysisException extends Exception {

	private static final long serialVersionUID = 1889163416509940317L;
	int code;

	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public AnalysisException(int code) {
		super();
		this.code = code;
	}

	public AnalysisException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}
	/**
	 * Copies e's message, cause and code; e itself does not become the cause.
	 */
	public AnalysisException(AnalysisException e) {
		super(e.getMessage(), e.getCause());
		this.code = e.getCode();
	}
	/**
	 * Takes the IOException's message and that exception's own cause, not the IOException itself,
	 * and sets code 7.
	 */
	public AnalysisException(IOException e) {
		super(e.getMessage(), e.getCause());
		this.code = 7;
	}
	public AnalysisException(TimeoutException e) {
		super(e.getMessage(), e.getCause());
		this.code = 8;
	}


	public AnalysisException(int code, String message) {
		super(message);
		this.code = code;
	}

	@Deprecated
	public AnalysisException(String message) {
		super(message);
		this.code = -1;
	}

	@Deprecated
	public AnalysisException(Throwable cause) {
		super(cause);
		this.code = -1;
	}

	@Deprecated
	public AnalysisException() {
		super();
		this.code = -1;
	}

	@Deprecated
	public AnalysisException(String message, Throwable cause) {
		super(message, cause);
		this.code = -1;
	}
	
}
