// Stand-in for the JMessage SDK's CommandEnvelope (SDK internals can't be had here): the packet
// an IM command goes out in, its send time and the protocol command.
package cn.jpush.proto.common.commands;

import cn.jpush.proto.common.imcommands.ImProtoCommand;

public final class CommandEnvelope {
	public final long sendTime;
	public final ImProtoCommand command;

	public CommandEnvelope(long sendTime, ImProtoCommand command) {
		this.sendTime = sendTime;
		this.command = command;
	}
}
