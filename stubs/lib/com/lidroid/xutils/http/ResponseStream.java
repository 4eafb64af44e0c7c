// Stand-in for xUtils 2's ResponseStream (com.lidroid.xutils is not served); see HttpUtils.
package com.lidroid.xutils.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The body of a blocking request (HttpUtils.sendSyncPost). */
public class ResponseStream {

	private final byte[] body;

	public ResponseStream(byte[] body) {
		this.body = body;
	}

	/** The body as UTF-8 text. */
	public String readString() throws IOException {
		return new String(body, StandardCharsets.UTF_8);
	}
}
