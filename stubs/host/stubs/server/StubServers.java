// Stand-in servers for the hosts the app reaches and that can't be had here, all on 127.0.0.1
// (stubs/hosts maps their names there): the ad datapoint and the two map mirrors over http on
// port 80, Nominatim (with its icons) and the search proxy over https on port 443.
// Start alone: mvn test-compile, then
// java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes stubs.server.StubServers
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {
	private static final char[] PASSWORD = "changeit".toCharArray();
	/** The hosts that a test makes refuse the app's requests (503); the proxy's own fetches pass. */
	public static final Set<String> refused = ConcurrentHashMap.newKeySet();
	private static boolean started = false;

	public static void main(String[] args) throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/datapoint/ad/android/getdata", StubServers::datapoint);
		// Unlike a real mirror, each file under /maps/ is generated per request from
		// stubs/maps.txt and holds no map data, and names missing from that table get 404.
		http.createContext("/maps/", StubServers::map);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream("stubs/keystore.p12"), PASSWORD);
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/search/", StubServers::nominatim);
		// Every path under /icons/ answers the same image, whereas Nominatim's icon URLs each name
		// a different image per kind of place.
		https.createContext("/icons/", exchange -> answer(exchange, 200, Files.readAllBytes(Paths.get("stubs/icon.png"))));
		https.createContext("/index.php", StubServers::proxy);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		started = true;
	}

	/** The ad datapoint: the group's network and data from stubs/datapoint.txt, if the app supports that network. */
	private static void datapoint(HttpExchange exchange) throws IOException {
		String answer = "{\"status\":\"0\"}";
		String group = param(exchange, "group");
		List<String> networks = Arrays.asList(param(exchange, "support_networks").split(","));
		for (String[] row : table("datapoint.txt")) {
			if (row[0].equals(group) && networks.contains(row[1])) {
				answer = "{\"status\":\"1\",\"network\":\"" + row[1] + "\",\"data\":" + row[2] + ",\"expire\":\""
						+ LocalDate.now().plusDays(3) + "\"}";
			}
		}
		answer(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
	}

	/** A map mirror: /maps/.../region.map is an empty map of the region's bounds in stubs/maps.txt. */
	private static void map(HttpExchange exchange) throws IOException {
		if (refused(exchange)) {
			return;
		}
		String path = exchange.getRequestURI().getPath();
		for (String[] row : table("maps.txt")) {
			if (path.endsWith("/" + row[0] + ".map")) {
				answer(exchange, 200, MapFileWriter.write(Double.parseDouble(row[1]), Double.parseDouble(row[2]),
						Double.parseDouble(row[3]), Double.parseDouble(row[4])));
				return;
			}
		}
		answer(exchange, 404, new byte[0]);
	}

	/** Nominatim: the places of stubs/places.txt whose name or kind holds the query, within the viewbox when bounded=1. */
	private static void nominatim(HttpExchange exchange) throws IOException {
		if (refused(exchange)) {
			return;
		}
		String query = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/search/".length()), "UTF-8").toLowerCase();
		double[] box = Arrays.stream(param(exchange, "viewboxlbrt").split(",")).mapToDouble(Double::parseDouble).toArray();
		boolean bounded = "1".equals(param(exchange, "bounded"));
		int limit = Integer.parseInt(param(exchange, "limit"));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<searchresults>\n");
		int count = 0;
		for (String[] place : table("places.txt")) {
			double lat = Double.parseDouble(place[1]);
			double lon = Double.parseDouble(place[2]);
			boolean inside = lon >= box[0] && lat >= box[1] && lon <= box[2] && lat <= box[3];
			// Matching is a plain substring test of the lower-cased query against place[0] and the
			// lower-cased display name, not Nominatim's geocoding, and once limit is reached
			// further matches are dropped in file order.
			if ((place[0].contains(query) || place[3].toLowerCase().contains(query)) && (inside || !bounded) && count++ < limit) {
				// Each place gets only display_name, lat, lon and icon, without the place_id,
				// osm_type, osm_id, class, type, boundingbox and importance that Nominatim's XML
				// gives.
				xml.append("<place display_name=\"").append(place[3].replace("&", "&amp;").replace("\"", "&quot;"))
						.append("\" lat=\"").append(place[1]).append("\" lon=\"").append(place[2])
						.append("\" icon=\"https://nominatim.openstreetmap.org/icons/").append(place[0]).append(".png\"/>\n");
			}
		}
		answer(exchange, 200, xml.append("</searchresults>\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The search proxy: fetches the URL in q and answers its body. */
	private static void proxy(HttpExchange exchange) throws IOException {
		if (refused(exchange)) {
			return;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(param(exchange, "q")).openConnection();
			connection.setRequestProperty("Forwarded", "for=127.0.0.1");
			try (InputStream in = connection.getInputStream()) {
				answer(exchange, 200, in.readAllBytes());
			}
		} catch (IOException e) {
			answer(exchange, 502, new byte[0]);
		}
	}

	private static boolean refused(HttpExchange exchange) throws IOException {
		boolean refuse = exchange.getRequestHeaders().getFirst("Forwarded") == null
				&& refused.contains(exchange.getRequestHeaders().getFirst("Host"));
		if (refuse) {
			answer(exchange, 503, new byte[0]);
		}
		return refuse;
	}

	private static String param(HttpExchange exchange, String name) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue[0].equals(name) && nameValue.length == 2) {
				return URLDecoder.decode(nameValue[1], "UTF-8");
			}
		}
		return "";
	}

	private static List<String[]> table(String file) throws IOException {
		return Files.readAllLines(Paths.get("stubs", file)).stream().map(line -> line.split("\t")).toList();
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
