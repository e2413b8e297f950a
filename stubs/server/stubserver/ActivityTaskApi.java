// Stand-in for the app's backend, for tests and local runs: TaskMessage?act=listactivitytask, the
// 活跃度 (activity points) dialog (HyFragmentActivity / HyFragment / FestFragment), chained after the
// other TaskMessage handlers. Rows of table "task" (see TaskMessageApi) of the user:
// tasktype "activity" with part "task" = things to do for activity points (field activity = points a
// done one gives, taskstatus 5 = done); tasktype "activity" with part "reward" = the reward tiers
// (taskcondition = the points a tier needs; a tier reached becomes taskstatus 4 = to claim, 5 =
// claimed, claimed through Reward?act=recive); tasktype "festival" = 节日 tasks.
// bonus goes out as "拍点,佣金" (bonus, commission).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;

public class ActivityTaskApi implements Api {

	private final Store s;

	public ActivityTaskApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		return act.equals("listactivitytask") ? list(p.getOrDefault("uid", "")) : null;
	}

	/** The user's activity points: what the done activity tasks give. */
	static long points(Store s, String uid) {
		long n = 0;
		for (Rec t : s.forUser("task", uid)) {
			if (t.get("tasktype").equals("activity") && t.get("part").equals("task") && t.num("taskstatus") == 5) {
				n += t.num("activity");
			}
		}
		return n;
	}

	private static Json.Obj item(Rec t, String activity) {
		String commission = t.get("commission").isEmpty() ? "0" : t.get("commission");
		Json.Obj o = Json.obj().put("progress", t.get("progress")).put("tasktype", t.get("tasktype"))
				.put("taskmemo", t.get("taskmemo")).put("taskid", t.get("taskid")).put("taskcondition", t.get("taskcondition"))
				.put("leadlink", t.get("leadlink")).put("logid", t.get("logid")).put("taskstatus", t.get("taskstatus"))
				.put("tasktitle", t.get("tasktitle")).put("target", t.get("target")).put("rewardmemo", t.get("rewardmemo"))
				.put("bonus", (t.get("bonus").isEmpty() ? "0" : t.get("bonus")) + "," + commission)
				.put("deadline", t.get("deadline"));
		return activity == null ? o : o.put("activity", activity);
	}

	private String list(String uid) {
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		long points = points(s, uid);
		String activity = String.valueOf(points);
		List<Rec> tasks = new ArrayList<Rec>(), rewards = new ArrayList<Rec>(), fest = new ArrayList<Rec>();
		for (Rec t : s.forUser("task", uid)) {
			if (t.get("tasktype").equals("festival")) {
				fest.add(t);
			} else if (t.get("tasktype").equals("activity")) {
				(t.get("part").equals("reward") ? rewards : tasks).add(t);
			}
		}
		// tiers from the highest down: the app reads index 4 as the lowest (5) and 0 as the highest (100)
		rewards.sort((a, b) -> Long.compare(b.num("taskcondition"), a.num("taskcondition")));
		int rewardCount = 0, festCount = 0;
		Json.Arr taskArr = Json.arr(), rewardArr = Json.arr(), festArr = Json.arr();
		for (Rec t : tasks) {
			taskArr.add(item(t, activity));
		}
		for (Rec t : rewards) {
			if (t.num("taskstatus") < 2 && points >= t.num("taskcondition")) {
				t.set("taskstatus", "4");
			}
			rewardCount += RewardsTaskMessageApi.toClaim(t) ? 1 : 0;
			t.set("progress", Math.min(points, t.num("taskcondition")) + ";" + t.get("taskcondition"));
			rewardArr.add(item(t, activity));
		}
		for (Rec t : fest) {
			festCount += RewardsTaskMessageApi.toClaim(t) ? 1 : 0;
			festArr.add(item(t, null));
		}
		return Json.obj().put("result", Json.arr().add(Json.obj().put("activity", activity)))
				.put("activityTask", taskArr).put("activityReward", rewardArr).put("festivalTask", festArr)
				.put("activityRewardCount", Json.arr().add(Json.obj().put("count", String.valueOf(rewardCount))))
				.put("festivalTaskCount", Json.arr().add(Json.obj().put("count", String.valueOf(festCount))))
				.toString();
	}
}
