// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils is not served); see HttpUtils.
package com.lidroid.xutils.http;

/** What a request gave: the body as text, or the downloaded file. */
public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
