/*
 * Stand-in for the paging gateway that WebGediPagerServiceImpl posts to, which cannot be had:
 * see the README. It listens on 127.0.0.1, answers every form post "beeper=<n>&msg=<text>" with
 * status 200, and keeps and prints each page it receives, its form values decoded.
 */
package gateway;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

public class PagingGateway {

	private final HttpServer server;
	private final List<String[]> pages = new ArrayList<String[]>();

	public PagingGateway(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String body;
			try (InputStream in = exchange.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			}
			int msg = body.indexOf("&msg=");
			String beeper = URLDecoder.decode(body.substring("beeper=".length(), msg), StandardCharsets.UTF_8);
			String message = URLDecoder.decode(body.substring(msg + "&msg=".length()), StandardCharsets.UTF_8);
			synchronized (pages) {
				pages.add(new String[] { beeper, message });
			}
			System.out.println("PAGE to " + beeper + ": " + message);
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
			exchange.close();
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * @return each page received so far, as { beeper, message }
	 */
	public List<String[]> getPages() {
		synchronized (pages) {
			return new ArrayList<String[]>(pages);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		PagingGateway gateway = new PagingGateway(Integer.parseInt(args[0]));
		System.out.println("Paging gateway stand-in listening on 127.0.0.1:" + gateway.getPort());
	}
}
