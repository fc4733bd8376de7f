/*
 * An IOException subtype with an integer code, so coded failures can pass through methods declared
 * to throw IOException. The no-argument form uses code 7.
 */
package com.vector.exception;

import java.io.IOException;

public class AnalysisIOException extends IOException {

	private static final long serialVersionUID = 3647003682581583947L;
	int code;

	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	public AnalysisIOException(int code) {
		super();
		this.code = code;
	}
	public AnalysisIOException() {
		super();
		this.code = 7;
	}

	public AnalysisIOException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}
	public AnalysisIOException(int code, String message) {
		super(message);
		this.code = code;
	}
	/**
	 * Sets e as the cause and copies its message and code.
	 */
	public AnalysisIOException(AnalysisException e) {
		super(e.getMessage(),e);
		this.code = e.getCode();
	}
	public AnalysisIOException(int code, Exception e) {
		super(e);
		this.code = code;
	}
	
	
}
