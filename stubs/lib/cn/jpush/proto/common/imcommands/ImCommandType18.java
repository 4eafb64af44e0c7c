// Stand-in for the JMessage SDK's IM command of type 18 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType18 extends ImCommand {

	ImCommandType18() {
		this.type = 18;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(18, currentTime, uuid, null);
	}
}
