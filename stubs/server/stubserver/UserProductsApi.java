// Stand-in for the app's backend, for tests and local runs: UserProducts, what a user has got.
// firstauction (a new account enters the newbie auction once) and buycheap (a user signed up for a
// super auction buys it at its direct price: an order row in table "order", keyed by issue_id; the
// reply's resultMsg is the issue id the app passes on as issueId).
package stubserver;

import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class UserProductsApi implements Api {

	private final Store s;

	public UserProductsApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "firstauction":
			return firstauction(p);
		case "buycheap":
			return buycheap(p);
		default:
			return null;
		}
	}

	private String firstauction(Map<String, String> p) {
		User u = s.user(p.get("uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (u.firstauction) {
			return Json.flag(false, "您已经参加过新手竞拍了");
		}
		u.firstauction = true;
		return Json.flag(true, "欢迎参加新手竞拍");
	}

	private String buycheap(Map<String, String> p) {
		User u = s.user(p.get("uid"));
		Auction a = s.auction(p.get("issue_id"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (a == null || !a.type.equals("2")) {
			return Json.flag(false, "该商品不能直接购买");
		}
		if (s.finished(a) && u.uid.equals(a.leader)) {
			return Json.flag(false, "您已经拍到该商品了,请到我拍到的中付款");
		}
		if (!a.joined.containsKey(u.uid)) {
			return Json.flag(false, "请先报名,再进行购买");
		}
		if (s.first("order", "uid", u.uid, "issue_id", a.id) != null) {
			return Json.flag(false, "您已经购买过该商品,请到我拍到的中查看");
		}
		s.add("order", new Rec().set("uid", u.uid).set("issue_id", a.id).set("product_name", s.product(a).name)
				.set("buy_price", Store.yuan(a.buycheap)).set("money", Store.yuan(a.buycheap)).set("show_status", "11")
				.set("channel", "buycheap").set("paid", "0").set("time", Store.time(s.now())));
		return Json.flag(true, a.id);
	}
}
