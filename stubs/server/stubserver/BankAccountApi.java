// Stand-in for the app's backend, for tests and local runs: BankAccount, the bank cards a user takes
// withdrawals to (table "bank": cardid, uid, cardno, bank, hoster, phone, isdefault; the first card is
// the default). beforeadd answers the phone and real name new cards are held under: the name of the
// user's identity (table "identity": uid, name) or else of the card already held; an unverified
// user gets none and types them.
package stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class BankAccountApi implements Api {

	private final Store s;

	public BankAccountApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		User u = s.user(uid);
		switch (act) {
		case "list": {
			Json.Arr rows = Json.arr();
			for (Rec b : Paging.page(s.find("bank", "uid", uid), p)) {
				rows.add(Json.obj().put("pid", uid).put("cardid", b.get("cardid")).put("isdefault", b.get("isdefault"))
						.put("hoster", b.get("hoster")).put("phone", b.get("phone")).put("cardno", b.get("cardno"))
						.put("bank", b.get("bank")));
			}
			return Json.result(rows);
		}
		case "beforeadd": {
			Rec id = s.first("identity", "uid", uid);
			List<Rec> cards = s.find("bank", "uid", uid);
			String name = id != null ? id.get("name") : cards.isEmpty() ? "" : cards.get(0).get("hoster");
			if (u == null || !u.isauth.equals("2") || name.isEmpty()) {
				return Json.flag(false, "您还没有通过身份认证");
			}
			return Json.result(Json.obj().put("phone", u.phone).put("name", name));
		}
		case "add": {
			String cardno = p.getOrDefault("cardno", "").trim(), phone = p.getOrDefault("phone", "").trim(),
					bank = p.getOrDefault("bank", "").trim(), hoster = p.getOrDefault("hoster", "").trim();
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			if (!cardno.matches("\\d{12,19}") || !phone.matches("1\\d{10}") || bank.isEmpty() || hoster.isEmpty()) {
				return Json.flag(false, "银行卡信息不对");
			}
			if (s.first("bank", "uid", uid, "cardno", cardno) != null) {
				return Json.flag(false, "该银行卡已经添加过了");
			}
			boolean first = s.find("bank", "uid", uid).isEmpty();
			s.add("bank", new Rec().set("cardid", s.newId()).set("uid", uid).set("cardno", cardno).set("bank", bank)
					.set("hoster", hoster).set("phone", phone).set("isdefault", first ? "1" : "0"));
			return Json.flag(true, "银行卡添加成功");
		}
		case "del": {
			List<String> keys = Arrays.asList(p.getOrDefault("keys", "").split(","));
			int n = 0;
			for (Rec b : s.find("bank", "uid", uid)) {
				if (keys.contains(b.get("cardid"))) {
					s.table("bank").remove(b);
					n++;
				}
			}
			List<Rec> left = s.find("bank", "uid", uid);
			if (!left.isEmpty() && s.first("bank", "uid", uid, "isdefault", "1") == null) {
				left.get(0).set("isdefault", "1");
			}
			return n > 0 ? Json.flag(true, "银行卡删除成功") : Json.flag(false, "银行卡不存在");
		}
		default:
			return null;
		}
	}
}
