/*
 * Stand-in for the iFlytek MSC SDK's SpeechError (the SDK core is not in this tree and no registry
 * serves it): an error type, an error code and a description, with the members our code calls.
 */
package com.iflytek.cloud.speech;

public class SpeechError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorType;

	private final int errorCode;

	/** What the error panels offer the user for an error. */
	public enum Operation {
		RETRY, MORE, NETSET, CANCEL
	}

	public SpeechError(int errorType, int errorCode) {
		super("error type " + errorType + ", code " + errorCode);
		this.errorType = errorType;
		this.errorCode = errorCode;
	}

	public SpeechError(Exception cause) {
		super(cause.getMessage(), cause);
		this.errorType = 0;
		this.errorCode = 0;
	}

	public int getErrorType() {
		return errorType;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return getMessage();
	}

	public String getErrorDescription(boolean withCode) {
		return withCode ? getMessage() + " (" + errorCode + ")" : getMessage();
	}

	/** Network errors (types 2 and 3) send the user to the network settings, an engine that is not ready (19) only lets him cancel. */
	public Operation getOperation() {
		if (errorType == 2 || errorType == 3) {
			return Operation.NETSET;
		}
		return errorType == 19 ? Operation.CANCEL : Operation.RETRY;
	}
}
