// Stand-in for the app's backend, for tests and local runs: SuperAuction (超划算, issue_type "2").
// join: signing up freezes 60% of the market value from the user's bail until the auction ends.
// Refusals the app acts on: "16;…" = profile incomplete (no phone and password, or no bank account
// in table "bank" to pay the bail back to), "15;…" = not enough bail.
package stubserver;

import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.User;

public class SuperAuctionApi implements Api {

	private final Store s;

	public SuperAuctionApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (act.equals("join")) {
			return join(s.user(p.get("uid")), s.auction(p.get("issue_id")));
		}
		return null;
	}

	private String join(User u, Auction a) {
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (a == null || !a.type.equals("2")) {
			return Json.flag(false, "该商品不是超划算商品");
		}
		if (s.finished(a)) {
			return Json.flag(false, "该商品已经竞拍结束了");
		}
		if (a.joined.containsKey(u.uid)) {
			return Json.flag(false, "您已经报名了");
		}
		if (u.role.equals("g") || u.role.equals("n") || u.phone.isEmpty() || s.find("bank", "uid", u.uid).isEmpty()) {
			return Json.flag(false, "16;您的资料还不完整,请先完善收款账户信息");
		}
		if (a.places > 0 && a.joined.size() >= a.places) {
			return Json.flag(false, "报名人数已满");
		}
		long need = Views.bailFor(s, a);
		if (u.bail < need) {
			return Json.flag(false, "15;您的保证金不足,报名需冻结保证金￥" + Store.yuan(need) + ",请先充值");
		}
		u.bail -= need;
		u.baillock += need;
		a.joined.put(u.uid, need);
		return Json.flag(true, "报名成功");
	}
}
