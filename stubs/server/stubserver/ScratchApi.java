// Stand-in for the app's backend, for tests and local runs: Scratch, the scratch card 刮刮卡 (area
// rewards), and Pay?act=scratch, a draw bought with 拍点.
// The six prizes are table "scratchprize" (id, sid, name, images, integral = 拍点 it gives). Each user
// has one card (table "scratchcard": uid, free = draws left, cardid, prize = the prize id under the
// cover); the server draws the prize when a card is dealt, the app only shows it.
// scratchinfo&uid=: result[] the six prizes, reward[0] the prize of the user's card, free[0] whether
// a draw is left, ids[0] the card's id (GuaGuaActivity, BaiBaoXActivity).
// recivereward&uid=: uses a draw: the card's prize is added and kept in table "scratchlog" (id =
// the card id, uid, prize, name, images, integral, time), and a new card is dealt.
// isfree&uid=: whether a draw is left. share&uid=&id=: the picture of a won card (resultMsg = its
// URL). sharemsg&uid=&id=: the share text and link of a won card.
// Pay?act=scratch&uid=: one more draw for SCRATCH_COST 拍点.
package stubserver;

import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class ScratchApi implements Api {

	static final long SCRATCH_COST = 1000;

	private final Store s;
	private final Random random = new Random();

	public ScratchApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		User u = s.user(uid);
		switch (act) {
		case "scratchinfo":
			return u == null ? Json.flag(false, "请先登录") : info(uid);
		case "recivereward":
			return u == null ? Json.flag(false, "请先登录") : claim(u);
		case "isfree":
			return u == null ? Json.flag(false, "请先登录")
					: card(s, uid).num("free") > 0 ? Json.flag(true, "您还有免费刮奖机会") : Json.flag(false, "抽奖次数已经用完");
		case "share": {
			Rec won = s.first("scratchlog", "uid", uid, "id", p.getOrDefault("id", ""));
			return won == null ? Json.flag(false, "没有找到该刮奖记录") : Json.flag(true, won.get("images"));
		}
		case "sharemsg": {
			Rec won = s.first("scratchlog", "uid", uid, "id", p.getOrDefault("id", ""));
			return won == null ? Json.flag(false, "没有找到该刮奖记录")
					: Json.share("我在我趣购物刮刮卡刮中了" + won.get("name") + ",快来一起刮吧!",
							s.baseUrl + "wap/scratch.jsp?id=" + won.get("id") + "&uid=" + uid);
		}
		default:
			return null;
		}
	}

	/** Pay?act=scratch: a draw for SCRATCH_COST 拍点. */
	public String pay(String act, Map<String, String> p) {
		if (!act.equals("scratch")) {
			return null;
		}
		User u = s.user(p.get("uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (u.integral < SCRATCH_COST) {
			return Json.flag(false, "您的拍点不足" + SCRATCH_COST + ",兑换失败");
		}
		u.integral -= SCRATCH_COST;
		RecordsApi.integral(s, u.uid, -SCRATCH_COST, "兑换刮奖", "用" + SCRATCH_COST + "拍点兑换一次刮奖");
		Rec c = card(s, u.uid);
		c.set("free", c.num("free") + 1);
		return Json.flag(true, "兑换成功");
	}

	/** One more free draw for uid (a sign-in on a scratch day). */
	static void giveFree(Store s, String uid) {
		Rec c = card(s, uid);
		c.set("free", c.num("free") + 1);
	}

	/** The user's card row (made on first use). */
	static Rec card(Store s, String uid) {
		Rec c = s.first("scratchcard", "uid", uid);
		return c != null ? c : s.add("scratchcard", new Rec().set("uid", uid).set("free", 0));
	}

	private Rec prize(String id) {
		return s.first("scratchprize", "id", id);
	}

	/** Deals a new card when the user has none: a new id and a prize drawn from the six. */
	private Rec dealt(String uid) {
		Rec c = card(s, uid);
		List<Rec> prizes = s.table("scratchprize");
		if (c.get("cardid").isEmpty() || prize(c.get("prize")) == null) {
			c.set("cardid", s.newId()).set("prize", prizes.get(random.nextInt(prizes.size())).get("id"));
		}
		return c;
	}

	private static Json.Obj prizeItem(Rec r) {
		return Json.obj().put("id", (int) r.num("id")).put("sid", (int) r.num("sid")).put("name", r.get("name"))
				.put("images", r.get("images"));
	}

	private String info(String uid) {
		Rec c = dealt(uid);
		Json.Arr all = Json.arr();
		for (Rec r : s.table("scratchprize")) {
			all.add(prizeItem(r));
		}
		boolean free = c.num("free") > 0;
		return Json.obj().put("result", all).put("reward", Json.arr().add(prizeItem(prize(c.get("prize")))))
				.put("free", Json.arr().add(Json.obj().put("resultFlag", free)
						.put("resultMsg", free ? "您还有" + c.get("free") + "次刮奖机会" : "抽奖次数已经用完")))
				.put("ids", Json.arr().add(Json.obj().put("resultFlag", true).put("resultMsg", c.get("cardid"))))
				.toString();
	}

	private String claim(User u) {
		Rec c = dealt(u.uid);
		if (c.num("free") <= 0) {
			return Json.flag(false, "抽奖次数已经用完");
		}
		Rec won = prize(c.get("prize"));
		long integral = won.num("integral");
		c.set("free", c.num("free") - 1);
		u.integral += integral;
		if (integral > 0) {
			RecordsApi.integral(s, u.uid, integral, "刮刮卡", "刮中" + won.get("name"));
		}
		s.add("scratchlog", new Rec().set("id", c.get("cardid")).set("uid", u.uid).set("prize", won.get("id"))
				.set("name", won.get("name")).set("images", won.get("images")).set("integral", integral)
				.set("time", Store.time(s.now())));
		c.set("cardid", "");
		dealt(u.uid);
		return Json.flag(true, integral > 0 ? "恭喜您刮中" + won.get("name") : "谢谢参与");
	}
}
