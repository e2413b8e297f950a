// Stand-in for the app's backend, for tests and local runs: Announcement?act=list, the notices the
// drawer's 告示 entry and NoticeFetchThread show (parseJsonforNotice); seed kind "notice".
package stubserver;

import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;

public class AnnouncementApi implements Api {

	private final Store s;

	public AnnouncementApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (act.equals("list")) {
			List<Rec> notices = s.table("notice");
			Json.Arr out = Json.arr();
			for (int i = 0; i < notices.size(); i++) {
				Rec n = notices.get(i);
				out.add(Json.obj().put("id", n.get("id")).put("title", n.get("title")).put("starttime", n.get("time"))
						.put("buttontext", n.get("buttontext")).put("link", n.get("link")).put("target", n.get("target"))
						.put("havenext", i < notices.size() - 1));
			}
			return Json.result(out);
		}
		return null;
	}
}
