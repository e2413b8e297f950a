// Stand-in for the app's backend, for tests and local runs: Tips?keys=<types>&uid= (no act), the
// notification GetMessageService polls for. Each call hands out the oldest waiting tip of one of the
// asked types (seed kind "tip": uid, type, content, issue_id) as "position;content;issue_id", or
// "-1;x;0" when there is none (parseJsonforNotify_type needs three non-empty parts).
package stubserver;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;

public class TipsApi implements Api {

	private final Store s;

	public TipsApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		List<String> types = Arrays.asList(p.getOrDefault("keys", "").split(","));
		for (Rec t : s.find("tip", "uid", p.getOrDefault("uid", ""))) {
			if (types.contains(t.get("type"))) {
				s.table("tip").remove(t);
				String issue = t.get("issue_id").isEmpty() ? "0" : t.get("issue_id");
				return Json.flag(true, t.get("type") + ";" + t.get("content") + ";" + issue);
			}
		}
		return Json.flag(false, "-1;x;0");
	}
}
