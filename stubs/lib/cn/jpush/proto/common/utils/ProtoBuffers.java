// Stand-in for the JMessage SDK's ProtoBuffers (SDK internals can't be had here): reads a string
// as BaseCommand writes it, a 2-byte length and its UTF-8 bytes.
package cn.jpush.proto.common.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ProtoBuffers {

	public static String readString(ByteBuffer data) {
		byte[] bytes = new byte[data.getShort() & 0xFFFF];
		data.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
