// Stand-in for the JMessage SDK's IM command of type 11 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType11 extends ImCommand {

	ImCommandType11() {
		this.type = 11;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(11, currentTime, uuid, null);
	}
}
