// Stand-in for the JMessage SDK's protobuf message ContentItem (SDK internals can't be had here):
// a content value, built as UserInfoCommand builds it.
package cn.jpush.im.proto.messages;

import com.google.protobuf.ByteString;

public final class ContentItem {
	public final ByteString value;

	private ContentItem(ByteString value) {
		this.value = value;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private ByteString value;

		public Builder setValue(ByteString value) {
			this.value = value;
			return this;
		}

		public ContentItem build() {
			return new ContentItem(value);
		}
	}
}
