// Stand-in for the JMessage SDK's IM command of type 19 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType19 extends ImCommand {

	ImCommandType19() {
		this.type = 19;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(19, currentTime, uuid, null);
	}
}
