// Stand-in for the app's backend, for tests and local runs: Bid?act=bidinfo&issue_id=&uid=, a bid.
// The price goes up by the auction's step, the bidder leads, 200 拍点 are charged (see Store.bid).
// Success (parseJsonChuJia): result[]{buy_price, gainer, start_datetime, issue_id, state},
// integral[0]{integral}, history[]; refused: {"result":[{"resultFlag":false,"resultMsg":"…"}]}.
package stubserver;

import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.User;

public class BidApi implements Api {

	private final Store s;

	public BidApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (!act.equals("bidinfo")) {
			return null;
		}
		String uid = p.getOrDefault("uid", "");
		String refused = s.bid(uid, p.getOrDefault("issue_id", ""), "0");
		if (refused != null) {
			return Json.flag(false, refused);
		}
		Auction a = s.auction(p.get("issue_id"));
		User u = s.user(uid);
		return Json.obj().put("result", Json.arr().add(Json.obj().put("buy_price", Store.yuan(a.price))
				.put("gainer", s.gainerName(a)).put("start_datetime", s.startText(a)).put("issue_id", a.id)
				.put("state", "0")))
				.put("integral", Json.arr().add(Json.obj().put("integral", String.valueOf(u.integral))))
				.put("history", Views.bidRows(s, a, 1, 10)).toString();
	}
}
