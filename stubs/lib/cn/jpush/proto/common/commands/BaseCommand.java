// Stand-in for the JMessage SDK's BaseCommand (SDK internals can't be had here): the base of the
// protocol's binary commands, with only what KeyValueCommand uses. A command writes its body into
// `buffer` and reads it back from there; a string is a 2-byte length and its UTF-8 bytes.
package cn.jpush.proto.common.commands;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public abstract class BaseCommand {
	protected final int version;
	protected final int command;
	protected final long rid;
	protected ByteBuffer buffer = ByteBuffer.allocate(256);

	public BaseCommand(int version, int command, long rid) {
		this.version = version;
		this.command = command;
		this.rid = rid;
	}

	public abstract void writeBody();

	public abstract void readBody();

	protected final void writeString(String text) {
		byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
		if (buffer.remaining() < 2 + bytes.length) {
			ByteBuffer larger = ByteBuffer.allocate(buffer.capacity() * 2 + 2 + bytes.length);
			buffer.flip();
			larger.put(buffer);
			buffer = larger;
		}
		buffer.putShort((short) bytes.length);
		buffer.put(bytes);
	}
}
