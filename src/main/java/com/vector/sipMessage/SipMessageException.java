/*
 * Carries an error code and message through its AnalysisException base, plus a subject code and
 * reason that getAnalysisResponseContentData copies from a response's MessageCode and Subject
 * headers.
 */
package com.vector.sipMessage;

import com.vector.exception.AnalysisException;

public class SipMessageException extends AnalysisException
{
	private static final long serialVersionUID=1L;
	/**
	 * These stay 0 and null unless the setters are called.
	 */
	int subjectCode;
	String subjectReason;
	
	public SipMessageException(int errorCode) {
		super(errorCode);
	}

	public SipMessageException(int errorCode, String message) {
		super(errorCode, message);
	}

	public SipMessageException(int errorCode, String message, Throwable cause) {
		super(errorCode, message, cause);
	}

	public SipMessageException(Throwable cause) {
		super(cause);
	}

	public int getSubjectCode() {
		return subjectCode;
	}

	public String getSubjectReason() {
		return subjectReason;
	}

	public void setSubjectCode(int subjectCode) {
		this.subjectCode = subjectCode;
	}

	public void setSubjectReason(String subjectReason) {
		this.subjectReason = subjectReason;
	}

}
