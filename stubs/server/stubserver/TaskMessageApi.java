// Stand-in for the app's backend, for tests and local runs: TaskMessage, a user's tasks (table
// "task": taskstatus <2 running, 2-4 reward to claim, 5 claimed; tasktype "activity" for 活动 tasks)
// and messages (table "message": status "0" unread, class "0" reward / "1" system, pop "1" = a popup).
// Seed rows with uid=* are given to every user (see Store.forUser).
package stubserver;

import java.util.Map;

import stubserver.Store.Rec;

public class TaskMessageApi implements Api {

	private final Store s;

	public TaskMessageApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (act.equals("countreward")) {
			return countreward(p.getOrDefault("uid", ""));
		}
		return null;
	}

	/** The home badges (parseJsonCount): rewards to claim, unread messages, activity rewards, popups. */
	private String countreward(String uid) {
		int tasks = 0, activity = 0, msgs = 0, pops = 0;
		Json.Arr pop = Json.arr();
		if (s.user(uid) != null) {
			for (Rec t : s.forUser("task", uid)) {
				long st = t.num("taskstatus");
				if (st >= 2 && st < 5) {
					if (t.get("tasktype").equals("activity")) {
						activity++;
					} else {
						tasks++;
					}
				}
			}
			for (Rec m : s.forUser("message", uid)) {
				if (m.get("status").equals("0")) {
					msgs++;
					if (m.get("pop").equals("1")) {
						if (pops++ == 0) {
							pop.add(Json.obj().put("tasklogid", m.get("logid")).put("type", m.get("type")));
						}
					}
				}
			}
		}
		return Json.obj().put("result", Json.arr().add(Json.obj().put("taskcount", String.valueOf(tasks))
				.put("msgcount", String.valueOf(msgs)).put("activitycount", String.valueOf(activity))
				.put("popcount", String.valueOf(pops)))).put("popTaskId", pop).toString();
	}
}
