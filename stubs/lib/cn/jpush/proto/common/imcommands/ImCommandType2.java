// Stand-in for the JMessage SDK's IM command of type 2 (SDK internals can't be had here), which the
// app never builds: it holds only ImCommand's fields and goes out with no request message.
package cn.jpush.proto.common.imcommands;

public class ImCommandType2 extends ImCommand {

	ImCommandType2() {
		this.type = 2;
	}

	@Override
	final ImProtoCommand toCommand(long currentTime, String uuid) {
		return new ImProtoCommand(2, currentTime, uuid, null);
	}
}
