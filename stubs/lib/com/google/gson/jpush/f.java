// Stand-in for the JMessage SDK's repackaged Gson `f` (SDK internals can't be had here): hands on
// to the real Gson, `a(String, Class)` reading JSON and `a(Object)` writing it.
package com.google.gson.jpush;

import com.google.gson.Gson;

public final class f {
	private final Gson gson = new Gson();

	public <T> T a(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}

	public String a(Object src) {
		return gson.toJson(src);
	}
}
