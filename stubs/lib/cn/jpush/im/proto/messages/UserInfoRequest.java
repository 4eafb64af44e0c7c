// Stand-in for the JMessage SDK's protobuf message UserInfoRequest (SDK internals can't be had
// here): a user id and an optional content, built as UserInfoCommand builds it.
package cn.jpush.im.proto.messages;

public final class UserInfoRequest {
	public final long userId;
	public final ContentItem content;

	private UserInfoRequest(long userId, ContentItem content) {
		this.userId = userId;
		this.content = content;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private long userId;
		private ContentItem content;

		public Builder setUserId(long userId) {
			this.userId = userId;
			return this;
		}

		public Builder setContent(ContentItem content) {
			this.content = content;
			return this;
		}

		public UserInfoRequest build() {
			return new UserInfoRequest(userId, content);
		}
	}
}
