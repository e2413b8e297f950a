// Stand-in for the app's backend, for tests and local runs: the task acts of TaskMessage (area
// rewards), chained after TaskMessageApi and MessagesApi. Table "task" as TaskMessageApi describes it
// (tasktype "daily" = 每日任务, "activity" / "festival" = 活动 tasks, anything else = 任务; bonus =
// 拍点, commission = 佣金 in yuan; progress "done;total").
// listtask&type=1&uid=: the reward dialog (parseJsonforSMessage_Detail_Dialog): result[] the tasks,
// daliyTask[] the daily tasks, taskCount / daliyTaskCount = how many of each wait to be claimed.
// detail&keys=<task logid>: one task for TaskDetailActivity (parseJsonforSystem_Task_Detail; bonus
// "拍点,佣金"); message logids are answered by MessagesApi before this.
// sharemsg&uid=: the share text and link of the tasks. share&keys=&uid=&type=1: a claimed task's
// share picture (resultMsg = its URL); keys = the task's logid, or the logid of a message naming it.
// xstask&uid=: 新手任务: the numbers of the user's friends who have no account yet (table "xsphone":
// uid, phone, sent "1" once invited) and their count. xstasksend&uid= (POST phone=… per number):
// records the invitations; the user's task with leadlink A52 counts them as its progress and waits
// to be claimed once every number was invited.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;

public class RewardsTaskMessageApi implements Api {

	private final Store s;

	public RewardsTaskMessageApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		if (s.user(uid) == null && !act.equals("detail")) {
			return act.equals("listtask") || act.equals("sharemsg") || act.equals("share") || act.startsWith("xstask")
					? Json.flag(false, "请先登录") : null;
		}
		switch (act) {
		case "listtask":
			return listtask(uid);
		case "detail":
			return detail(uid, p.getOrDefault("keys", ""));
		case "sharemsg":
			return Json.share("我在我趣购物完成任务领到了拍点奖励,好东西低价拍,快来一起玩吧!",
					s.baseUrl + "wap/task.jsp?uid=" + uid);
		case "share": {
			Rec t = task(uid, "logid", p.getOrDefault("keys", ""));
			for (Rec m : s.forUser("message", uid)) {
				if (t == null && m.get("logid").equals(p.getOrDefault("keys", ""))) {
					t = task(uid, "taskid", m.get("taskid"));
				}
			}
			if (t == null || t.num("taskstatus") < 5) {
				return Json.flag(false, "领取奖励后才能分享");
			}
			return Json.flag(true, sharePicture(s, t));
		}
		case "xstask":
			return xstask(uid);
		case "xstasksend":
			return xstasksend(uid, p.getOrDefault("phone", ""));
		default:
			return null;
		}
	}

	/** The URL of a claimed task's share picture. */
	static String sharePicture(Store s, Rec t) {
		return s.baseUrl + "share/task" + t.get("taskid") + ".png";
	}

	private Rec task(String uid, String key, String value) {
		for (Rec t : s.forUser("task", uid)) {
			if (t.get(key).equals(value)) {
				return t;
			}
		}
		return null;
	}

	static boolean toClaim(Rec t) {
		long st = t.num("taskstatus");
		return st >= 2 && st < 5;
	}

	static Json.Obj item(Rec t) {
		return Json.obj().put("progress", t.get("progress")).put("tasktype", t.get("tasktype"))
				.put("taskmemo", t.get("taskmemo")).put("taskid", t.get("taskid"))
				.put("taskcondition", t.get("taskcondition")).put("leadlink", t.get("leadlink"))
				.put("logid", t.get("logid")).put("taskstatus", t.get("taskstatus")).put("tasktitle", t.get("tasktitle"))
				.put("target", t.get("target")).put("rewardmemo", t.get("rewardmemo")).put("bonus", t.get("bonus"))
				.put("deadline", t.get("deadline"));
	}

	private String listtask(String uid) {
		Json.Arr tasks = Json.arr(), daily = Json.arr();
		int taskCount = 0, dailyCount = 0;
		for (Rec t : s.forUser("task", uid)) {
			String type = t.get("tasktype");
			if (type.equals("activity") || type.equals("festival")) {
				continue;
			}
			if (type.equals("daily")) {
				daily.add(item(t));
				dailyCount += toClaim(t) ? 1 : 0;
			} else {
				tasks.add(item(t));
				taskCount += toClaim(t) ? 1 : 0;
			}
		}
		return Json.obj().put("result", tasks).put("daliyTask", daily)
				.put("taskCount", Json.arr().add(Json.obj().put("taskCount", String.valueOf(taskCount))))
				.put("daliyTaskCount", Json.arr().add(Json.obj().put("daliyTaskCount", String.valueOf(dailyCount))))
				.toString();
	}

	private String detail(String uid, String logid) {
		Rec t = task(uid, "logid", logid);
		if (t == null) {
			return null;
		}
		String commission = t.get("commission").isEmpty() ? "0" : t.get("commission");
		return Json.result(Json.obj().put("title", t.get("tasktitle")).put("memo", t.get("taskmemo"))
				.put("status", t.get("taskstatus")).put("taskid", t.get("taskid")).put("progress", t.get("progress"))
				.put("bonus", (t.get("bonus").isEmpty() ? "0" : t.get("bonus")) + "," + commission)
				.put("rewardid", t.get("rewardid")).put("condition", t.get("taskcondition"))
				.put("leadlink", t.get("leadlink")).put("type", t.get("tasktype")).put("issue_id", "")
				.put("target", t.get("target")));
	}

	private List<Rec> uninvited(String uid) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : s.find("xsphone", "uid", uid)) {
			if (!r.get("sent").equals("1") && s.userByPhone(r.get("phone")) == null) {
				out.add(r);
			}
		}
		return out;
	}

	private String xstask(String uid) {
		Json.Arr phones = Json.arr();
		List<Rec> open = uninvited(uid);
		for (Rec r : open) {
			phones.add(Json.obj().put("phone", r.get("phone")));
		}
		return Json.obj().put("result", phones)
				.put("unregister", Json.arr().add(Json.obj().put("count", String.valueOf(open.size())))).toString();
	}

	private String xstasksend(String uid, String sent) {
		int n = 0;
		for (String phone : sent.split(",")) {
			Rec r = s.first("xsphone", "uid", uid, "phone", phone.trim());
			if (r != null && !r.get("sent").equals("1")) {
				r.set("sent", "1");
				n++;
			}
		}
		if (n == 0) {
			return Json.flag(false, "没有邀请到新的好友");
		}
		Rec t = task(uid, "leadlink", "A52");
		if (t != null && t.num("taskstatus") < 2) {
			int all = s.find("xsphone", "uid", uid).size();
			int invited = all - uninvited(uid).size();
			t.set("progress", invited + ";" + all);
			if (invited >= all) {
				t.set("taskstatus", "2");
			}
		}
		return Json.flag(true, "已成功邀请" + n + "位好友");
	}
}
