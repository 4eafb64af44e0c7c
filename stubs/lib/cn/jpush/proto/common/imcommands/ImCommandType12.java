// Stand-in for the JMessage SDK's IM command of type 12 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType12 extends ImCommand {

	ImCommandType12() {
		this.type = 12;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(12, currentTime, uuid, null);
	}
}
