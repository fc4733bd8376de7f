/*
 * An AnalysisException subtype whose no-argument and message-only forms use code 8. The
 * explicit-code forms keep the code they are given.
 */
package com.vector.exception;

public class NoSupportException extends AnalysisException {

	private static final long serialVersionUID = -6770866431230763750L;
	public NoSupportException() {
		super(8);
	}
	public NoSupportException(String message, Throwable cause) {
		super(8, message, cause);
	}

	public NoSupportException(String message) {
		super(8, message);
	}

	/**
	 * Resolves to the deprecated AnalysisException(Throwable), so the code is -1.
	 */
	public NoSupportException(Throwable cause) {
		super(cause);
	}

	public NoSupportException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}

	public NoSupportException(int code, String message) {
		super(code, message);

	}

	public  NoSupportException(int code) {
		super(code);
	}

}
