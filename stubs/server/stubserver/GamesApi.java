// Stand-in for the app's backend, for tests and local runs: the two bidding games (area rewards).
// 抢拍 (crazy auction): an auction of type "3" in Store; every tap is one bid (Store.bid: the price
// goes up a step, 200 拍点 each). The ranking is by the number of bids (crazyhistory[] and my
// crazyinfo[0]{auctionrank, auctioncount}).
// 超级金手指 (super memory): games of their own (not in Store.auctions, so no auction list shows them),
// table "smgame": id, product, price, step, end=now+N (minutes from the start; endms / startms in
// epoch ms are set from it), open = minutes before the end that bidding opens (GAME_OPEN if absent),
// code = the entry code, count = bids a user gets; their bids are table "smbid" (issue_id, uid,
// price, time). A game is entered with the code (SuperMemory?act=join, case matters; table "smjoin":
// uid, issue_id, count = bids left); bids cost no 拍点 but use one of the count; the last bid wins.
// SuperMemory: check&uid= (whether the user has entered a game still running), join&uid=&code=
// (resultMsg = the game's id), list&uid=&pn=&limit= (the running games: price, product_name, image,
// issue_id; pn from 0 or 1 = the first page).
// Chained before AuctionApi / BidApi / HistoryApi for these auctions: Auction detailinfo (games, with
// supermemory[0]{count, isvalid}), target (start_datetime = ms to the end, isstart = bidding open,
// crazyhistory, crazyinfo, history newest first, supermemory), isfinished (games); Bid bidinfo (the
// same sections, result[0]{resultFlag, resultMsg}); History detail (the product, crazyhistory and
// history).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Bid;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class GamesApi implements Api {

	/** Bidding in a super memory game is open this long before its end. */
	static final long GAME_OPEN = 60000;

	private final Store s;

	public GamesApi(Store s) {
		this.s = s;
		long now = s.now();
		for (Rec r : s.table("smgame")) {
			long end = now + Long.parseLong(r.get("end").substring(3).replace("+", "").trim()) * 60000L;
			long open = r.f.containsKey("open") ? r.num("open") * 60000L : GAME_OPEN;
			r.set("endms", end).set("startms", end - open);
		}
	}

	/** The game with this id as an Auction (type "4") built from its row and its bids, or null. */
	public Auction game(String id) {
		Rec r = id == null ? null : s.first("smgame", "id", id);
		if (r == null) {
			return null;
		}
		Auction g = new Auction();
		g.id = r.get("id");
		g.productId = r.get("product");
		g.type = "4";
		g.price = Store.fen(r.get("price"));
		g.step = Store.fen(r.get("step"));
		g.start = r.num("startms");
		g.end = r.num("endms");
		g.settled = true;
		for (Rec b : s.find("smbid", "issue_id", g.id)) {
			Bid bid = new Bid();
			bid.uid = b.get("uid");
			bid.price = Store.fen(b.get("price"));
			bid.time = b.num("time");
			g.bids.add(bid);
			g.leader = bid.uid;
		}
		return g;
	}

	private List<Auction> games() {
		List<Auction> out = new ArrayList<Auction>();
		for (Rec r : s.table("smgame")) {
			out.add(game(r.get("id")));
		}
		return out;
	}

	// ---------------------------------------------------------------- SuperMemory

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		User u = s.user(uid);
		switch (act) {
		case "check":
			for (Rec j : s.find("smjoin", "uid", uid)) {
				Auction g = game(j.get("issue_id"));
				if (g != null && !s.finished(g)) {
					return Json.flag(true, g.id);
				}
			}
			return Json.flag(false, "请输入入场号或扫描二维码进入");
		case "join":
			return u == null ? Json.flag(false, "请先登录") : join(uid, p.getOrDefault("code", ""));
		case "list": {
			List<Auction> open = new ArrayList<Auction>();
			for (Auction g : games()) {
				if (!s.finished(g)) {
					open.add(g);
				}
			}
			open.sort((x, y) -> Long.compare(x.end, y.end));
			Json.Arr rows = Json.arr();
			for (Auction g : Paging.page(open, Math.max(1, Paging.num(p, "pn", 1)), Paging.num(p, "limit", 0))) {
				rows.add(Json.obj().put("price", Store.yuan(g.price)).put("product_name", s.product(g).name)
						.put("image", s.product(g).firstImage()).put("issue_id", g.id));
			}
			return Json.result(rows);
		}
		default:
			return null;
		}
	}

	private String join(String uid, String code) {
		for (Rec r : s.table("smgame")) {
			if (r.get("code").equals(code)) {
				Auction g = game(r.get("id"));
				if (s.finished(g)) {
					return Json.flag(false, "该场次已经结束");
				}
				if (s.first("smjoin", "uid", uid, "issue_id", g.id) == null) {
					s.add("smjoin", new Rec().set("uid", uid).set("issue_id", g.id).set("count", r.get("count")));
				}
				return Json.flag(true, g.id);
			}
		}
		return Json.flag(false, "入场号不正确,请注意区分大小写");
	}

	private Json.Arr superMemory(Auction g, String uid) {
		Rec j = s.first("smjoin", "uid", uid, "issue_id", g.id);
		return Json.arr().add(Json.obj().put("count", j == null ? 0 : (int) j.num("count"))
				.put("isvalid", j != null && !s.finished(g)));
	}

	// ---------------------------------------------------------------- Auction, Bid, History

	private boolean crazy(Auction a) {
		return a != null && a.type.equals("3");
	}

	public String auction(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Auction g = game(p.get("id"));
		Auction a = g != null ? g : s.auction(p.get("id"));
		switch (act) {
		case "detailinfo":
			if (g == null) {
				return null;
			}
			String d = Views.detail(s, g, uid);
			return d.substring(0, d.length() - 1) + ",\"supermemory\":" + superMemory(g, uid) + "}";
		case "target":
			if (g == null && !crazy(a)) {
				return null;
			}
			return s.finished(a) ? Json.result(Json.arr()) : state(a, uid, "", true).toString();
		case "isfinished":
			if (g == null) {
				return null;
			}
			return s.finished(g) ? Json.flag(true, "该商品已经竞拍结束了") : Json.flag(false, "竞拍中");
		default:
			return null;
		}
	}

	public String bid(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Auction g = game(p.get("issue_id"));
		Auction a = g != null ? g : s.auction(p.get("issue_id"));
		if (!act.equals("bidinfo") || (g == null && !crazy(a))) {
			return null;
		}
		String refused = g != null ? gameBid(uid, g) : s.bid(uid, a.id, "0");
		return state(g != null ? game(g.id) : a, uid, refused == null ? "出价成功" : refused, refused == null).toString();
	}

	public String history(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Auction g = game(p.get("issueId"));
		Auction a = g != null ? g : s.auction(p.get("issueId"));
		if (!act.equals("detail") || (g == null && !crazy(a))) {
			return null;
		}
		return Json.obj().put("result", Json.arr().add(Views.fullItem(s, a, uid))).put("crazyhistory", ranking(a))
				.put("history", Views.bidRows(s, a, 1, 10)).toString();
	}

	private String gameBid(String uid, Auction g) {
		Rec j = s.first("smjoin", "uid", uid, "issue_id", g.id);
		if (s.user(uid) == null) {
			return "请先登录";
		}
		if (j == null) {
			return "请输入激活码或扫描二维码重新进入";
		}
		if (s.finished(g)) {
			return "该商品已经竞拍结束了";
		}
		if (!s.started(g)) {
			return "商品暂未开拍，请稍等...";
		}
		if (j.num("count") <= 0) {
			return "出价次数已完";
		}
		j.set("count", j.num("count") - 1);
		g.price += g.step;
		s.first("smgame", "id", g.id).set("price", Store.yuan(g.price));
		s.add("smbid", new Rec().set("issue_id", g.id).set("uid", uid).set("price", Store.yuan(g.price)).set("time", s.now()));
		return null;
	}

	/** What the game screens read after a poll or a bid (ok = false: the bid was refused with msg). */
	private Json.Obj state(Auction a, String uid, String msg, boolean ok) {
		User u = s.user(uid);
		Json.Obj r = Json.obj().put("buy_price", Store.yuan(a.price)).put("gainer", s.gainerName(a))
				.put("start_datetime", String.valueOf(Math.max(0, a.end - s.now()))).put("isstart", s.started(a))
				.put("resultFlag", ok).put("resultMsg", msg);
		Json.Obj out = Json.obj().put("result", Json.arr().add(r))
				.put("integral", Json.arr().add(Json.obj().put("integral", u == null ? "0" : String.valueOf(u.integral))))
				.put("isassistant", Json.arr().add(Json.obj().put("resultFlag", false)))
				.put("crazyhistory", ranking(a))
				.put("crazyinfo", Json.arr().add(Json.obj().put("auctionrank", String.valueOf(bidders(a).indexOf(uid) + 1))
						.put("auctioncount", String.valueOf(count(a, uid)))))
				.put("history", Views.bidRows(s, a, 1, 10));
		if (game(a.id) != null) {
			out.put("supermemory", superMemory(a, uid));
		}
		return out;
	}

	private Json.Arr ranking(Auction a) {
		Json.Arr rows = Json.arr();
		if (crazy(a)) {
			for (String bidder : bidders(a)) {
				User b = s.user(bidder);
				rows.add(Json.obj().put("user_name", b == null ? "" : b.name).put("count", String.valueOf(count(a, bidder)))
						.put("himages", b == null ? Store.DEFAULT_IMAGE : b.image));
			}
		}
		return rows;
	}

	/** The bidders, most bids first (the first to reach a count ahead). */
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
}
