// Stand-in for the app's backend, for tests and local runs: Reward, the daily sign-in and the task
// rewards (area rewards).
// logon&type=0&uid=: signs the user in for today: the run of days goes on (or starts again at 1),
// the day's 拍点 are added (UserInfoApi's rules: base + incremental × min(day - 1, 4)), and every
// SCRATCH_DAYS-th day of the run gives a free scratch card (ScratchApi). A user whose 拍点 are over
// INTEGRAL_CAP is signed in, but the day's 拍点 are held back and the answer is "14;…" (the app's
// overflow dialog). Table "signreward": uid, day, integral, taken "0" held / "1" added.
// logon&type=1&uid=: SignInDialog's "领取奖励": adds the day's held reward (again "14;…" while the
// 拍点 are still over the cap).
// recive&taskid=&rewardid=&uid=: claims the reward of the user's task (table "task", see
// TaskMessageApi): taskstatus 2-4 = to claim; bonus = 拍点, commission = 佣金 in yuan; the task
// becomes 5 (claimed) and the answer is its share picture's URL (TaskDetailActivity shares it).
// Refusals: no such task, not done yet, claimed already, "14;…" over the cap.
package stubserver;

import java.util.Map;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class RewardApi implements Api {

	/** 拍点 above this count as overflowing (UserInfo's integraloverflow "1"). */
	static final long INTEGRAL_CAP = 100000;
	static final String OVERFLOW = "14;您的拍点已超过上限,请先去竞拍使用拍点";

	private final Store s;

	public RewardApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		User u = s.user(p.get("uid"));
		switch (act) {
		case "logon":
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			return "1".equals(p.get("type")) ? takeHeld(u) : signIn(u);
		case "recive":
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			return recive(u, p.getOrDefault("taskid", ""));
		default:
			return null;
		}
	}

	/** The 拍点 of day (1 = first day of a run) of a run of sign-ins. */
	static long dayIntegral(int day) {
		return UserInfoApi.INTEGRAL_BASE + UserInfoApi.INTEGRAL_INCREMENTAL * (long) Math.min(day - 1, 4);
	}

	private String signIn(User u) {
		if (Views.signedToday(s, u)) {
			return Json.flag(false, "您今天已经签到过了");
		}
		int day = Views.continuous(s, u) + 1;
		u.continuous = day;
		u.lastSign = s.today();
		long got = dayIntegral(day);
		Rec reward = s.add("signreward", new Rec().set("uid", u.uid).set("day", s.today()).set("integral", got));
		if (u.integral > INTEGRAL_CAP) {
			reward.set("taken", "0");
			return Json.flag(false, OVERFLOW);
		}
		reward.set("taken", "1");
		u.integral += got;
		RecordsApi.integral(s, u.uid, got, "签到奖励", "连续签到第" + day + "天");
		String card = "";
		if (day % UserInfoApi.SCRATCH_DAYS == 0) {
			ScratchApi.giveFree(s, u.uid);
			card = ",并获得一张刮刮卡";
		}
		return Json.flag(true, "签到成功,获得" + got + "拍点" + card);
	}

	private String takeHeld(User u) {
		Rec held = s.first("signreward", "uid", u.uid, "day", s.today(), "taken", "0");
		if (held == null) {
			return Json.flag(false, Views.signedToday(s, u) ? "今天的签到奖励已经领取过了" : "您今天还没有签到");
		}
		if (u.integral > INTEGRAL_CAP) {
			return Json.flag(false, OVERFLOW);
		}
		u.integral += held.num("integral");
		held.set("taken", "1");
		RecordsApi.integral(s, u.uid, held.num("integral"), "签到奖励", "领取签到奖励");
		return Json.flag(true, "领取成功,获得" + held.get("integral") + "拍点");
	}

	private String recive(User u, String taskid) {
		Rec task = null;
		for (Rec t : s.forUser("task", u.uid)) {
			if (t.get("taskid").equals(taskid)) {
				task = t;
			}
		}
		if (task == null) {
			return Json.flag(false, "该任务不存在");
		}
		long status = task.num("taskstatus");
		if (status < 2) {
			return Json.flag(false, "任务还未完成,完成后才能领取奖励");
		}
		if (status >= 5) {
			return Json.flag(false, "奖励已经领取过了");
		}
		if (u.integral > INTEGRAL_CAP) {
			return Json.flag(false, OVERFLOW);
		}
		long bonus = task.num("bonus");
		long commission = task.get("commission").isEmpty() ? 0 : Store.fen(task.get("commission"));
		if (bonus != 0) {
			u.integral += bonus;
			RecordsApi.integral(s, u.uid, bonus, "任务奖励", task.get("tasktitle"));
		}
		if (commission > 0) {
			u.money += commission;
			RecordsApi.brokerage(s, u.uid, commission, "任务奖励", task.get("tasktitle"));
		}
		task.set("taskstatus", "5");
		return Json.flag(true, RewardsTaskMessageApi.sharePicture(s, task));
	}
}
