// Stand-in for the app's backend, for tests and local runs: UserInfo?act=viplog, a user's VIP
// recharge records (table "viplog": uid, mx_id, time, type, so_money, sum_money, remark), newest
// first, page pn of limit. Chained after UserInfoApi.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;

public class MessagesUserInfoApi implements Api {

	private final Store s;

	public MessagesUserInfoApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (!act.equals("viplog")) {
			return null;
		}
		String uid = p.getOrDefault("uid", "");
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		List<Rec> logs = new ArrayList<Rec>(s.find("viplog", "uid", uid));
		logs.sort((a, b) -> b.get("time").compareTo(a.get("time")));
		Json.Arr rows = Json.arr();
		for (Rec r : Paging.page(logs, p)) {
			rows.add(Json.obj().put("mx_id", r.get("mx_id")).put("datetime", r.get("time")).put("type", r.get("type"))
					.put("so_money", r.get("so_money")).put("sum_money", r.get("sum_money")).put("remark", r.get("remark")));
		}
		return Json.result(rows);
	}
}
