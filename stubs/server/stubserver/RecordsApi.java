// Stand-in for the app's backend, for tests and local runs: the account records.
// Integral?act=listbyweek|list and Brokerage?act=listbyweek|list (parseJsonIntegral /
// parseJsonBrokerage: result[]{status, mx_id, datetime, type, so_money, sum_money, remark}, newest
// first, pn/limit; Integral also integrallevel[0]{percent, integralall, integral}). week=1 is this
// week, week=0 last week (Monday to Sunday, GMT+8); list&type=2 gives the outgoing rows only,
// type=1 the incoming ones. status "0" = out (spent / withdrawn), "1" = in; sum_money = the balance
// after the row, counted back from the user's balance now.
// 拍点 rows: every bid the user made in a non-super auction (Store.BID_COST each) plus the rows of
// table "integral" (uid, time, type, so_money signed, remark), which paths that add or take 拍点 for
// other reasons write through integral(...). 佣金 rows: table "brokerage" (same fields, yuan; the
// commission earned, written through brokerage(...)) and the withdrawals of commission in table
// "cash" (MoneyBrokerageApi).
// SuperAuction?act=listbail&uid=&w=0|1[&pn=&limit=] (parseJsonBail): the super auctions the user
// froze bail for that started this week (w=0) or last week (w=1): starttime = when the bail was
// frozen (the auction's start), endtime = when it is given back (the end), paytime = when the user
// paid an order for it ("" if none), state 0 running or coming, 1 over.
// ShowPhotos?act=list&pn=&limit= (parseJsonforClass): the approved show-photos (table "showphoto"
// of ShowPhotosApi, state >= 1), newest first, with the product, the winner's name, avatar, role and
// level; issue_type "0" won at an auction, "1" a scratch-card prize (no auction).
package stubserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Bid;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class RecordsApi {

	private final Store s;

	public RecordsApi(Store s) {
		this.s = s;
	}

	/** Records a change of uid's 拍点 (the caller changes User.integral itself); amount signed. */
	public static void integral(Store s, String uid, long amount, String type, String remark) {
		s.add("integral", new Rec().set("uid", uid).set("mx_id", s.newId()).set("time", Store.time(s.now()))
				.set("type", type).set("so_money", amount).set("remark", remark));
	}

	/** Records commission earned by uid, in fen (the caller changes User.money itself). */
	public static void brokerage(Store s, String uid, long fen, String type, String remark) {
		s.add("brokerage", new Rec().set("uid", uid).set("mx_id", s.newId()).set("time", Store.time(s.now()))
				.set("type", type).set("so_money", Store.yuan(fen)).set("remark", remark));
	}

	// ---------------------------------------------------------------- Integral, Brokerage

	/** One row of a record: when, the signed amount (拍点 or fen) and the texts. */
	private static final class Entry {
		long time, amount, after;
		String id, type, remark;
	}

	public String integral(String act, Map<String, String> p) {
		if (!act.equals("listbyweek") && !act.equals("list")) {
			return null;
		}
		User u = s.user(p.get("uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		List<Entry> all = new ArrayList<Entry>();
		for (Auction a : s.auctions.values()) {
			if (a.type.equals("2")) {
				continue;
			}
			for (int i = 0; i < a.bids.size(); i++) {
				Bid b = a.bids.get(i);
				if (b.uid.equals(u.uid)) {
					all.add(entry("b" + a.id + "-" + i, b.time, -Store.BID_COST, "竞拍出价",
							"出价竞拍" + s.product(a).name));
				}
			}
		}
		long spent = 0;
		for (Rec r : s.find("integral", "uid", u.uid)) {
			all.add(entry(r.get("mx_id"), millis(r.get("time")), r.num("so_money"), r.get("type"), r.get("remark")));
		}
		for (Entry e : all) {
			spent += e.amount < 0 ? -e.amount : 0;
		}
		Json.Arr rows = rows(all, u.integral, p, false);
		long whole = u.integral + spent;
		Json.Obj level = Json.obj().put("percent", String.valueOf(whole <= 0 ? 0 : u.integral * 100 / whole))
				.put("integralall", String.valueOf(whole)).put("integral", String.valueOf(u.integral));
		return Json.obj().put("result", rows).put("integrallevel", Json.arr().add(level)).toString();
	}

	public String brokerage(String act, Map<String, String> p) {
		if (!act.equals("listbyweek") && !act.equals("list")) {
			return null;
		}
		User u = s.user(p.get("uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		List<Entry> all = new ArrayList<Entry>();
		for (Rec r : s.find("brokerage", "uid", u.uid)) {
			all.add(entry(r.get("mx_id"), millis(r.get("time")), Store.fen(r.get("so_money")), r.get("type"),
					r.get("remark")));
		}
		List<Rec> cash = s.find("cash", "uid", u.uid);
		for (int i = 0; i < cash.size(); i++) {
			Rec r = cash.get(i);
			if (!r.get("accounttype").equals("1")) {
				all.add(entry("c" + i, millis(r.get("time")), -Store.fen(r.get("cash")), "提现",
						r.get("state").equals("0") ? "提现到银行卡,处理中" : "提现到银行卡"));
			}
		}
		return Json.result(rows(all, u.money, p, true));
	}

	private static Entry entry(String id, long time, long amount, String type, String remark) {
		Entry e = new Entry();
		e.id = id;
		e.time = time;
		e.amount = amount;
		e.type = type;
		e.remark = remark;
		return e;
	}

	/** The rows the request asks for, newest first, with the balance after each. */
	private Json.Arr rows(List<Entry> all, long balance, Map<String, String> p, boolean yuan) {
		all.sort(Comparator.comparingLong((Entry e) -> e.time).reversed());
		for (Entry e : all) {
			e.after = balance;
			balance -= e.amount;
		}
		List<Entry> found = new ArrayList<Entry>();
		for (Entry e : all) {
			if (p.containsKey("week")) {
				long from = weekStart(p.get("week").equals("1") ? 0 : 1);
				if (e.time < from || e.time >= from + 7 * 86400000L) {
					continue;
				}
			} else if (p.getOrDefault("type", "").equals("2") && e.amount >= 0
					|| p.getOrDefault("type", "").equals("1") && e.amount < 0) {
				continue;
			}
			found.add(e);
		}
		Json.Arr rows = Json.arr();
		for (Entry e : Paging.page(found, p)) {
			String amount = yuan ? Store.yuan(e.amount) : String.valueOf(e.amount);
			rows.add(Json.obj().put("status", e.amount < 0 ? "0" : "1").put("mx_id", e.id).put("datetime", Store.time(e.time))
					.put("type", e.type).put("so_money", e.amount < 0 ? amount : "+" + amount)
					.put("sum_money", yuan ? Store.yuan(e.after) : String.valueOf(e.after)).put("remark", e.remark));
		}
		return rows;
	}

	/** Epoch ms of Monday 00:00 (GMT+8) of this week (0) or of an earlier one (1 = last week). */
	static long weekStart(int weeksAgo) {
		LocalDate monday = LocalDate.now(Store.ZONE).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
				.minusWeeks(weeksAgo);
		return monday.atStartOfDay(Store.ZONE).toInstant().toEpochMilli();
	}

	/** "yyyy-MM-dd HH:mm:ss" (GMT+8) → epoch ms; 0 when it is no time. */
	static long millis(String time) {
		try {
			return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(Store.ZONE)
					.toInstant().toEpochMilli();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- SuperAuction listbail

	public String bail(String act, Map<String, String> p) {
		if (!act.equals("listbail")) {
			return null;
		}
		User u = s.user(p.get("uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		long from = weekStart(p.getOrDefault("w", "0").equals("1") ? 1 : 0);
		List<Auction> found = new ArrayList<Auction>();
		for (Auction a : s.auctions.values()) {
			if (a.joined.containsKey(u.uid) && a.start >= from && a.start < from + 7 * 86400000L) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingLong((Auction a) -> a.start).reversed());
		Json.Arr rows = Json.arr();
		for (Auction a : Paging.page(found, p)) {
			Rec order = s.first("order", "uid", u.uid, "issue_id", a.id);
			String paytime = "";
			if (order != null && order.get("paid").equals("1")) {
				paytime = order.get("paytime").isEmpty() ? order.get("time") : order.get("paytime");
			}
			rows.add(Json.obj().put("endtime", Store.time(a.end)).put("starttime", Store.time(a.start))
					.put("issue_id", a.id).put("image", s.product(a).firstImage()).put("paytime", paytime)
					.put("product_name", s.product(a).name).put("state", s.finished(a) ? 1 : 0));
		}
		return Json.result(rows);
	}

	// ---------------------------------------------------------------- ShowPhotos list

	public String photos(String act, Map<String, String> p) {
		if (!act.equals("list")) {
			return null;
		}
		List<Rec> shown = new ArrayList<Rec>();
		for (Rec r : s.table("showphoto")) {
			if (r.num("state") >= 1) {
				shown.add(r);
			}
		}
		shown.sort(Comparator.comparingLong((Rec r) -> millis(r.get("time"))).reversed());
		Json.Arr rows = Json.arr();
		for (Rec r : Paging.page(shown, p)) {
			User u = s.user(r.get("uid"));
			Auction a = s.auction(r.get("issue_id"));
			Rec order = s.first("order", "uid", r.get("uid"), "issue_id", r.get("issue_id"));
			rows.add(Json.obj().put("issue_id", r.get("issue_id"))
					.put("product_name", a == null ? order == null ? "" : order.get("product_name") : s.product(a).name)
					.put("over_datetime", a == null ? order == null ? "" : order.get("time") : Store.time(a.end))
					.put("gainer", u == null ? "" : u.name).put("show_money", r.get("show_money"))
					.put("show_remark", r.get("remark")).put("level", u == null ? "1" : u.level)
					.put("role", u == null ? "g" : u.role)
					.put("buy_price", a == null ? order == null ? "0.00" : order.get("buy_price") : Store.yuan(a.price))
					.put("issue_type", a == null ? "1" : "0")
					.put("image", u == null ? Store.DEFAULT_IMAGE : u.image).put("show_image", r.get("images")));
		}
		return Json.result(rows);
	}
}
