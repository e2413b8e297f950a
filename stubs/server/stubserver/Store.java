// Stand-in for the app's backend, for tests and local runs: the state it keeps in memory (devices,
// users, products, auctions with their bids, and plain record tables for likes, guesses, assistants,
// messages, tasks, notices, tips, bank accounts, orders, ...), seeded from stubs/server/seed.txt.
// Every request runs under this object's monitor (see StubServer); a test that reads or changes the
// state while the app runs does so in synchronized (store) { ... } or through the synchronized methods.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

	/** The app's clock for days and weekdays (ShopCache uses GMT+8). */
	public static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	/** 拍点 one bid costs (DetailForShopActivity: "每次出价扣除200拍点"). */
	public static final long BID_COST = 200;
	/** Share of the market value frozen as bail to join a super auction. */
	public static final int BAIL_PERCENT = 60;
	public static final String NO_GAINER = "暂无出价";
	public static final String DEFAULT_IMAGE = "http://www.shop.example/web/imgs/onerror.png";

	public static class User {
		public String uid, phone = "", password = "", name = "", email = "", role = "g";
		public String image = DEFAULT_IMAGE, historyimages = "", level = "1", grade = "0", days = "0";
		public String vipendtime = "", isauth = "0", qrcode = "", token = "", clientversion = "";
		/** 拍点 */
		public long integral;
		/** money = commission, bail = free bail, baillock = frozen bail; all in fen (1/100 yuan). */
		public long money, bail, baillock;
		/** Days signed in a row, up to lastSign (yyyy-MM-dd). */
		public int continuous;
		public String lastSign = "";
		public boolean ishelp = true, firstauction;
	}

	public static class Device {
		public String phoneid, ua = "";
		/** The account a device login gives this device; lastUid = the last account signed in here. */
		public String guestUid, lastUid;
	}

	public static class Product {
		public String id, name = "", remark = "", images = "", longimages = "", website = "", shopname = "", link = "";
		public long market;

		public String firstImage() {
			return images.isEmpty() ? DEFAULT_IMAGE : images.split(";")[0];
		}
	}

	public static class Bid {
		public String uid, client = "0";
		public long price, time;
	}

	public static class Auction {
		/** type "0" normal, "2" super (bail), "3" crazy. Prices in fen, times in epoch ms. */
		public String id, productId, type = "0", leader = "";
		public long price, step = 10, start, end, buycheap;
		public boolean guess, settled;
		/** Places of a super auction, and who joined with how much bail frozen. */
		public int places;
		public final Map<String, Long> joined = new LinkedHashMap<String, Long>();
		public final List<Bid> bids = new ArrayList<Bid>();
	}

	/** A plain record for the tables: text fields by name, "" when absent. */
	public static class Rec {
		public final Map<String, String> f = new LinkedHashMap<String, String>();

		public String get(String k) {
			String v = f.get(k);
			return v == null ? "" : v;
		}

		public Rec set(String k, Object v) {
			f.put(k, String.valueOf(v));
			return this;
		}

		public long num(String k) {
			try {
				return Long.parseLong(get(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	public final Map<String, Product> products = new LinkedHashMap<String, Product>();
	public final Map<String, Auction> auctions = new LinkedHashMap<String, Auction>();
	/** Record tables by kind (like, guess, assistant, message, task, notice, tip, bank, order, ...). */
	public final Map<String, List<Rec>> tables = new HashMap<String, List<Rec>>();
	/** Last code sent by SMS per phone (UserInfo?act=randcode). */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** Tables whose uid="*" rows were already copied for a user (see forUser). */
	private final Set<String> copied = new HashSet<String>();

	public String baseUrl = "http://shop.example:9080/";
	/** What App?act=checkVersion announces; the app updates when verCode is above its own. */
	public int verCode = 1;
	public String verName = "1.0", verMemo = "";
	public boolean verImportant;
	/** Size of the .apk the stand-in serves (App?act=checkVersion datasize). */
	public int apkSize = 4096;

	private long nextId = 20000;
	private final Random random = new Random();
	private final long seededAt = System.currentTimeMillis();

	public Store() {
	}

	/** A store seeded from the default seed file (see seedText). */
	public static Store seeded() {
		Store s = new Store();
		s.load(seedText());
		return s;
	}

	// ---------------------------------------------------------------- time and money

	public long now() {
		return System.currentTimeMillis();
	}

	public static String time(long ms) {
		return DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(ms).atZone(ZONE));
	}

	public String today() {
		return LocalDate.now(ZONE).toString();
	}

	/** fen → "12.30" */
	public static String yuan(long fen) {
		return (fen < 0 ? "-" : "") + Math.abs(fen) / 100 + "." + String.format("%02d", Math.abs(fen) % 100);
	}

	/** "12.3" → 1230; -1 when it is no amount. */
	public static long fen(String yuan) {
		try {
			return new java.math.BigDecimal(yuan.trim()).movePointRight(2).setScale(0, java.math.RoundingMode.HALF_UP)
					.longValueExact();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public synchronized String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return code;
	}

	/** The last code texted to phone, as a test reads it from the "SMS". */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** What App?act=checkVersion announces from now on (a test makes an update appear this way). */
	public synchronized void setVersion(int code, String name, boolean important) {
		verCode = code;
		verName = name;
		verImportant = important;
	}

	// ---------------------------------------------------------------- lookups

	public synchronized User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public synchronized User userByPhone(String phone) {
		for (User u : users.values()) {
			if (!phone.isEmpty() && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	/** A sign-in name: phone, e-mail or nickname. */
	public synchronized User userByLogin(String login) {
		User u = userByPhone(login);
		if (u == null) {
			for (User x : users.values()) {
				if (!login.isEmpty() && (login.equals(x.email) || login.equals(x.name))) {
					return x;
				}
			}
		}
		return u;
	}

	public synchronized User newUser() {
		User u = new User();
		u.uid = newId();
		u.name = "fu" + u.uid;
		u.level = "-1";
		u.integral = 1000;
		u.days = "0";
		u.qrcode = baseUrl + "qrcode/" + u.uid + ".png";
		users.put(u.uid, u);
		return u;
	}

	public synchronized Auction auction(String id) {
		return id == null ? null : auctions.get(id);
	}

	public synchronized Product product(Auction a) {
		Product p = products.get(a.productId);
		if (p == null) {
			p = new Product();
			p.id = a.productId;
		}
		return p;
	}

	public synchronized List<Rec> table(String kind) {
		List<Rec> t = tables.get(kind);
		if (t == null) {
			t = new ArrayList<Rec>();
			tables.put(kind, t);
		}
		return t;
	}

	public synchronized Rec add(String kind, Rec r) {
		table(kind).add(r);
		return r;
	}

	/** Rows of table kind whose field key equals value. */
	public synchronized List<Rec> find(String kind, String key, String value) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : table(kind)) {
			if (r.get(key).equals(value)) {
				out.add(r);
			}
		}
		return out;
	}

	/** Rows of table kind matching all pairs key1, value1, key2, value2, ... */
	public synchronized Rec first(String kind, String... kv) {
		for (Rec r : table(kind)) {
			boolean ok = true;
			for (int i = 0; i + 1 < kv.length; i += 2) {
				ok &= r.get(kv[i]).equals(kv[i + 1]);
			}
			if (ok) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The rows of table kind that belong to uid. Seed rows with uid=* are templates: each user gets a
	 * copy of them (with its own state) the first time this is asked.
	 */
	public synchronized List<Rec> forUser(String kind, String uid) {
		if (copied.add(kind + "|" + uid)) {
			for (Rec t : new ArrayList<Rec>(table(kind))) {
				if (t.get("uid").equals("*")) {
					Rec r = new Rec();
					r.f.putAll(t.f);
					r.set("uid", uid);
					if (!t.get("idkey").isEmpty()) {
						r.set(t.get("idkey"), newId());
					}
					table(kind).add(r);
				}
			}
		}
		return find(kind, "uid", uid);
	}

	// ---------------------------------------------------------------- auctions

	public boolean started(Auction a) {
		return now() >= a.start;
	}

	/** Whether the auction is over; the first time it is seen over, it is settled. */
	public synchronized boolean finished(Auction a) {
		if (now() >= a.end) {
			if (!a.settled) {
				settle(a);
			}
			return true;
		}
		return false;
	}

	/** At the end the bail frozen by a super auction goes back to the users. */
	private void settle(Auction a) {
		a.settled = true;
		for (Map.Entry<String, Long> e : a.joined.entrySet()) {
			User u = users.get(e.getKey());
			if (u != null) {
				u.baillock -= e.getValue();
				u.bail += e.getValue();
			}
		}
	}

	/**
	 * What the app shows as start_datetime: while running the milliseconds left; before the start a
	 * text ShopCache sorts by day: "HH:mm" today, "明天HH:mm", the weekday two days on ("星期二10:00").
	 */
	public String startText(Auction a) {
		long now = now();
		if (now >= a.start) {
			return String.valueOf(Math.max(0, a.end - now));
		}
		ZonedDateTime s = Instant.ofEpochMilli(a.start).atZone(ZONE);
		long days = ChronoUnit.DAYS.between(LocalDate.now(ZONE), s.toLocalDate());
		String hm = String.format("%02d:%02d", s.getHour(), s.getMinute());
		if (days <= 0) {
			return hm;
		} else if (days == 1) {
			return "明天" + hm;
		} else if (days == 2) {
			return "星期" + "一二三四五六日".charAt(s.getDayOfWeek().getValue() - 1) + hm;
		}
		return String.format("%02d月%02d日", s.getMonthValue(), s.getDayOfMonth()) + hm;
	}

	/** Day of the auction counted from today (0 = today or running, 1 = tomorrow, ...). */
	public int day(Auction a) {
		if (now() >= a.start) {
			return 0;
		}
		return (int) ChronoUnit.DAYS.between(LocalDate.now(ZONE), Instant.ofEpochMilli(a.start).atZone(ZONE).toLocalDate());
	}

	public synchronized String gainerName(Auction a) {
		User u = users.get(a.leader);
		return u == null ? NO_GAINER : u.name;
	}

	public synchronized Rec assistant(String uid, String issueId) {
		return first("assistant", "uid", uid, "issue_id", issueId);
	}

	public synchronized boolean liked(String uid, String productId) {
		return first("like", "uid", uid, "product_id", productId) != null;
	}

	public synchronized int likes(String productId) {
		return find("like", "product_id", productId).size();
	}

	/**
	 * A bid by uid: the price goes up by the step, uid leads, 200 拍点 are charged (super auctions
	 * cost none but need the user signed up), and the bid is recorded. Returns null, or the refusal.
	 * Bid assistants of other users then answer as long as their limits allow.
	 */
	public synchronized String bid(String uid, String issueId, String client) {
		String refused = bidOnce(uid, issueId, client);
		if (refused == null) {
			assistantsAnswer(auctions.get(issueId));
		}
		return refused;
	}

	private String bidOnce(String uid, String issueId, String client) {
		User u = users.get(uid);
		Auction a = auctions.get(issueId);
		if (u == null) {
			return "请先登录";
		}
		if (a == null) {
			return "该商品不存在";
		}
		if (finished(a)) {
			return "该商品已经竞拍结束了";
		}
		if (!started(a)) {
			return "该商品还未开拍";
		}
		boolean superAuction = a.type.equals("2");
		if (superAuction && !a.joined.containsKey(uid)) {
			return "您还没有报名,请先报名";
		}
		if (!superAuction && u.integral < BID_COST) {
			return "您的拍点不足,请充值或做任务获取拍点";
		}
		if (!superAuction) {
			u.integral -= BID_COST;
		}
		a.price += a.step;
		a.leader = uid;
		Bid b = new Bid();
		b.uid = uid;
		b.price = a.price;
		b.time = now();
		b.client = client;
		a.bids.add(b);
		return null;
	}

	private void assistantsAnswer(Auction a) {
		for (int round = 0; round < 1000; round++) {
			Rec next = null;
			for (Rec r : find("assistant", "issue_id", a.id)) {
				User u = users.get(r.get("uid"));
				long target = a.price + a.step;
				if (r.get("state").equals("o") && u != null && !u.uid.equals(a.leader) && r.num("remainder") > 0
						&& target >= fen(r.get("start_price")) && target <= fen(r.get("over_price"))
						&& (a.type.equals("2") || u.integral >= BID_COST)) {
					next = r;
					break;
				}
			}
			if (next == null || bidOnce(next.get("uid"), a.id, "2") != null) {
				return;
			}
			next.set("remainder", next.num("remainder") - 1);
			if (next.num("remainder") <= 0) {
				next.set("state", "s");
			}
		}
	}

	/** "138****0001" */
	public static String maskPhone(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	// ---------------------------------------------------------------- seed

	/**
	 * The seed text: stubs/server/seed.txt from the working directory, else searched upwards from
	 * where the classes were loaded (target/test-classes → the project), else stubserver/seed.txt on
	 * the class path.
	 */
	public static String seedText() {
		try {
			Path p = Paths.get("stubs", "server", "seed.txt");
			if (Files.isRegularFile(p)) {
				return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
			}
			try {
				Path dir = Paths.get(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				for (int i = 0; i < 6 && dir != null; i++, dir = dir.getParent()) {
					for (Path c : new Path[] { dir.resolve("stubs/server/seed.txt"), dir.resolve("seed.txt") }) {
						if (Files.isRegularFile(c)) {
							return new String(Files.readAllBytes(c), StandardCharsets.UTF_8);
						}
					}
				}
			} catch (URISyntaxException | RuntimeException e) {
				// no file location: try the class path
			}
			try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
				if (in != null) {
					return new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read the seed", e);
		}
		throw new IllegalStateException("stubs/server/seed.txt not found");
	}

	/**
	 * Reads seed lines "kind|key=value|key=value...". Kinds user, device, product, auction, bid, join
	 * and setting fill the typed state; any other kind becomes a record of table(kind). Blank lines and
	 * lines starting with # are skipped.
	 */
	public synchronized void load(String text) {
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Rec r = new Rec();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				if (eq > 0) {
					r.set(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
				}
			}
			String kind = parts[0].trim();
			switch (kind) {
			case "setting":
				loadSetting(r);
				break;
			case "user":
				loadUser(r);
				break;
			case "device":
				Device d = new Device();
				d.phoneid = r.get("phoneid");
				d.guestUid = r.f.get("uid");
				d.lastUid = r.f.get("uid");
				devices.put(d.phoneid, d);
				break;
			case "product":
				Product p = new Product();
				p.id = r.get("id");
				p.name = r.get("name");
				p.market = fen(r.get("market"));
				p.images = r.get("images");
				p.longimages = r.get("longimages");
				p.remark = r.get("remark");
				p.website = r.get("website");
				p.shopname = r.get("shopname");
				p.link = r.get("link");
				products.put(p.id, p);
				break;
			case "auction":
				loadAuction(r);
				break;
			case "bid":
				Auction a = auctions.get(r.get("issue"));
				Bid b = new Bid();
				b.uid = r.get("uid");
				b.price = fen(r.get("price"));
				b.time = seededAt - r.num("ago") * 60000L;
				b.client = r.f.containsKey("client") ? r.get("client") : "0";
				a.bids.add(b);
				a.leader = b.uid;
				break;
			case "join":
				Auction ja = auctions.get(r.get("issue"));
				User ju = users.get(r.get("uid"));
				long lock = product(ja).market * BAIL_PERCENT / 100;
				ja.joined.put(ju.uid, lock);
				ju.bail -= lock;
				ju.baillock += lock;
				break;
			default:
				if (r.get("time").startsWith("now")) {
					r.set("time", time(when(r.get("time"))));
				}
				add(kind, r);
			}
		}
	}

	private void loadSetting(Rec r) {
		if (r.f.containsKey("baseUrl")) {
			baseUrl = r.get("baseUrl");
		}
		if (r.f.containsKey("verCode")) {
			verCode = (int) r.num("verCode");
		}
		if (r.f.containsKey("verName")) {
			verName = r.get("verName");
		}
		if (r.f.containsKey("verMemo")) {
			verMemo = r.get("verMemo");
		}
		if (r.f.containsKey("verImportant")) {
			verImportant = Boolean.parseBoolean(r.get("verImportant"));
		}
	}

	private void loadUser(Rec r) {
		User u = new User();
		u.uid = r.get("uid");
		u.phone = r.get("phone");
		u.password = r.get("password");
		u.name = r.get("name");
		u.email = r.get("email");
		u.role = r.get("role");
		if (r.f.containsKey("image")) {
			u.image = r.get("image");
		}
		u.historyimages = r.f.containsKey("historyimages") ? r.get("historyimages") : u.image;
		u.level = r.get("level");
		u.grade = r.get("grade");
		u.days = r.get("days");
		u.vipendtime = r.get("vipendtime");
		u.isauth = r.get("isauth");
		u.qrcode = r.get("qrcode");
		u.integral = r.num("integral");
		u.money = fen(r.get("money").isEmpty() ? "0" : r.get("money"));
		u.bail = fen(r.get("bail").isEmpty() ? "0" : r.get("bail"));
		u.continuous = (int) r.num("continuous");
		if (r.f.containsKey("signed")) {
			// signed = days ago of the last sign-in (0 = today)
			u.lastSign = LocalDate.now(ZONE).minusDays(r.num("signed")).toString();
		}
		u.ishelp = !"false".equals(r.get("ishelp"));
		u.firstauction = "true".equals(r.get("firstauction"));
		users.put(u.uid, u);
	}

	private void loadAuction(Rec r) {
		Auction a = new Auction();
		a.id = r.get("id");
		a.productId = r.get("product");
		a.type = r.f.containsKey("type") ? r.get("type") : "0";
		a.price = fen(r.get("price"));
		a.step = fen(r.get("step"));
		a.start = when(r.get("start"));
		a.end = r.f.containsKey("dur") ? a.start + r.num("dur") * 60000L : when(r.get("end"));
		a.guess = "1".equals(r.get("guess"));
		a.places = (int) r.num("places");
		a.buycheap = r.f.containsKey("buycheap") ? fen(r.get("buycheap")) : 0;
		auctions.put(a.id, a);
	}

	/** "now+30" / "now-90" (minutes from the seeding), or "d1@10:00" (a day from today at a time, GMT+8). */
	private long when(String s) {
		if (s.startsWith("now")) {
			return seededAt + Long.parseLong(s.substring(3).replace("+", "").trim()) * 60000L;
		}
		int at = s.indexOf('@');
		LocalDate d = LocalDate.now(ZONE).plusDays(Long.parseLong(s.substring(1, at)));
		return d.atTime(LocalTime.parse(s.substring(at + 1))).atZone(ZONE).toInstant().toEpochMilli();
	}
}
