package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the radio's web service, which can't be reached here. It serves on a loopback
 * port whatever the folder it is given holds, by the path of each request: the app's unchanged
 * URLs reach it through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort), so
 * http://www.radiotunisienne.tn/ws-mobile/ws-news-actu.php is the folder's
 * ws-mobile/ws-news-actu.php. Files are read at each request; a path the folder lacks is a 404.
 *
 * Run: java stubs/server/StationServer.java [folder, default stubs/station] [port, default 8080]
 */
public class StationServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File folder = new File(args.length > 0 ? args[0] : "stubs/station");
		HttpServer server = start(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("station server for " + folder + " on 127.0.0.1:" + server.getAddress().getPort());
	}
}
