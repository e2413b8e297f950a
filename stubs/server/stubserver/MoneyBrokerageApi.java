// Stand-in for the app's backend, for tests and local runs: Brokerage, the withdrawals. cash answers
// the commission a user may withdraw; confirm takes a withdrawal to one of the user's cards: of
// commission (at least MIN_CASH yuan) or, with accounttype=1, of the free bail. The amount leaves the
// balance at once and is logged in table "cash" (uid, cardid, cash, accounttype, time, state 0 =
// being paid out).
package stubserver;

import java.util.Map;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class MoneyBrokerageApi implements Api {

	static final long MIN_CASH = 100;

	private final Store s;

	public MoneyBrokerageApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		User u = s.user(p.get("uid"));
		switch (act) {
		case "cash":
			return u == null ? Json.flag(false, "请先登录") : Json.result(Json.obj().put("money", Store.yuan(u.money)));
		case "confirm": {
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			if (!u.isauth.equals("2")) {
				return Json.flag(false, "请先进行身份认证");
			}
			Rec card = s.first("bank", "uid", u.uid, "cardid", p.getOrDefault("cardid", ""));
			if (card == null) {
				return Json.flag(false, "请选择银行卡");
			}
			long cash = Store.fen(p.getOrDefault("cash", ""));
			boolean bail = "1".equals(p.get("accounttype"));
			if (bail ? cash <= 0 || cash > u.bail : cash < MIN_CASH * 100 || cash > u.money) {
				return Json.flag(false, "提现金额不对");
			}
			if (bail) {
				u.bail -= cash;
			} else {
				u.money -= cash;
			}
			s.add("cash", new Rec().set("uid", u.uid).set("cardid", card.get("cardid")).set("cash", Store.yuan(cash))
					.set("accounttype", bail ? "1" : "0").set("time", Store.time(s.now())).set("state", "0"));
			return Json.flag(true, "提现申请成功");
		}
		default:
			return null;
		}
	}
}
