/*
 * Part of the stand-in server (see StubServer): surefire calls this listener once per test JVM; it
 * starts the server on the proxy port and with the keystore that the build's argLine names.
 */
package stub;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {
	private static StubServer server;

	@Override
	public synchronized void testRunStarted(Description description) throws Exception {
		if (server == null) {
			server = new StubServer(Integer.getInteger("http.proxyPort"), System.getProperty("javax.net.ssl.trustStore"),
					System.getProperty("javax.net.ssl.trustStorePassword").toCharArray());
			server.start();
		}
	}

	@Override
	public synchronized void testRunFinished(org.junit.runner.Result result) throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
