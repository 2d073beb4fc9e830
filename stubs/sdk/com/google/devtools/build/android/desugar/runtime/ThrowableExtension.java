// Stand-in for the desugar runtime's ThrowableExtension (a plain hand-on to Throwable).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
	private ThrowableExtension() {
	}

	public static void printStackTrace(Throwable throwable) {
		throwable.printStackTrace();
	}

	public static void printStackTrace(Throwable throwable, java.io.PrintWriter writer) {
		throwable.printStackTrace(writer);
	}
}
