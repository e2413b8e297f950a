// Stand-in for the app's backend, for tests and local runs: Guess, guessing an auction's final price
// (table "guess": uid, issue_id, gprice, time; state once judged). Auctions seeded with guess=1
// take guesses until they end; a guess within ￥1.00 of the final price is right (state "2").
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Rec;

public class GuessApi implements Api {

	/** How far off a right guess may be, in fen. */
	static final long RIGHT_WITHIN = 100;

	private final Store s;

	public GuessApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Auction a = s.auction(p.get("issue_id"));
		switch (act) {
		case "guessprice":
			return guess(uid, a, p.getOrDefault("gprice", ""));
		case "sharemsg":
			if (a == null) {
				return Json.flag(false, "该商品不存在");
			}
			return Json.share("我在我趣购物竞猜" + s.product(a).name + "的成交价,猜中有奖,快来一起猜吧!",
					s.baseUrl + "wap/guess.jsp?issue_id=" + a.id + "&uid=" + uid);
		case "detail":
			return a == null ? Json.result(Json.arr()) : Json.result(Views.fullItem(s, a, uid));
		case "list": {
			List<Rec> mine = new ArrayList<Rec>(s.find("guess", "uid", uid));
			Collections.reverse(mine);
			Json.Arr rows = Json.arr();
			for (Rec g : Paging.page(mine, p)) {
				Auction ga = s.auction(g.get("issue_id"));
				if (ga != null) {
					rows.add(Json.obj().put("starttime", g.get("time")).put("issue_id", ga.id).put("state", state(ga, g))
							.put("image", s.product(ga).firstImage()).put("pid", uid).put("gprice", g.get("gprice")));
				}
			}
			return Json.result(rows);
		}
		default:
			return null;
		}
	}

	private String guess(String uid, Auction a, String gprice) {
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		if (a == null) {
			return Json.flag(false, "该商品不存在");
		}
		if (!a.guess) {
			return Json.flag(false, "该商品不能竞猜");
		}
		if (s.finished(a)) {
			return Json.flag(false, "该商品已经竞拍结束了");
		}
		if (s.first("guess", "uid", uid, "issue_id", a.id) != null) {
			return Json.flag(false, "您已经竞猜过了");
		}
		long g = Store.fen(gprice);
		if (g < 0) {
			return Json.flag(false, "请输入正确的竞猜价");
		}
		s.add("guess", new Rec().set("uid", uid).set("issue_id", a.id).set("gprice", Store.yuan(g)).set("time", Store.time(s.now())));
		return Json.flag(true, "竞猜成功");
	}

	/** GuessList: "0" not started, "1" running, "2" right (then 3-5 as its photo is reviewed), "9" wrong. */
	private String state(Auction a, Rec g) {
		if (!s.started(a)) {
			return "0";
		}
		if (!s.finished(a)) {
			return "1";
		}
		if (!g.get("state").isEmpty()) {
			return g.get("state");
		}
		return Math.abs(Store.fen(g.get("gprice")) - a.price) <= RIGHT_WITHIN ? "2" : "9";
	}
}
