// Stands in for the course platform's server, which cannot be had: the SOAP endpoint /services-v1.1.php (each
// parameter and the answer Des-encrypted, as the app's HttpUtils and WebServiceEngine send and read them) and the
// files the app fetches by URL (images, a video, html pages) from stubs/server/www. Data: seed.json plus the
// in-memory State. Runs in-process for tests (Backend.start()) and as a program (main).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telmevia.cloudclass.utils.Des;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Backend {
	/** One backend method: reads the request, answers the JSON the app's vo class for it reads. */
	public interface Method {
		JSONObject call(Request r) throws Exception;
	}

	/** A SOAP call: its parameters, each Des-decrypted once, and the headers the app sends. */
	public static class Request {
		public final String method;
		/** Parameter values after the one Des layer every parameter has ("" when absent). */
		public final Map<String, String> params = new HashMap<String, String>();
		/** Parameter values as sent (imgdata is the one the app sends unencrypted). */
		public final Map<String, String> raw = new HashMap<String, String>();
		/** The cookie header: "PHPSESSID=<sid>;Path=/" once logged in, else "". */
		public final String cookie;
		/** The orgCeinID header of HttpUtils.post_CeinID / WebServiceEngine with HttpHead, else null. */
		public final String orgCeinID;

		Request(String method, String cookie, String orgCeinID) {
			this.method = method;
			this.cookie = cookie == null ? "" : cookie;
			this.orgCeinID = orgCeinID;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The caller (a State user), from CeinID with pwd or from the session cookie; null if neither fits. */
		public JSONObject user() {
			return State.get().user(this);
		}
	}

	public static final String KEY = "DES_KEY_PLACEHOLDER";
	public static final int PORT = Integer.getInteger("backend.port", 801);
	/** What "{base}" in seed.json becomes: the app's own host name, which stubs/hosts points here. */
	public static final String BASE = "http://api.cloudclass.example:" + PORT;
	/** The folder of seed.json and www/ (the project's stubs/server by default). */
	public static final File DIR = new File(System.getProperty("backend.dir", "stubs/server"));

	private static final Map<String, Method> METHODS = new HashMap<String, Method>();
	private static Backend running;
	private final HttpServer server;

	/**
	 * Each area adds ONE class of handlers with a static register() that calls Backend.register for its
	 * methods, and one line here.
	 */
	private static void registerAll() {
		StartMethods.register();
		MoreMethods.register();
		HomeMethods.register();
		ClassMethods.register();
		BrowseMethods.register();
		CourseMethods.register();
		OrgMethods.register();
		AccountMethods.register();
		OrgFindMethods.register();
		CartMethods.register();
		DownloadMethods.register();
	}

	/** Answers name with m from now on; returns the handler it replaces. */
	public static Method register(String name, Method m) {
		return METHODS.put(name, m);
	}

	/** Starts the stand-in once per JVM (class loader); later calls return the running one. */
	public static synchronized Backend start() {
		if (running == null) {
			try {
				running = new Backend();
			} catch (IOException e) {
				throw new IllegalStateException("backend stand-in cannot listen on " + BASE, e);
			}
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		log("listening on " + BASE + " (the address the hosts file gives it), data in " + DIR.getAbsolutePath());
		Thread.currentThread().join();
	}

	private Backend() throws IOException {
		registerAll();
		State.get();
		// Listens where the hosts file (-Djdk.net.hosts.file) sends the app's host names: 127.0.0.1 with stubs/hosts.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.cloudclass.example"), PORT), 50);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		}));
		server.createContext("/", ex -> {
			try {
				if ("POST".equals(ex.getRequestMethod()) && ex.getRequestURI().getPath().endsWith("/services-v1.1.php")) {
					soap(ex);
				} else {
					file(ex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ex.close();
			}
		});
		// Started from a daemon thread, its dispatcher thread is a daemon too: a test or start command can end.
		Thread starter = new Thread(server::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	public static void log(String text) {
		System.out.println("[backend] " + text);
	}

	// ---- replies: {"Header":{"operTag":...,"operDesc":...,"operException":"","method":...}, payload...}
	// The app reads operTag 0 as success, any other as failure, 4 as "log in again".

	public static JSONObject reply(String method, int operTag, String operDesc) throws Exception {
		JSONObject header = new JSONObject().put("operTag", operTag).put("operDesc", operDesc)
				.put("operException", "").put("method", method);
		return new JSONObject().put("Header", header);
	}

	public static JSONObject ok(String method) throws Exception {
		return reply(method, 0, "成功");
	}

	public static JSONObject fail(String method, String message) throws Exception {
		return reply(method, 1, message);
	}

	public static JSONObject relogin(String method) throws Exception {
		return reply(method, 4, "请重新登录");
	}

	/** The page the request asks for (params page from 1 and pageSize) out of the whole list. */
	public static JSONArray page(List<JSONObject> all, Request r) {
		int size = Math.max(1, r.getInt("pageSize", 10)), from = (Math.max(1, r.getInt("page", 1)) - 1) * size;
		JSONArray a = new JSONArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			a.put(all.get(i));
		}
		return a;
	}

	public static int pageCount(List<?> all, Request r) {
		int size = Math.max(1, r.getInt("pageSize", 10));
		return (all.size() + size - 1) / size;
	}

	// ---- SOAP

	private static void soap(HttpExchange ex) throws Exception {
		Des des = new Des(KEY);
		Request r;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element call = firstElement(firstElement(env, "Body"), null);
			r = new Request(call.getLocalName(), ex.getRequestHeaders().getFirst("cookie"),
					ex.getRequestHeaders().getFirst("orgCeinID"));
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					String value = n.getTextContent();
					r.raw.put(n.getLocalName(), value);
					try {
						value = des.decrypt(value);
					} catch (Exception notEncrypted) {
						// kept as sent
					}
					r.params.put(n.getLocalName(), value);
				}
			}
		} catch (Exception e) {
			send(ex, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ "bad request: " + e + "</faultstring></SOAP-ENV:Fault>"));
			return;
		}
		JSONObject answer;
		Method m = METHODS.get(r.method);
		log(r.method + " " + r.params.keySet());
		synchronized (State.class) {
			try {
				answer = m == null ? fail(r.method, "未知接口 " + r.method) : m.call(r);
			} catch (Exception e) {
				e.printStackTrace();
				answer = fail(r.method, "服务器错误: " + e);
			}
		}
		send(ex, 200, "text/xml; charset=utf-8", envelope("<ns1:" + r.method + "Response xmlns:ns1=\"http://schemas.xmlsoap.org/soap\"><return>"
				+ des.encrypt(answer.toString()) + "</return></ns1:" + r.method + "Response>"));
	}

	private static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	/** The first child element (with that local name, when one is given). */
	private static Element firstElement(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("no " + (name == null ? "element" : name) + " in " + parent.getLocalName());
	}

	// ---- files: www/<path>; an unknown picture is the placeholder, an unknown chapter video (/video/<chapterCode>.mp4)
	// the sample video; Range gives a part (resumed downloads)

	private static void file(HttpExchange ex) throws IOException {
		File www = new File(DIR, "www").getCanonicalFile();
		String path = ex.getRequestURI().getPath();
		File f = new File(www, path).getCanonicalFile();
		if (!f.getPath().startsWith(www.getPath()) || !f.isFile()) {
			f = path.matches("(?i).*\\.(png|jpe?g|gif|bmp)$") ? new File(www, "img/placeholder.png")
					: path.matches("/video/[^/]+\\.mp4") ? new File(www, "video/sample.mp4") : null;
		}
		if (f == null) {
			send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		long length = f.length(), from = 0, to = length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		int code = 200;
		if (range != null && range.matches("bytes=\\d*-\\d*") && !range.equals("bytes=-")) {
			String[] p = range.substring(6).split("-", -1);
			from = p[0].isEmpty() ? Math.max(0, length - Long.parseLong(p[1])) : Long.parseLong(p[0]);
			to = p[0].isEmpty() || p[1].isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(p[1]));
			if (from >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		String name = f.getName().toLowerCase();
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
				: name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : to - from + 1);
		if (head) {
			return;
		}
		// -Dbackend.rate=<bytes per second> sends files at a phone network's pace (a download then has progress steps).
		int rate = Integer.getInteger("backend.rate", 0);
		try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[rate > 0 ? Math.min(16384, Math.max(1024, rate / 8)) : 16384];
			for (long left = to - from + 1; left > 0;) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				if (n < 0) {
					break;
				}
				out.write(buf, 0, n);
				left -= n;
				if (rate > 0) {
					out.flush();
					try {
						Thread.sleep(n * 1000L / rate);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
