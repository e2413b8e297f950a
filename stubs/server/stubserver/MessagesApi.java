// Stand-in for the app's backend, for tests and local runs: the message acts of TaskMessage (the
// message lists, one message's detail, marking one read), chained after TaskMessageApi.
// Table "message": uid, logid, title, memo, status ("0" unread, "1" read), type, class ("0" notice /
// system messages, "1" reward messages), time, leadlink ("A16;A33" codes of the buttons), taskid,
// issue_id, target, bonus, rmemo. A memo "text:a.label$line;b.label$line" carries the button labels;
// the detail gives it without the a./b. markers ("text:label$line;label$line"), as its readers take it.
// A reward message's detail also carries its task (table "task", same taskid) for the task screen.
// The friend part of the message centre comes from the friends' tables "apply" (state 0 waiting)
// and "askintegral" (state 1 waiting), rows asking the user (friend_id) from another user (uid).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class MessagesApi implements Api {

	private final Store s;

	public MessagesApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		switch (act) {
		case "listall":
			return listall(uid);
		case "simple":
			return simple(uid, p);
		case "listmixmessage":
			return listmixmessage(uid);
		case "detail":
			return detail(uid, p.getOrDefault("keys", ""));
		case "read":
			return read(uid, p.getOrDefault("keys", ""));
		default:
			return null;
		}
	}

	/** The user's messages, newest first. */
	private List<Rec> messages(String uid) {
		List<Rec> all = new ArrayList<Rec>(s.forUser("message", uid));
		all.sort(Comparator.comparing((Rec r) -> r.get("time")).reversed());
		return all;
	}

	private List<Rec> messages(String uid, String mclass) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : messages(uid)) {
			if (r.get("class").equals(mclass)) {
				out.add(r);
			}
		}
		return out;
	}

	private static int unread(List<Rec> rows) {
		int n = 0;
		for (Rec r : rows) {
			if (r.get("status").equals("0")) {
				n++;
			}
		}
		return n;
	}

	/** parseJsonforMessage: all messages of both classes, and the unread count. */
	private String listall(String uid) {
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		List<Rec> all = messages(uid);
		Json.Arr rows = Json.arr();
		for (Rec r : all) {
			rows.add(Json.obj().put("title", r.get("title")).put("memo", r.get("memo")).put("status", r.get("status"))
					.put("taskid", r.get("taskid")).put("type", r.get("type")).put("logid", r.get("logid"))
					.put("rmemo", r.get("rmemo")).put("starttime", r.get("time")).put("class", r.get("class"))
					.put("bonus", r.get("bonus")));
		}
		return Json.obj().put("result", rows)
				.put("msgCount", Json.arr().add(Json.obj().put("count", String.valueOf(unread(all))))).toString();
	}

	/** A row of the system-message lists (parseJsonforSystem_Message and the message centre). */
	private static Json.Obj simpleRow(Rec r) {
		return Json.obj().put("title", r.get("title")).put("memo", r.get("memo")).put("status", r.get("status"))
				.put("taskid", r.get("taskid")).put("type", r.get("type")).put("rdlogid", r.get("logid"))
				.put("starttime", r.get("time")).put("leadlink", r.get("leadlink")).put("issue_id", r.get("issue_id"));
	}

	/** The messages of class type, page pn of limit. */
	private String simple(String uid, Map<String, String> p) {
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		Json.Arr rows = Json.arr();
		for (Rec r : Paging.page(messages(uid, p.getOrDefault("type", "0")), p)) {
			rows.add(simpleRow(r));
		}
		return Json.result(rows);
	}

	/** The message centre: system messages, and the friends' requests waiting for this user. */
	private String listmixmessage(String uid) {
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		List<Rec> system = messages(uid, "0");
		Json.Arr rows = Json.arr();
		for (Rec r : system) {
			rows.add(simpleRow(r));
		}
		Json.Arr ask = Json.arr();
		for (Rec r : s.find("askintegral", "friend_id", uid)) {
			User from = s.user(r.get("uid"));
			if (from != null && r.get("state").equals("1")) {
				ask.add(Json.obj().put("user_name", from.name).put("remark", from.name + "向您索要" + r.get("integral") + "拍点")
						.put("image", from.image).put("pid", from.uid).put("integraltime", String.valueOf(FriendZoneApi.daysLeft(r)))
						.put("integral", r.get("integral")));
			}
		}
		Json.Arr apply = Json.arr();
		for (Rec r : s.find("apply", "friend_id", uid)) {
			User from = s.user(r.get("uid"));
			if (from != null && r.get("state").equals("0")) {
				apply.add(Json.obj().put("user_name", from.name).put("remark", r.get("remark")).put("image", from.image)
						.put("pid", from.uid).put("applytime", r.get("time")).put("state", r.get("state")));
			}
		}
		return Json.obj().put("result", rows).put("askintegral", ask).put("applyfriend", apply)
				.put("msgcount", Json.arr().add(Json.obj().put("count", String.valueOf(unread(system)))))
				.put("friendcount", Json.arr().add(Json.obj().put("count", String.valueOf(ask.size() + apply.size()))))
				.toString();
	}

	private Rec message(String uid, String logid) {
		for (Rec r : s.forUser("message", uid)) {
			if (r.get("logid").equals(logid)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * One message (parseJsonforSystem_Message_Detail); a reward message also with its task's state,
	 * progress ("done;total", "0;0" without a task) and reward ("拍点,佣金") for the task screen
	 * (parseJsonforSystem_Task_Detail). A logid that is no message of the user is left to the next
	 * handler (tasks).
	 */
	private String detail(String uid, String logid) {
		Rec m = message(uid, logid);
		if (m == null) {
			return null;
		}
		Rec task = null;
		if (m.get("class").equals("1")) {
			for (Rec t : s.forUser("task", uid)) {
				if (t.get("taskid").equals(m.get("taskid"))) {
					task = t;
				}
			}
		}
		return Json.result(Json.obj().put("title", m.get("title")).put("memo", m.get("memo").replaceAll("([:;])[a-z]\\.", "$1"))
				.put("status", task == null ? m.get("status") : task.get("taskstatus")).put("taskid", m.get("taskid"))
				.put("type", m.get("type")).put("leadlink", m.get("leadlink")).put("issue_id", m.get("issue_id"))
				.put("target", m.get("target"))
				.put("bonus", (m.get("bonus").isEmpty() ? "0" : m.get("bonus")) + ","
						+ (task == null || task.get("commission").isEmpty() ? "0" : task.get("commission")))
				.put("progress", task == null ? "0;0" : task.get("progress"))
				.put("rewardid", task == null ? "" : task.get("rewardid"))
				.put("condition", task == null ? "" : task.get("taskcondition")));
	}

	private String read(String uid, String logid) {
		Rec m = message(uid, logid);
		if (m == null) {
			return Json.flag(false, "该消息不存在");
		}
		m.set("status", "1");
		return Json.flag(true, "已读");
	}
}
