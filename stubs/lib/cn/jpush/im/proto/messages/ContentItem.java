// Stand-in for the JMessage SDK's protobuf message ContentItem (SDK internals can't be had here):
// a content value, built as UserInfoCommand builds it.
package cn.jpush.im.proto.messages;

import com.google.protobuf.jpush.b;

public final class ContentItem {
	public final b value;

	private ContentItem(b value) {
		this.value = value;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private b value;

		public Builder setValue(b value) {
			this.value = value;
			return this;
		}

		public ContentItem build() {
			return new ContentItem(value);
		}
	}
}
