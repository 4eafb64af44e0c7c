// Stand-in for the JMessage SDK's IM command of type 4 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType4 extends ImCommand {

	ImCommandType4() {
		this.type = 4;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(4, currentTime, uuid, null);
	}
}
