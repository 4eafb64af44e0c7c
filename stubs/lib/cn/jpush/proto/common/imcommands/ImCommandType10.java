// Stand-in for the JMessage SDK's IM command of type 10 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType10 extends ImCommand {

	ImCommandType10() {
		this.type = 10;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(10, currentTime, uuid, null);
	}
}
