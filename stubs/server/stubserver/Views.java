// Stand-in for the app's backend, for tests and local runs: the JSON items several servlets share
// (the account, an auction as the lists / detail pages read it, bid history rows), in the keys the
// app's parsers (json/StringGetJson and DetailForShopActivity) read. Callers hold the store's lock.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store.Auction;
import stubserver.Store.Bid;
import stubserver.Store.Product;
import stubserver.Store.Rec;
import stubserver.Store.User;

final class Views {

	private Views() {
	}

	// ---------------------------------------------------------------- account

	/** Days signed in a row that still count today (0 when the run broke). */
	static int continuous(Store s, User u) {
		LocalDate today = LocalDate.now(Store.ZONE);
		if (u.lastSign.equals(today.toString()) || u.lastSign.equals(today.minusDays(1).toString())) {
			return u.continuous;
		}
		return 0;
	}

	static boolean signedToday(Store s, User u) {
		return u.lastSign.equals(s.today());
	}

	/** Won auctions not paid yet (newgainer.count). */
	static int newGains(Store s, User u) {
		int n = 0;
		for (Auction a : s.auctions.values()) {
			if (s.finished(a) && u.uid.equals(a.leader)) {
				Rec order = s.first("order", "uid", u.uid, "issue_id", a.id);
				if (order == null || !order.get("paid").equals("1") && !order.get("show_status").equals("22")) {
					n++;
				}
			}
		}
		return n;
	}

	static int unreadMessages(Store s, String uid) {
		int n = 0;
		for (Rec m : s.forUser("message", uid)) {
			if (m.get("status").equals("0")) {
				n++;
			}
		}
		return n;
	}

	/**
	 * The account as the login (parseJsonforAccountFragment) and the account refresh
	 * (parseJsonforGetAccount) read it: result[0] with the union of both key sets, and every section
	 * either of them requires.
	 */
	static String account(Store s, User u) {
		Json.Obj r = Json.obj().put("uid", u.uid).put("continuous", String.valueOf(continuous(s, u)))
				.put("ishelp", u.ishelp).put("qrcode", u.qrcode).put("pid", u.uid).put("user_name", u.name)
				.put("phone", u.phone).put("email", u.email).put("integral", String.valueOf(u.integral))
				.put("money", Store.yuan(u.money)).put("level", u.level).put("days", u.days).put("grade", u.grade)
				.put("role", u.role).put("integraloverflow", u.integral > 100000 ? "1" : "0")
				.put("password", u.password).put("vipendtime", u.vipendtime).put("historyimages", u.historyimages)
				.put("isauth", u.isauth).put("bail", Store.yuan(u.bail)).put("baillock", Store.yuan(u.baillock))
				.put("image", u.image);
		boolean signed = signedToday(s, u);
		Json.Arr msg = Json.arr(), task = Json.arr(), sysmsg = Json.arr();
		for (Rec m : s.forUser("message", u.uid)) {
			if (m.get("status").equals("0")) {
				(m.get("class").equals("1") ? sysmsg : msg).add(Json.obj().put("title", m.get("title"))
						.put("datatype", m.get("type")).put("leadlink", m.get("leadlink")));
			}
		}
		for (Rec t : s.forUser("task", u.uid)) {
			long st = t.num("taskstatus");
			if (st >= 2 && st < 5) {
				task.add(Json.obj().put("title", t.get("tasktitle")).put("datatype", t.get("tasktype"))
						.put("leadlink", t.get("leadlink")));
			}
		}
		int applies = 0;
		for (Rec a : s.find("apply", "friend_id", u.uid)) {
			if (a.get("state").equals("0")) {
				applies++;
			}
		}
		return Json.obj().put("result", Json.arr().add(r))
				.put("islogin", Json.arr().add(Json.obj().put("resultFlag", true)))
				.put("daliyreward", Json.arr().add(Json.obj().put("resultFlag", signed).put("resultMsg", signed ? "11" : "10")))
				.put("newgainer", Json.arr().add(Json.obj().put("count", String.valueOf(newGains(s, u)))))
				.put("uncheckMsgCount", Json.arr().add(Json.obj().put("msgcount", String.valueOf(unreadMessages(s, u.uid)))))
				.put("friendCount", Json.arr().add(Json.obj().put("friendcount", String.valueOf(applies))))
				.put("msg", msg).put("task", task).put("sysmsg", sysmsg)
				.put("login", Json.arr().add(Json.obj().put("resultFlag", true).put("resultMsg", "0;登录成功")))
				.toString();
	}

	// ---------------------------------------------------------------- auctions

	/** historyimages: the avatars of the last five bids, oldest first, as the text of a JSON array. */
	static String historyImages(Store s, Auction a) {
		Json.Arr arr = Json.arr();
		for (Bid b : a.bids.subList(Math.max(0, a.bids.size() - 5), a.bids.size())) {
			User u = s.users.get(b.uid);
			arr.add(Json.obj().put("himages", u == null ? Store.DEFAULT_IMAGE : u.image));
		}
		return arr.toString();
	}

	/** isguess: "0" may guess, "1" guessed (opens GuessList), "2" no guessing, "3" over. */
	static String isGuess(Store s, Auction a, String uid) {
		if (!a.guess) {
			return "2";
		}
		if (s.first("guess", "uid", uid, "issue_id", a.id) != null) {
			return "1";
		}
		return s.finished(a) ? "3" : "0";
	}

	static boolean assistantOn(Store s, Auction a, String uid) {
		Rec r = s.assistant(uid, a.id);
		return r != null && r.get("state").equals("o");
	}

	/** A row of Auction?act=list / refresh (parseJsonforOneShop, parseJsonforSomeShop). */
	static Json.Obj listItem(Store s, Auction a, String uid) {
		Product p = s.product(a);
		return Json.obj().put("issue_id", a.id).put("product_name", p.name).put("issue_type", a.type)
				.put("buy_price", Store.yuan(a.price)).put("start_datetime", s.startText(a))
				.put("hots", String.valueOf(s.likes(p.id))).put("market_price", Store.yuan(p.market))
				.put("gainer", s.gainerName(a)).put("isguess", isGuess(s, a, uid))
				.put("islike", s.liked(uid, p.id)).put("isassistant", assistantOn(s, a, uid))
				.put("historyimages", historyImages(s, a)).put("image", p.firstImage());
	}

	/** A bid history row (Bid, target, detailinfo "history"; Auction?act=history "result"). */
	static Json.Obj bidRow(Store s, Bid b) {
		User u = s.users.get(b.uid);
		return Json.obj().put("user_name", u == null ? "" : u.name).put("phone", u == null ? "" : Store.maskPhone(u.phone))
				.put("product_money", Store.yuan(b.price)).put("datetime", Store.time(b.time)).put("client", b.client)
				.put("himages", u == null ? Store.DEFAULT_IMAGE : u.image).put("role", u == null ? "" : u.role)
				.put("level", u == null ? "" : u.level);
	}

	/** The newest bids first, at most limit of them, from (page-1)*limit on. */
	static Json.Arr bidRows(Store s, Auction a, int page, int limit) {
		List<Bid> newest = new ArrayList<Bid>(a.bids);
		java.util.Collections.reverse(newest);
		return Json.arr().addAll(rows(s, Paging.page(newest, page, limit)));
	}

	private static List<Json.Obj> rows(Store s, List<Bid> bids) {
		List<Json.Obj> out = new ArrayList<Json.Obj>();
		for (Bid b : bids) {
			out.add(bidRow(s, b));
		}
		return out;
	}

	static Json.Obj assistantRow(Store s, Auction a, String uid) {
		Rec r = s.assistant(uid, a.id);
		return Json.obj().put("issue_id", a.id).put("pid", uid).put("state", r == null ? "s" : r.get("state"))
				.put("start_price", r == null ? "" : r.get("start_price"))
				.put("over_price", r == null ? "" : r.get("over_price"))
				.put("remainder", r == null ? "" : r.get("remainder"));
	}

	/** buycheapStatus of a super auction: -1 not signed up, 0 signed up; -2 for other auctions. */
	static int buycheapStatus(Auction a, String uid) {
		if (!a.type.equals("2")) {
			return -2;
		}
		return a.joined.containsKey(uid) ? 0 : -1;
	}

	static long bailFor(Store s, Auction a) {
		return s.product(a).market * Store.BAIL_PERCENT / 100;
	}

	/** Auction?act=detailinfo (parseJsonforDetailShop and DetailForShopActivity's history reader). */
	static String detail(Store s, Auction a, String uid) {
		Product p = s.product(a);
		boolean liked = s.liked(uid, p.id);
		boolean assistant = assistantOn(s, a, uid);
		Json.Obj r = Json.obj().put("issue_id", a.id).put("product_id", p.id).put("product_name", p.name)
				.put("issue_type", a.type).put("buy_price", Store.yuan(a.price)).put("start_datetime", s.startText(a))
				.put("hots", String.valueOf(s.likes(p.id))).put("remark", p.remark)
				.put("market_price", Store.yuan(p.market)).put("image", p.images.isEmpty() ? Store.DEFAULT_IMAGE : p.images)
				.put("gainer", s.gainerName(a)).put("longimage", p.longimages).put("website", p.website)
				.put("shopname", p.shopname).put("link", p.link).put("isstart", s.started(a));
		Json.Obj out = Json.obj().put("result", Json.arr().add(r))
				.put("islike", Json.arr().add(Json.obj().put("resultFlag", liked).put("resultMsg", liked ? "已喜欢" : "未喜欢")))
				.put("isassistant", Json.arr().add(Json.obj().put("resultFlag", assistant)));
		if (assistant) {
			out.put("assistant", Json.arr().add(assistantRow(s, a, uid)));
		}
		boolean joined = a.joined.containsKey(uid);
		out.put("issuper", Json.arr().add(Json.obj().put("resultFlag", joined).put("resultMsg", joined ? "已报名" : "未报名")));
		Json.Arr superInfo = Json.arr();
		if (a.type.equals("2")) {
			superInfo.add(Json.obj().put("bail", Store.yuan(bailFor(s, a)))
					.put("buycheapMsg", "报名用户可以￥" + Store.yuan(a.buycheap) + "直接购买")
					.put("buycheapPrice", Store.yuan(a.buycheap)).put("buycheapStatus", buycheapStatus(a, uid))
					.put("validno", a.places).put("joinno", a.joined.size()));
		}
		Json.Arr crazyInfo = Json.arr(), crazyHistory = Json.arr();
		if (a.type.equals("3")) {
			crazyInfo.add(Json.obj().put("auctionrank", String.valueOf(rank(a, uid))).put("auctioncount", String.valueOf(count(a, uid))));
			for (String bidder : bidders(a)) {
				User u = s.users.get(bidder);
				crazyHistory.add(Json.obj().put("user_name", u == null ? "" : u.name).put("count", String.valueOf(count(a, bidder)))
						.put("himages", u == null ? Store.DEFAULT_IMAGE : u.image));
			}
		}
		return out.put("superproductinfo", superInfo).put("crazyinfo", crazyInfo).put("crazyhistory", crazyHistory)
				.put("history", bidRows(s, a, 1, 10)).toString();
	}

	private static List<String> bidders(Auction a) {
		List<String> out = new ArrayList<String>();
		for (Bid b : a.bids) {
			if (!out.contains(b.uid)) {
				out.add(b.uid);
			}
		}
		out.sort((x, y) -> count(a, y) - count(a, x));
		return out;
	}

	private static int count(Auction a, String uid) {
		int n = 0;
		for (Bid b : a.bids) {
			n += b.uid.equals(uid) ? 1 : 0;
		}
		return n;
	}

	private static int rank(Auction a, String uid) {
		return bidders(a).indexOf(uid) + 1;
	}

	/**
	 * An auction as History?act=detail, Collect?act=detail and Guess?act=detail read it: the union of
	 * parseJsonforDetailHistoryShop and parseJsonforDetailLikeShop (datatype "1" = still running).
	 */
	static Json.Obj fullItem(Store s, Auction a, String uid) {
		Product p = s.product(a);
		boolean over = s.finished(a);
		return Json.obj().put("issue_id", a.id).put("product_id", p.id).put("product_name", p.name)
				.put("issue_type", a.type).put("buy_price", Store.yuan(a.price)).put("market_price", Store.yuan(p.market))
				.put("over_datetime", Store.time(a.end)).put("start_datetime", over ? Store.time(a.end) : s.startText(a))
				.put("hots", String.valueOf(s.likes(p.id))).put("remark", p.remark)
				.put("image", p.images.isEmpty() ? Store.DEFAULT_IMAGE : p.images).put("gainer", s.gainerName(a))
				.put("longimage", p.longimages).put("islike", s.liked(uid, p.id)).put("website", p.website)
				.put("shopname", p.shopname).put("link", p.link).put("state", over && a.bids.isEmpty() ? "1" : "0")
				.put("issuper", a.joined.containsKey(uid)).put("buycheapstatus", buycheapStatus(a, uid))
				.put("datatype", over ? "0" : "1");
	}

	/** The auction of a product a like points at: a running one first, else the one that ended last. */
	static Auction auctionOf(Store s, String productId) {
		Auction best = null;
		for (Auction a : s.auctions.values()) {
			if (!a.productId.equals(productId)) {
				continue;
			}
			if (best == null) {
				best = a;
			} else if (!s.finished(a) && (s.finished(best) || a.end < best.end)) {
				best = a;
			} else if (s.finished(a) && s.finished(best) && a.end > best.end) {
				best = a;
			}
		}
		return best;
	}
}
