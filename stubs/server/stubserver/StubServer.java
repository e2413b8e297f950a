// Stand-in for the app's backend, for tests and local runs: an HTTP server on the JDK's
// com.sun.net.httpserver that answers the paths the app calls from the state in Store.
// The app reaches it through the JVM proxy settings (http.proxyHost / http.proxyPort), so a request
// line carries an absolute URI with any host; routing is by path alone: "//" counts as "/", leading
// folders are ignored, the last segment names the servlet and the act parameter the action.
// Parameters come from the query string and a urlencoded POST body (UTF-8; a repeated name keeps all
// values joined by ","); a multipart body gives its text parts, and per file part its file name and
// size. Paths ending .png/.jpg/.jpeg/.gif answer a small generated PNG, .apk some bytes (the update
// download); anything else unknown is a 404 with a JSON error.
// Start alone: java -cp <classes> stubserver.StubServer [port]   (port 8080 by default)
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final boolean log = Boolean.getBoolean("stubserver.log");

	private StubServer(Store store, int port) throws IOException {
		this.store = store;
		UserInfoApi userInfo = new UserInfoApi(store);
		AppApi app = new AppApi(store);
		register("checkServer", (act, p) -> app.checkServer());
		register("App", app);
		register("UserInfo", userInfo);
		register("UniqueCheck", (act, p) -> userInfo.uniqueCheck(p));
		register("UserProducts", new UserProductsApi(store));
		register("TaskMessage", new TaskMessageApi(store));
		register("Announcement", new AnnouncementApi(store));
		register("Tips", new TipsApi(store));
		GamesApi games = new GamesApi(store);
		register("Auction", games::auction);
		register("Bid", games::bid);
		register("History", games::history);
		register("Auction", new AuctionApi(store));
		register("Bid", new BidApi(store));
		register("SuperAuction", new SuperAuctionApi(store));
		register("Assistant", new AssistantApi(store));
		register("Integral", new IntegralApi(store));
		register("Collect", new CollectApi(store));
		register("Guess", new GuessApi(store));
		register("History", new HistoryApi(store));
		MoneyPayApi moneyPay = new MoneyPayApi(store);
		register("Pay", moneyPay);
		register("AlipayQuick", moneyPay::alipay);
		register("UnionPay", moneyPay::unionPay);
		register("UserProducts", new MoneyUserProductsApi(store));
		register("Delivery", new DeliveryApi(store));
		register("BankAccount", new BankAccountApi(store));
		register("Brokerage", new MoneyBrokerageApi(store));
		ShowPhotosApi showPhotos = new ShowPhotosApi(store);
		register("ShowPhotos", showPhotos);
		register("UserProducts", (act, p) -> act.equals("sharemsg") ? showPhotos.productShare(p) : null);
		register("UserInfo", (act, p) -> act.equals("photo") ? showPhotos.avatar(p) : null);
		register("TaskMessage", new MessagesApi(store));
		register("Suggest", new SuggestApi(store));
		register("UserInfo", new MessagesUserInfoApi(store));
		register("FriendZone", new FriendZoneApi(store));
		register("TaskMessage", new ActivityTaskApi(store));
		RecordsApi records = new RecordsApi(store);
		register("Integral", records::integral);
		register("Brokerage", records::brokerage);
		register("SuperAuction", records::bail);
		register("ShowPhotos", records::photos);

		register("Reward", new RewardApi(store));
		ScratchApi scratch = new ScratchApi(store);
		register("Scratch", scratch);
		register("Pay", scratch::pay);
		register("SuperMemory", games);
		register("TaskMessage", new RewardsTaskMessageApi(store));

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts a stand-in seeded from seed.txt on port (0 = any free port). */
	public static StubServer start(int port) {
		return start(port, Store.seeded());
	}

	public static StubServer start(int port, Store store) {
		try {
			return new StubServer(store, port);
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Adds a handler of a servlet name; a servlet's handlers are asked in turn until one knows the act. */
	public void register(String servlet, Api api) {
		Api before = apis.get(servlet);
		apis.put(servlet, before == null ? api : (act, p) -> {
			String answer = before.handle(act, p);
			return answer != null ? answer : api.handle(act, p);
		});
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on 127.0.0.1:" + s.port() + " (use it as the HTTP proxy)");
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- request handling

	private void serve(HttpExchange ex) throws IOException {
		try {
			String raw = ex.getRequestURI().toString();
			int scheme = raw.indexOf("://");
			if (scheme > 0 && raw.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
				int slash = raw.indexOf('/', scheme + 3);
				raw = slash < 0 ? "/" : raw.substring(slash);
			}
			int q = raw.indexOf('?');
			String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("/+", "/");
			String name = path.substring(path.lastIndexOf('/') + 1);
			String lower = name.toLowerCase(Locale.ROOT);
			if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
				send(ex, 200, "image/png", png(path));
				return;
			}
			if (lower.endsWith(".apk")) {
				byte[] apk;
				synchronized (store) {
					apk = new byte[store.apkSize];
				}
				for (int i = 0; i < apk.length; i++) {
					apk[i] = (byte) i;
				}
				send(ex, 200, "application/vnd.android.package-archive", apk);
				return;
			}
			Map<String, String> p = new LinkedHashMap<String, String>();
			if (q >= 0) {
				parse(raw.substring(q + 1), p);
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = readAll(ex.getRequestBody());
			if (body.length > 0 && (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/"))) {
				parse(new String(body, StandardCharsets.UTF_8), p);
			} else if (body.length > 0) {
				parseMultipart(type, body, p);
			}
			String act = p.containsKey("act") ? p.get("act") : "";
			Api api = apis.get(name);
			String reply = null;
			if (api != null) {
				synchronized (store) {
					reply = api.handle(act, p);
				}
			}
			if (log) {
				System.err.println("stub " + ex.getRequestMethod() + " " + path + " " + p + " -> "
						+ (reply == null ? "404" : reply));
			}
			if (reply == null) {
				send(ex, 404, "application/json;charset=UTF-8",
						Json.flag(false, "no such path: " + path + (act.isEmpty() ? "" : " act=" + act)).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json;charset=UTF-8", Json.flag(false, "server error: " + e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void parse(String s, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			p.merge(k, v, (a, b) -> a + "," + b);
		}
	}

	/**
	 * A multipart/form-data body: a text part becomes a parameter (UTF-8); a file part gives its
	 * name the file name and name + ".size" the byte count (repeated names are joined by ",").
	 * Bytes before the first boundary are skipped.
	 */
	private static void parseMultipart(String type, byte[] body, Map<String, String> p) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = all.split(java.util.regex.Pattern.quote(boundary), -1);
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i];
			if (part.startsWith("--")) {
				break;
			}
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (name == null) {
				continue;
			}
			if (filename != null) {
				p.merge(name, filename, (x, y) -> x + "," + y);
				p.merge(name + ".size", String.valueOf(content.length()), (x, y) -> x + "," + y);
			} else {
				p.merge(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
						(x, y) -> x + "," + y);
			}
		}
	}

	/** The value of key="..." in a part's headers (name does not match inside filename). */
	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (InputStream i = in) {
			return i.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A 64x64 PNG in one colour picked from the path, so different images look different. */
	static byte[] png(String path) throws IOException {
		int size = 64;
		int h = path.hashCode();
		byte r = (byte) (64 + (h & 0x7f)), g = (byte) (64 + ((h >> 8) & 0x7f)), b = (byte) (64 + ((h >> 16) & 0x7f));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
