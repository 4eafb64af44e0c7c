// Stand-in for the JMessage SDK's IM command of type 8 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType8 extends ImCommand {

	ImCommandType8() {
		this.type = 8;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(8, currentTime, uuid, null);
	}
}
