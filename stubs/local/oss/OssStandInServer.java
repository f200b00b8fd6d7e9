/*
 * Stand-in for the cloud object store (OSS), which can't be had here: the JDK's HTTP server on
 * 127.0.0.1, serving GET /<bucket>/<key> from <root>/<bucket>/<key>. It answers 403 to a request
 * without an "OSS <key>:<signature>" Authorization header and 404 for an object that isn't there.
 * Tests and the start command run it in-process and point the app at it with -Doss.endpoint.
 */
package local.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

public class OssStandInServer {
	private final HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();

	public OssStandInServer(Path folder) throws IOException {
		final Path root = folder.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			// Only the header's shape is checked and any method but GET gets 404, whereas the real
			// OSS recomputes the signature, answering 403 on a mismatch, and also serves HEAD, PUT
			// and DELETE.
			if (auth == null || !auth.matches("OSS [^:]+:.+"))
				reply(exchange, 403, new byte[0]);
			else if (!exchange.getRequestMethod().equals("GET") || !file.startsWith(root) || !Files.isRegularFile(file))
				reply(exchange, 404, new byte[0]);
			else
				reply(exchange, 200, Files.readAllBytes(file));
		});
		server.start();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The value for the oss.endpoint property, such as http://127.0.0.1:8089. */
	public String endpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** How many requests have reached the server. */
	public int requests() {
		return requests.get();
	}

	public void stop() {
		server.stop(0);
	}
}
