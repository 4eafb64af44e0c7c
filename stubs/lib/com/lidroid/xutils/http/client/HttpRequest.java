// Stand-in for xUtils 2's HttpRequest (com.lidroid.xutils is not served): only its HttpMethod.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
