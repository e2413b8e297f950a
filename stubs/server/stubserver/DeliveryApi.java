// Stand-in for the app's backend, for tests and local runs: Delivery, a user's delivery addresses
// (table "delivery": did, uid, consignee, tel, address, isdefault; the first one added is the
// default, and when the default is deleted the oldest left becomes it). No act (Delivery?uid=)
// answers the same list as act=list, from which the pay screen takes the default.
package stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;

public class DeliveryApi implements Api {

	private final Store s;

	public DeliveryApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		switch (act) {
		case "":
		case "list": {
			Json.Arr rows = Json.arr();
			for (Rec d : Paging.page(s.find("delivery", "uid", uid), p)) {
				rows.add(Json.obj().put("did", d.get("did")).put("isdefault", d.get("isdefault"))
						.put("consignee", d.get("consignee")).put("tel", d.get("tel")).put("address", d.get("address")));
			}
			return Json.result(rows);
		}
		case "add": {
			String consignee = p.getOrDefault("consignee", "").trim(), tel = p.getOrDefault("tel", "").trim(),
					address = p.getOrDefault("address", "").trim();
			if (s.user(uid) == null) {
				return Json.flag(false, "请先登录");
			}
			if (consignee.isEmpty() || address.isEmpty() || !tel.matches("1\\d{10}")) {
				return Json.flag(false, "收货人、手机号或地址不对");
			}
			boolean first = s.find("delivery", "uid", uid).isEmpty();
			s.add("delivery", new Rec().set("did", s.newId()).set("uid", uid).set("consignee", consignee).set("tel", tel)
					.set("address", address).set("isdefault", first ? "1" : "0"));
			return Json.flag(true, "地址添加成功");
		}
		case "del": {
			List<String> keys = Arrays.asList(p.getOrDefault("keys", "").split(","));
			int n = 0;
			for (Rec d : s.find("delivery", "uid", uid)) {
				if (keys.contains(d.get("did"))) {
					s.table("delivery").remove(d);
					n++;
				}
			}
			List<Rec> left = s.find("delivery", "uid", uid);
			if (!left.isEmpty() && s.first("delivery", "uid", uid, "isdefault", "1") == null) {
				left.get(0).set("isdefault", "1");
			}
			return n > 0 ? Json.flag(true, "地址删除成功") : Json.flag(false, "地址不存在");
		}
		default:
			return null;
		}
	}
}
