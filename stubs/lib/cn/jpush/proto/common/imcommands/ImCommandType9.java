// Stand-in for the JMessage SDK's IM command of type 9 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType9 extends ImCommand {

	ImCommandType9() {
		this.type = 9;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(9, currentTime, uuid, null);
	}
}
