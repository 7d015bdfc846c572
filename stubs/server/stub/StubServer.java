/*
 * Stub server standing in for the three servers that the app talks to and that can't be had here:
 * the DLSU webcam server (/cam_<n>.jpg), the MRT relay (/archers/mrt.php?ip=<host%3Aport>) and the
 * backend's /archers/insert.php. Runs and tests point the JVM's http.proxyHost/http.proxyPort at
 * it, so it sees the app's absolute request URIs and routes them by path. Cameras answer with a
 * JPEG frame drawn here; the backend records the posted device rows.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

	private static final int DLSU_CAMERAS = 8;
	private static final Pattern DLSU_CAMERA = Pattern.compile("/cam_(\\d+)\\.jpg");

	/** Every request URI, in the order they came. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** The device rows posted to insert.php. */
	public final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final HttpServer mServer;
	private final AtomicInteger mFrames = new AtomicInteger();

	/** Starts the server on 127.0.0.1 at the port that http.proxyPort names. */
	public static StubServer start() throws IOException {
		return new StubServer(Integer.getInteger("http.proxyPort"));
	}

	private StubServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		requests.add(exchange.getRequestURI().toString());
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Matcher camera = DLSU_CAMERA.matcher(path);
		if (camera.matches()) {
			int number = Integer.parseInt(camera.group(1));
			if (number < 1 || number > DLSU_CAMERAS)
				reply(exchange, 404, "text/plain", "No camera " + number);
			else
				reply(exchange, 200, "image/jpeg", frame("DLSU camera " + number));
		} else if (path.equals("/archers/mrt.php")) {
			if (query.get("ip") == null)
				reply(exchange, 400, "text/plain", "ip is missing");
			else
				reply(exchange, 200, "image/jpeg", frame("MRT camera " + query.get("ip")));
		} else if (path.equals("/archers/insert.php") && exchange.getRequestMethod().equals("POST")) {
			Map<String, String> row = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (row.get("push_id") == null) {
				reply(exchange, 400, "text/plain", "push_id is missing");
			} else {
				devices.add(row);
				reply(exchange, 200, "text/plain", "OK");
			}
		} else {
			reply(exchange, 404, "text/plain", "Not found: " + path);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> values = new HashMap<String, String>();
		if (form != null && !form.isEmpty())
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
			}
		return values;
	}

	/** A 320x240 frame with the camera's name and a frame counter, in a colour of its own. */
	private byte[] frame(String camera) throws IOException {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.getHSBColor((camera.hashCode() & 0xff) / 255f, 0.6f, 0.5f));
		graphics.fillRect(0, 0, 320, 240);
		graphics.setColor(Color.WHITE);
		graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		graphics.drawString(camera, 16, 110);
		graphics.drawString("frame " + mFrames.incrementAndGet(), 16, 140);
		graphics.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}

	private static void reply(HttpExchange exchange, int code, String type, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
