/*
 * Asks for a user's info by user id, with optional text content. The constructor fixes type 3, the
 * same code that parseByType maps to this class. toCommand builds a UserInfoRequest and wraps it
 * in an ImProtoCommand under code 3.
 */
package cn.jpush.proto.common.imcommands;

import cn.jpush.im.proto.messages.ContentItem;
import cn.jpush.im.proto.messages.UserInfoRequest;

public class UserInfoCommand extends ImCommand {
    @com.google.gson.annotations.Expose
    long userId;
    @com.google.gson.annotations.Expose
    String payload;
    public static final String className = UserInfoCommand.class.getName();

    public UserInfoCommand(long userId, String payload, long sendTime, long receiveTime) {
        super();
        this.type = 3;
        this.sendTime = sendTime;
        this.receiveTime = receiveTime;
        this.userId = userId;
        this.payload = payload;
    }

    @Override
    final ImProtoCommand toCommand(long currentTime, String uuid) {
        UserInfoRequest.Builder builder = UserInfoRequest.newBuilder().setUserId(this.userId);
        // A null payload leaves the request without content; otherwise the payload is stored as
        // UTF-8 bytes inside a ContentItem.
        if (this.payload != null) {
            ContentItem contentItem = ContentItem.newBuilder().setValue(com.google.protobuf.ByteString.copyFromUtf8(this.payload))
                    .build();
            builder.setContent(contentItem);
        }
        return new ImProtoCommand(3, currentTime, uuid, builder.build());
    }
}
