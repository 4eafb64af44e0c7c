// Stand-in for the JMessage SDK's repackaged protobuf byte string `b` (SDK internals can't be had
// here): `a(String)` holds the text's UTF-8 bytes; toString gives the text back.
package com.google.protobuf.jpush;

import java.nio.charset.StandardCharsets;

public final class b {
	private final byte[] bytes;

	private b(byte[] bytes) {
		this.bytes = bytes;
	}

	public static b a(String text) {
		return new b(text.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String toString() {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
