// Stand-in for xUtils 2's IOUtils (com.lidroid.xutils is not served): what FileUtils calls.
package com.lidroid.xutils.util;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

	/** Closes the stream if there is one, ignoring a failure to close. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}
}
