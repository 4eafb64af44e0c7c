// Stand-in for the JMessage SDK's BasicCallback (the messaging service can't be had here):
// the answer of an asynchronous call, code 0 meaning success. The stand-in client answers on the
// caller's thread, so the thread choice needs keeping nowhere.
package cn.jpush.im.api;

public abstract class BasicCallback {

	public BasicCallback(boolean isRunInUIThread) {
	}

	public abstract void gotResult(int responseCode, String responseMessage);
}
