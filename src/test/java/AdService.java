/*
 * Local HTTP server that answers ad requests with the current answer text, records each request
 * body in order, and serves one PNG file.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** An ad server on 127.0.0.1 that answers each ad request with the lines set in answer, keeps the forms, and serves /image.png. */
final class AdService {
	final List<String> forms = new CopyOnWriteArrayList<String>();
	volatile String answer;
	private final HttpServer server;

	AdService(String answer) throws IOException {
		this.answer = answer;
		// Port 0 lets the system pick a free port, which port() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/export/", exchange -> {
			// The delimiter "\\A" matches only at the start of input, so next() returns the whole
			// body as one string.
			forms.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			// Reading the volatile field here, not capturing the constructor argument, lets a test
			// change the reply between requests.
			reply(exchange, this.answer.getBytes("UTF-8"));
		});
		// The file is read on each request, relative to the working directory.
		server.createContext("/image.png", exchange -> reply(exchange, Files.readAllBytes(Paths.get("stubs/blank.png"))));
		server.start();
	}

	int port() {
		return server.getAddress().getPort();
	}

	private static void reply(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
