/*
 * Stand-in for the servers the app talks to, which can't be had here: the retailer's mobile API
 * (customer and cms calls below /service/mobile/), Google's geocoding API (/maps/api/geocode/json)
 * and the hosts of the media and barcode images. It listens on 127.0.0.1 as the JVM's HTTP and
 * HTTPS proxy, so the app's URLs stay as they are: plain requests come in absolute form, HTTPS
 * comes as CONNECT and is answered with TLS from the build's keystore. Every answer is worked out
 * from the request and the files in stubs/server/data; accounts and tokens live in memory.
 */
package stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	static final Path DATA = Paths.get("stubs/server/data");
	private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final JSONArray pages;
	private final SSLContext tls;
	private final ServerSocket socket;
	private long nextMembership;

	public StubServer(int port, String keystore, char[] password) throws Exception {
		JSONObject seed = readJson("accounts.json");
		JSONArray list = seed.getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("email").toLowerCase(Locale.ROOT), account);
		}
		pages = seed.getJSONArray("pages");
		nextMembership = seed.getLong("next_membership");

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password);
		tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(kmf.getKeyManagers(), null, null);
		// Robolectric later puts Conscrypt first among the JVM's providers; the JDK's TLS tables
		// are loaded now, while its own providers serve them.
		tls.createSSLEngine().setUseClientMode(false);
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public void start() {
		Thread acceptor = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					Thread worker = new Thread(() -> serve(client), "stub-server-connection");
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "stub-server");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve(Socket client) {
		try (Socket plain = client) {
			InputStream in = new BufferedInputStream(plain.getInputStream());
			Request request = Request.read(in);
			if (request == null) {
				return;
			}
			if ("CONNECT".equals(request.method)) {
				String host = request.target.split(":")[0];
				OutputStream out = plain.getOutputStream();
				out.write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
				try (SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, host, plain.getPort(), true)) {
					secure.setUseClientMode(false);
					Request inner = Request.read(new BufferedInputStream(secure.getInputStream()));
					if (inner != null) {
						respond(secure.getOutputStream(), handle(host, URI.create(inner.target), inner));
					}
				}
			} else {
				URI uri = URI.create(request.target);
				respond(plain.getOutputStream(), handle(uri.getHost(), uri, request));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Response handle(String host, URI uri, Request request) throws Exception {
		String path = uri.getPath();
		if (path.startsWith("/service/mobile/")) {
			return Response.json(api(path.substring("/service/mobile/".length()), parse(request.body)));
		}
		if (path.equals("/maps/api/geocode/json")) {
			return Response.json(Geocoder.answer(parse(uri.getRawQuery())));
		}
		if (path.startsWith("/barcode/") && path.endsWith(".png")) {
			String[] parts = path.split("/");
			return barcode(parts[3].replace(".png", ""), "high".equals(parts[2]) ? 3 : 1);
		}
		Path file = DATA.resolve("media").resolve(host + path).normalize();
		if ("GET".equals(request.method) && file.startsWith(DATA.resolve("media")) && Files.isRegularFile(file)) {
			return new Response(200, "image/png", Files.readAllBytes(file));
		}
		return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject api(String call, Map<String, String> form) throws Exception {
		JSONObject account = form.containsKey("token") ? accountOf(form.get("token")) : null;
		switch (call) {
			case "customer/login": {
				JSONObject found = accounts.get(form.getOrDefault("login", "").toLowerCase(Locale.ROOT));
				if (found == null || !found.getString("password").equals(form.get("password"))) {
					return fail("404", "Your login or password is incorrect.");
				}
				return success().put("token", newToken(found));
			}
			case "customer/logout":
				if (account == null) {
					return fail("405", "token not found");
				}
				tokens.remove(form.get("token"));
				return success();
			case "customer/info":
				if (account == null) {
					return fail("404", "token not found");
				}
				return success().put("profile", profile(account));
			case "customer/pages": {
				if (account == null) {
					return fail("404", "token not found");
				}
				JSONArray list = new JSONArray();
				for (int i = 0; i < pages.length(); i++) {
					JSONObject page = pages.getJSONObject(i);
					list.put(new JSONObject().put("name", page.getString("name")).put("url",
							"https://www.store.example/mobileapi?MSID=" + form.get("token") + "&page=" + page.getString("page")));
				}
				return success().put("pages", list);
			}
			case "customer/register":
				return register(form);
			case "customer/forgotpassword":
				if (!accounts.containsKey(form.getOrDefault("email", "").toLowerCase(Locale.ROOT))) {
					return fail("404", "email not found");
				}
				return success();
			case "cms/stores":
				return success().put("stores", readJson("stores.json").getJSONArray("stores"));
			case "cms/resource":
				return success().put("resources", readJson("resources.json").getJSONArray("resources"));
			default:
				return fail("404", "unknown call " + call);
		}
	}

	private JSONObject register(Map<String, String> form) throws JSONException {
		String email = form.getOrDefault("email", "");
		if (!EMAIL.matcher(email).matches()) {
			return fail("400", "invalid email address");
		}
		if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) {
			return fail("405", "email already exists");
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT);
		Calendar now = Calendar.getInstance();
		String joined = format.format(now.getTime());
		now.add(Calendar.YEAR, 2);
		JSONObject account = new JSONObject()
				.put("email", email)
				.put("password", form.getOrDefault("password", ""))
				.put("name", form.getOrDefault("firstname", "") + " " + form.getOrDefault("lastname", ""))
				.put("telephone", form.getOrDefault("telephone", ""))
				.put("spend", "0.00")
				.put("summit_club_id", String.valueOf(nextMembership++))
				.put("join_date", joined)
				.put("expiry_date", format.format(now.getTime()))
				// the phone numbers the app accepts are Australian ones
				.put("store_id", "2");
		accounts.put(email.toLowerCase(Locale.ROOT), account);
		return success().put("token", newToken(account));
	}

	private JSONObject profile(JSONObject account) throws JSONException {
		String id = account.getString("summit_club_id");
		String barcode = "http://media.retailer.example/barcode/%s/" + id + ".png";
		return new JSONObject()
				.put("name", account.getString("name"))
				.put("spend", account.getString("spend"))
				.put("summit_club_id", id)
				.put("expiry_date", account.getString("expiry_date"))
				.put("join_date", account.getString("join_date"))
				.put("store_id", account.getString("store_id"))
				.put("barcode", new JSONObject()
						.put("high", String.format(barcode, "high"))
						.put("low", String.format(barcode, "low")));
	}

	private Response barcode(String number, int moduleWidth) throws IOException, WriterException {
		if (!number.matches("\\d+")) {
			return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		BitMatrix matrix = new Code128Writer().encode(number, BarcodeFormat.CODE_128, 0, 0);
		int height = 60 * moduleWidth;
		BufferedImage image = new BufferedImage(matrix.getWidth() * moduleWidth, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			int colour = matrix.get(x / moduleWidth, 0) ? 0x000000 : 0xFFFFFF;
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return new Response(200, "image/png", png.toByteArray());
	}

	private JSONObject accountOf(String token) {
		String email = token == null ? null : tokens.get(token);
		return email == null ? null : accounts.get(email);
	}

	private String newToken(JSONObject account) throws JSONException {
		String token = UUID.randomUUID().toString();
		tokens.put(token, account.getString("email").toLowerCase(Locale.ROOT));
		return token;
	}

	private static JSONObject success() throws JSONException {
		return new JSONObject().put("result", "success").put("code", "200");
	}

	private static JSONObject fail(String code, String message) throws JSONException {
		return new JSONObject().put("result", "fail").put("code", code).put("message", message);
	}

	static JSONObject readJson(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8));
	}

	static Map<String, String> parse(String form) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return values;
	}

	private static void respond(OutputStream out, Response response) throws IOException {
		// Each connection serves exactly one request and is then closed, unlike an HTTP/1.1
		// server, which keeps connections open by default. This applies to CONNECT tunnels too, so
		// a client must reconnect for every call.
		String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Not Found") + "\r\n"
				+ "Content-Type: " + response.type + "\r\n"
				+ "Content-Length: " + response.body.length + "\r\n"
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(response.body);
		out.flush();
	}

	static final class Request {
		String method;
		String target;
		String body;

		/** Null when the connection closes before a request line. */
		static Request read(InputStream in) throws IOException {
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return null;
			}
			Request request = new Request();
			String[] parts = line.split(" ");
			request.method = parts[0];
			request.target = parts[1];
			// Only a Content-Length header sizes the body, so a request sent with chunked transfer
			// coding is read with an empty body, unlike an HTTP/1.1 server, which must accept
			// chunked bodies.
			int length = 0;
			for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			byte[] body = in.readNBytes(length);
			request.body = new String(body, StandardCharsets.UTF_8);
			return request;
		}

		private static String readLine(InputStream in) throws IOException {
			StringBuilder sb = new StringBuilder();
			for (int c = in.read(); c != -1; c = in.read()) {
				if (c == '\n') {
					return sb.toString();
				}
				if (c != '\r') {
					sb.append((char) c);
				}
			}
			return sb.length() == 0 ? null : sb.toString();
		}
	}

	static final class Response {
		final int status;
		final String type;
		final byte[] body;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Response json(JSONObject object) {
			return new Response(200, "application/json", object.toString().getBytes(StandardCharsets.UTF_8));
		}
	}
}
