// Stand-in for the app's backend, for tests and local runs: Suggest (意见反馈), table "suggest": uid,
// sugid, type (0 建议, 1 错误, 2 不会用, 3 其他), memo, time (sent), status ("0" waiting, "1" replied),
// reply, replytime. The replies are the service's (seed rows); a new feedback waits for one.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class SuggestApi implements Api {

	/** The picture beside the service's replies. */
	static final String SERVICE_IMAGE = "http://img.shop.example/u/kefu.jpg";

	private final Store s;

	public SuggestApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		User u = s.user(p.getOrDefault("uid", ""));
		String type = p.getOrDefault("type", "");
		switch (act) {
		case "list": {
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			List<Rec> mine = new ArrayList<Rec>();
			for (Rec r : s.find("suggest", "uid", u.uid)) {
				if (r.get("type").equals(type)) {
					mine.add(r);
				}
			}
			mine.sort((a, b) -> a.get("time").compareTo(b.get("time")));
			Json.Arr rows = Json.arr();
			for (Rec r : Paging.page(mine, p)) {
				rows.add(Json.obj().put("uimage", u.image).put("memo", r.get("memo")).put("status", r.get("status"))
						.put("sugtime", r.get("time")).put("replytime", r.get("replytime")).put("reply", r.get("reply"))
						.put("sugid", r.get("sugid")).put("pid", u.uid).put("simage", SERVICE_IMAGE));
			}
			return Json.result(rows);
		}
		case "add": {
			String memo = p.getOrDefault("memo", "").trim();
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			if (memo.isEmpty()) {
				return Json.flag(false, "反馈内容不能为空");
			}
			if (!type.matches("[0-3]")) {
				return Json.flag(false, "反馈类型不对");
			}
			s.add("suggest", new Rec().set("uid", u.uid).set("sugid", s.newId()).set("type", type).set("memo", memo)
					.set("time", Store.time(s.now())).set("status", "0").set("reply", "").set("replytime", ""));
			return Json.flag(true, "提交成功,我们会尽快回复您");
		}
		default:
			return null;
		}
	}
}
