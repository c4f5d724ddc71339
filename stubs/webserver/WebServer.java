// Stand-in for the app's web server (the real one can't be had): the save page and the picture upload page
// that pubapplication and pubfunc call. JDK only. Start by hand: java stubs/webserver/WebServer.java [port] [folder]
// Accepted records go to <folder>/records.txt (and the list `records`); uploaded pictures to <folder>/uploadfile/.
package webserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WebServer {
	public final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());
	private final File folder;
	private final HttpServer server;
	private final AtomicInteger uploads = new AtomicInteger();

	public WebServer(int port, File folder) throws IOException {
		this.folder = folder;
		new File(folder, "uploadfile").mkdirs();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/savepubdata", this::save);
		server.createContext("/uploadpic", this::upload);
		server.start();
	}

	/** The address the app's domain setting takes, e.g. http://127.0.0.1:8080 */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Form POST: checks c_ac (and c_ac2 for c_lb 15), keeps the record, answers "1". */
	private void save(HttpExchange ex) throws IOException {
		Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String lb = form.get("c_lb");
		if (lb == null) {
			answer(ex, 400, "no_lb");
			return;
		}
		if (!md5("ixvevio_savepuddata_" + lb + form.get("c_acdate")).equals(form.get("c_ac"))) {
			answer(ex, 200, "ac_error");
			return;
		}
		if (lb.equals("15") && !md5("rwgjtj_" + form.get("c_rwid") + form.get("c_rwuserno") + form.get("c_userno"))
				.equals(form.get("c_ac2"))) {
			answer(ex, 200, "ac2_error");
			return;
		}
		records.add(form);
		try (FileWriter w = new FileWriter(new File(folder, "records.txt"), StandardCharsets.UTF_8, true)) {
			w.write(form + "\n");
		}
		answer(ex, 200, "1");
	}

	/** Body: the JPEG; query: c_uid. Keeps it under uploadfile/ with a new name and answers that name. */
	private void upload(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String uid = parse(ex.getRequestURI().getRawQuery()).get("c_uid");
		if (uid == null || body.length < 2 || (body[0] & 0xff) != 0xFF || (body[1] & 0xff) != 0xD8) {
			answer(ex, 400, "not_jpeg");
			return;
		}
		String name = uid + "_" + System.currentTimeMillis() + "_" + uploads.incrementAndGet() + ".jpg";
		Files.write(new File(folder, "uploadfile/" + name).toPath(), body);
		answer(ex, 200, name);
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : "webserver-data");
		WebServer s = new WebServer(port, folder);
		System.out.println("web server stand-in at " + s.address() + ", files in " + folder.getAbsolutePath());
	}
}
