// Stand-in for the JMessage SDK's ImProtoCommand (SDK internals can't be had here): an IM command
// as the protocol carries it, its type, time, uuid and request message (null when it has none).
package cn.jpush.proto.common.imcommands;

public final class ImProtoCommand {
	public final int cmd;
	public final long time;
	public final String uuid;
	public final Object body;

	public ImProtoCommand(int cmd, long time, String uuid, Object body) {
		this.cmd = cmd;
		this.time = time;
		this.uuid = uuid;
		this.body = body;
	}
}
