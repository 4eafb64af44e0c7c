// Stand-in for xUtils 2's HttpException (com.lidroid.xutils is not served); see HttpUtils.
package com.lidroid.xutils.exception;

/** A request that failed: no connection, or an HTTP status of 300 or more (the code). */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
