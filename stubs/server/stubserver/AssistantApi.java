// Stand-in for the app's backend, for tests and local runs: Assistant (竞拍助手, VIP only), table
// "assistant": uid, issue_id, start_price, over_price, remainder, state ("o" on, "s" stopped).
// While on, it bids for its user after other users' bids (Store.bid) within its prices and count.
package stubserver;

import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class AssistantApi implements Api {

	private final Store s;

	public AssistantApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		switch (act) {
		case "assistant": {
			// parseJsonShopHelp: one row always (state "s" when there is no assistant), as the
			// detail screen reads state without a null check.
			Auction a = s.auction(p.get("issueId"));
			if (a == null) {
				return Json.result(Json.obj().put("issue_id", p.getOrDefault("issueId", "")).put("pid", uid).put("state", "s")
						.put("start_price", "").put("over_price", "").put("remainder", ""));
			}
			return Json.result(Views.assistantRow(s, a, uid));
		}
		case "add":
			return add(s.user(uid), s.auction(p.get("issueId")), p);
		case "delete": {
			int n = 0;
			for (String id : p.getOrDefault("keys", "").split(",")) {
				Rec r = s.assistant(uid, id.trim());
				if (r != null) {
					s.table("assistant").remove(r);
					n++;
				}
			}
			return n > 0 ? Json.flag(true, "助手已关闭") : Json.flag(false, "助手没有开启");
		}
		case "listassistant": {
			Json.Arr rows = Json.arr();
			for (Rec r : Paging.page(s.find("assistant", "uid", uid), p)) {
				Auction a = s.auction(r.get("issue_id"));
				if (a != null) {
					rows.add(Json.obj().put("gainer", s.gainerName(a)).put("starttime", s.startText(a))
							.put("market_price", Store.yuan(s.product(a).market)).put("product_name", s.product(a).name)
							.put("image", s.product(a).firstImage()).put("issue_id", a.id));
				}
			}
			return Json.result(rows);
		}
		default:
			return null;
		}
	}

	private String add(User u, Auction a, Map<String, String> p) {
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (a == null || s.finished(a)) {
			return Json.flag(false, "该商品已经竞拍结束了");
		}
		if (!u.role.equals("vip")) {
			return Json.flag(false, "会员才可以使用竞拍助手");
		}
		long start = Store.fen(p.getOrDefault("startprice", ""));
		long over = Store.fen(p.getOrDefault("overprice", ""));
		int times = Paging.num(p, "remainder", 0);
		if (start < 0 || over < 0 || times <= 0) {
			return Json.flag(false, "请填写正确的介入价、放弃价和出价次数");
		}
		if (start > over) {
			return Json.flag(false, "放弃价必须大于介入价");
		}
		Rec r = s.assistant(u.uid, a.id);
		if (r != null && r.get("state").equals("o")) {
			return Json.flag(false, "助手已经开启,请先关闭助手");
		}
		if (r == null) {
			r = s.add("assistant", new Rec().set("uid", u.uid).set("issue_id", a.id));
		}
		r.set("start_price", Store.yuan(start)).set("over_price", Store.yuan(over)).set("remainder", times).set("state", "o")
				.set("time", Store.time(s.now()));
		return Json.flag(true, "助手开启成功");
	}
}
