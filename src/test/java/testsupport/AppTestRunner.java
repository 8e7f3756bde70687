/*
 * Starts one HTTP server per JVM and points the JVM's http proxy properties at it before a test
 * class runs. The constructor triggers the lazy start, and tests reach the same instance through
 * server(). The class loader config keeps the stubserver package and this runner out of
 * instrumentation, so the static field is shared across the sandbox.
 */
package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Robolectric runner for the app's tests: starts the backend stand-in once per JVM, outside the
 * Robolectric sandbox (its classes are shared, not instrumented), and points the JVM's proxy setting
 * at it, so every URL the app names reaches it.
 */
public class AppTestRunner extends RobolectricTestRunner {

	private static StubServer server;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		server();
	}

	/** The running stand-in server (the same instance inside and outside the sandbox). */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = new StubServer();
				int port = server.start(0);
				// Only the http proxy properties are set; https proxy properties are left as they
				// were.
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", String.valueOf(port));
				final StubServer started = server;
				Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server did not start", e);
			}
		}
		return server;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver")
				.doNotAcquireClass(AppTestRunner.class.getName())
				.build();
	}
}
