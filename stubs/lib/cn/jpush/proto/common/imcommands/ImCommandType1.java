// Stand-in for the JMessage SDK's IM command of type 1 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType1 extends ImCommand {

	ImCommandType1() {
		this.type = 1;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(1, currentTime, uuid, null);
	}
}
