/*
 * Checks two protocol paths: a key/value command's body bytes read back into a fresh command, and
 * a user-info command turned into JSON, parsed back by type 3 and sent out as a packet envelope.
 */
package cn.jpush.proto.common.commands;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

import cn.jpush.im.proto.messages.UserInfoRequest;
import cn.jpush.proto.common.imcommands.ImCommand;
import cn.jpush.proto.common.imcommands.UserInfoCommand;

import com.google.gson.JsonParser;

/** The messaging protocol's commands: a key/value written and read back, a user-info command through JSON and into its packet. */
public class ProtoCommandsTest {

	@Test
	public void keyValueReadsBackWhatWasWritten() {
		KeyValueCommand sent = new KeyValueCommand(1L, "alias", "三年级二班");
		sent.writeBody();
		KeyValueCommand got = new KeyValueCommand(2L, null, null);
		// flip sets the limit to the bytes written and the position to zero, so readBody reads
		// from the start instead of past the end.
		got.buffer = (ByteBuffer) sent.buffer.flip();
		got.readBody();
		assertEquals("alias", got.key);
		assertEquals("三年级二班", got.getValue());
	}

	@Test
	public void userInfoCommandRoundTripsThroughJsonAndGoesOutInItsPacket() {
		String json = new UserInfoCommand(10001L, "头像", 5L, 6L).toJson();
		ImCommand parsed = ImCommand.parseByType(json, 3);
		assertEquals(UserInfoCommand.class, parsed.getClass());
		assertEquals(3, parsed.getType());
		// Comparing parsed trees ignores field order and spacing.
		assertEquals(JsonParser.parseString(json), JsonParser.parseString(parsed.toJson()));

		CommandEnvelope packet = parsed.toPacket("uuid-1");
		// The constructor's 5 and 6 end up in the envelope's send time and the command's time
		// respectively.
		assertEquals(5L, packet.sendTime);
		assertEquals(3, packet.command.cmd);
		assertEquals(6L, packet.command.time);
		assertEquals("uuid-1", packet.command.uuid);
		UserInfoRequest request = (UserInfoRequest) packet.command.body;
		assertEquals(10001L, request.userId);
		assertEquals("头像", request.content.value.toStringUtf8());
	}
}
