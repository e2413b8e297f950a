// Stand-in for the app's backend, for tests and local runs: Auction, the running and coming auctions.
// list (day=0/1/2 = today or running / tomorrow / the day after; it=<type>, e.g. it=2 super auctions),
// refresh (keys=id,id: the rows still running; a finished one is left out), isfinished (resultFlag
// true = over), detailinfo, target (the detail page's 5 s poll; empty result once over), history
// (bids, newest first) and sharemsg.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.User;

public class AuctionApi implements Api {

	private final Store s;

	public AuctionApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Auction a = s.auction(p.get("id"));
		switch (act) {
		case "list":
			return list(p, uid);
		case "refresh":
			Json.Arr rows = Json.arr();
			for (String id : p.getOrDefault("keys", "").split(",")) {
				Auction r = s.auction(id.trim());
				if (r != null && !s.finished(r)) {
					rows.add(Views.listItem(s, r, uid));
				}
			}
			return Json.result(rows);
		case "isfinished":
			if (a == null) {
				return Json.flag(true, "该商品不存在");
			}
			return s.finished(a) ? Json.flag(true, "该商品已经竞拍结束了") : Json.flag(false, "竞拍中");
		case "detailinfo":
			return a == null ? Json.flag(false, "该商品不存在") : Views.detail(s, a, uid);
		case "target":
			return target(a, uid);
		case "history":
			return a == null ? Json.result(Json.arr())
					: Json.result(Views.bidRows(s, a, Paging.num(p, "pn", 1), Paging.num(p, "limit", 0)));
		case "sharemsg":
			if (a == null) {
				return Json.flag(false, "该商品不存在");
			}
			return Json.share("我正在我趣购物竞拍" + s.product(a).name + ",当前价仅￥" + Store.yuan(a.price) + ",快来围观!",
					s.baseUrl + "wap/detail.jsp?issue_id=" + a.id + "&uid=" + uid);
		default:
			return null;
		}
	}

	private String list(Map<String, String> p, String uid) {
		List<Auction> found = new ArrayList<Auction>();
		for (Auction a : s.auctions.values()) {
			if (s.finished(a)) {
				continue;
			}
			if (p.containsKey("it") && !a.type.equals(p.get("it"))) {
				continue;
			}
			if (p.containsKey("day") && s.day(a) != Paging.num(p, "day", 0)) {
				continue;
			}
			found.add(a);
		}
		// running ones first, soonest to end; then the coming ones by start
		found.sort(Comparator.comparing((Auction a) -> !s.started(a)).thenComparingLong(a -> s.started(a) ? a.end : a.start));
		Json.Arr rows = Json.arr();
		for (Auction a : Paging.page(found, p)) {
			rows.add(Views.listItem(s, a, uid));
		}
		return Json.result(rows);
	}

	/** The poll DetailForShopActivity parses inline (parseJsonforDetailShop_message). */
	private String target(Auction a, String uid) {
		if (a == null || s.finished(a)) {
			return Json.result(Json.arr());
		}
		User u = s.user(uid);
		boolean assistant = Views.assistantOn(s, a, uid);
		Json.Obj out = Json.obj().put("result", Json.arr().add(Json.obj().put("buy_price", Store.yuan(a.price))
				.put("gainer", s.gainerName(a)).put("start_datetime", s.startText(a)).put("isstart", s.started(a))))
				.put("integral", Json.arr().add(Json.obj().put("integral", u == null ? "0" : String.valueOf(u.integral))))
				.put("isassistant", Json.arr().add(Json.obj().put("resultFlag", assistant)));
		if (assistant) {
			out.put("assistant", Json.arr().add(Views.assistantRow(s, a, uid)));
		}
		Json.Arr join = Json.arr();
		if (a.type.equals("2")) {
			join.add(Json.obj().put("validno", a.places).put("joinno", a.joined.size())
					.put("buycheapStatus", Views.buycheapStatus(a, uid)));
		}
		return out.put("history", Views.bidRows(s, a, 1, 10)).put("jion", join).toString();
	}
}
