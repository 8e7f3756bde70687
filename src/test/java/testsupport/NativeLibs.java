/*
 * Loads a native library by absolute path, built from java.library.path and the platform's file
 * name for it, and treats a repeat load as success.
 */
package testsupport;

import java.io.File;

/**
 * Robolectric turns the app's System.loadLibrary calls into no-ops; this loads the project's JNI
 * libraries (built into java.library.path by the build) into the sandbox's class loader instead, so
 * the app's native methods bind to them.
 */
public final class NativeLibs {

	private NativeLibs() {
	}

	public static void load(String name) {
		File lib = new File(System.getProperty("java.library.path"), System.mapLibraryName(name));
		try {
			System.load(lib.getAbsolutePath());
		} catch (UnsatisfiedLinkError e) {
			// String.valueOf keeps a null message from throwing here; any other link failure is
			// rethrown.
			if (!String.valueOf(e.getMessage()).contains("already loaded")) {
				throw e;
			}
		}
	}
}
