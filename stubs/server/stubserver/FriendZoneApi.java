// Stand-in for the app's backend, for tests and local runs: FriendZone, the friends (战友) of a user.
// Tables: "friend" {uid, friend_id} one row per direction; "apply" {uid = who asks, friend_id = who is
// asked, remark, state "0" waiting / "1" accepted / "2" refused, time}; "askintegral" {uid = who asks
// for 拍点, friend_id = who is asked, integral, state "1" waiting / "2" given, time}; "invite" {uid = who
// referred, friend_id = the referred user, sum_money = commission brought, time}; "friendset" {uid,
// state "0" = refuses friend requests (NewApplyFragment's check box), "1" = accepts them}.
// friendId / pid / id = the other user's uid. Friend requests and point requests answer FLAG.
// detail lists the "brokerage" rows of uid whose friend_id is the referred user.
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class FriendZoneApi implements Api {

	/** Friends a user may have; 拍点 one point request asks for; days a point request stays open. */
	static final int FRIEND_LIMIT = 30, ASK_INTEGRAL = 100, ASK_DAYS = 3;

	private final Store s;

	public FriendZoneApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "checkcontact":
			return checkcontact(p);
		case "search":
			return search(p);
		case "applyfriend":
			return applyfriend(p);
		case "applylist":
			return applylist(p);
		case "addfriend":
			return addfriend(p);
		case "state":
			return state(p);
		case "friendlist":
			return friendlist(p);
		case "delete":
			return delete(p);
		case "list":
			return invited(p);
		case "detail":
			return detail(p);
		case "activefriendcheck":
			return activefriendcheck(p);
		case "askforintegral":
			return askforintegral(p);
		case "integrallist":
			return integrallist(p);
		case "giveintegral":
			return giveintegral(p);
		case "reciveall":
			return reciveall(p);
		default:
			return null;
		}
	}

	private static String arg(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	public boolean friends(String uid, String other) {
		return s.first("friend", "uid", uid, "friend_id", other) != null;
	}

	public List<User> friendsOf(String uid) {
		List<User> out = new ArrayList<User>();
		for (Rec r : s.find("friend", "uid", uid)) {
			User f = s.user(r.get("friend_id"));
			if (f != null) {
				out.add(f);
			}
		}
		return out;
	}

	/** Whether uid refuses friend requests (set by act=state). */
	private boolean refuses(String uid) {
		Rec r = s.first("friendset", "uid", uid);
		return r != null && r.get("state").equals("0");
	}

	private static String strip(String phone) {
		String n = phone.replace("-", "").replace(" ", "");
		return n.startsWith("+86") ? n.substring(3) : n;
	}

	/** The contacts (one "contacts" value each) that have an account, and whether they are friends. */
	private String checkcontact(Map<String, String> p) {
		String uid = arg(p, "uid");
		Json.Arr out = Json.arr();
		if (s.user(uid) == null) {
			return Json.result(out);
		}
		for (String phone : arg(p, "contacts").split(",")) {
			if (phone.trim().isEmpty()) {
				continue;
			}
			User u = s.userByPhone(strip(phone.trim()));
			boolean reg = u != null && !u.uid.equals(uid);
			out.add(Json.obj().put("phone", phone.trim()).put("register", reg).put("isfriend", reg && friends(uid, u.uid))
					.put("id", reg ? Integer.parseInt(u.uid) : 0));
		}
		return Json.result(out);
	}

	/** A user by phone number; none = FLAG (the app shows "not installed"). */
	private String search(Map<String, String> p) {
		String uid = arg(p, "uid");
		User me = s.user(uid);
		User u = s.userByPhone(strip(arg(p, "phone")));
		if (me == null) {
			return Json.flag(false, "请先登录");
		}
		if (u == null) {
			return Json.flag(false, "该手机号还没有注册我趣");
		}
		Rec apply = s.first("apply", "uid", uid, "friend_id", u.uid, "state", "0");
		boolean isfriend = friends(uid, u.uid);
		return Json.result(Json.obj().put("user_name", u.name).put("level", u.level).put("image", u.image)
				.put("state", apply == null ? "" : "0").put("pid", u.uid).put("friend", isfriend ? "1" : "0")
				.put("ismyself", u.uid.equals(uid)).put("frinedcontrol", refuses(u.uid))
				.put("isfull", friendsOf(u.uid).size() >= FRIEND_LIMIT).put("isfriend", isfriend));
	}

	/** A friend request, with an optional message; a repeated one replaces the message. */
	private String applyfriend(Map<String, String> p) {
		String uid = arg(p, "uid"), fid = arg(p, "friendId");
		User me = s.user(uid), f = s.user(fid);
		if (me == null) {
			return Json.flag(false, "请先登录");
		}
		if (f == null) {
			return Json.flag(false, "该用户不存在");
		}
		if (uid.equals(fid)) {
			return Json.flag(false, "不能添加自己为战友");
		}
		if (friends(uid, fid)) {
			return Json.flag(false, "你们已经是战友了");
		}
		if (refuses(fid)) {
			return Json.flag(false, "对方拒绝了所有好友申请");
		}
		if (friendsOf(uid).size() >= FRIEND_LIMIT) {
			return Json.flag(false, "您的战友已满" + FRIEND_LIMIT + "人");
		}
		String remark = arg(p, "remark");
		Rec r = s.first("apply", "uid", uid, "friend_id", fid, "state", "0");
		if (r == null) {
			r = s.add("apply", new Rec().set("uid", uid).set("friend_id", fid).set("state", "0"));
		}
		r.set("remark", remark.isEmpty() ? "我是" + me.name : remark).set("time", Store.time(s.now()));
		return Json.flag(true, "申请已发送,请等待对方验证");
	}

	/** Requests to uid: waiting ones and accepted ones (state "1"); refused ones are gone. */
	private String applylist(Map<String, String> p) {
		String uid = arg(p, "uid");
		List<Json.Obj> rows = new ArrayList<Json.Obj>();
		List<Rec> all = s.find("apply", "friend_id", uid);
		for (int i = all.size() - 1; i >= 0; i--) {
			Rec r = all.get(i);
			User u = s.user(r.get("uid"));
			if (u != null && !r.get("state").equals("2")) {
				rows.add(applyRow(u, r));
			}
		}
		return Json.result(Json.arr().addAll(Paging.page(rows, p)));
	}

	static Json.Obj applyRow(User u, Rec r) {
		return Json.obj().put("user_name", u.name).put("remark", r.get("remark")).put("image", u.image)
				.put("state", r.get("state")).put("pid", u.uid).put("applytime", r.get("time"));
	}

	/** uid answers friendId's request: state 0 (or none) accepts, 1 refuses. */
	private String addfriend(Map<String, String> p) {
		String uid = arg(p, "uid"), fid = arg(p, "friendId");
		Rec r = s.first("apply", "uid", fid, "friend_id", uid, "state", "0");
		if (s.user(uid) == null || r == null) {
			return Json.flag(false, "该申请已处理或不存在");
		}
		if (arg(p, "state").equals("1")) {
			r.set("state", "2");
			return Json.flag(true, "已拒绝该好友申请");
		}
		if (friendsOf(uid).size() >= FRIEND_LIMIT || friendsOf(fid).size() >= FRIEND_LIMIT) {
			return Json.flag(false, "战友已满" + FRIEND_LIMIT + "人,不能再添加了");
		}
		r.set("state", "1");
		if (!friends(uid, fid)) {
			s.add("friend", new Rec().set("uid", uid).set("friend_id", fid).set("time", Store.time(s.now())));
			s.add("friend", new Rec().set("uid", fid).set("friend_id", uid).set("time", Store.time(s.now())));
		}
		return Json.flag(true, "添加战友成功");
	}

	/** NewApplyFragment's check box: state 0 refuses friend requests from now on, 1 accepts them. */
	private String state(Map<String, String> p) {
		String uid = arg(p, "uid"), st = arg(p, "state");
		if (s.user(uid) == null || !(st.equals("0") || st.equals("1"))) {
			return Json.flag(false, "设置失败");
		}
		Rec r = s.first("friendset", "uid", uid);
		if (r == null) {
			r = s.add("friendset", new Rec().set("uid", uid));
		}
		r.set("state", st);
		return Json.flag(true, st.equals("0") ? "已设置拒绝所有好友申请" : "已设置允许好友申请");
	}

	/** The point request uid made of friend fid: "0" none open (may ask), "1" waiting, "2" given today. */
	private String askState(String uid, String fid) {
		String st = "0";
		for (Rec r : s.find("askintegral", "uid", uid)) {
			if (r.get("friend_id").equals(fid)) {
				if (r.get("state").equals("1") && daysLeft(r) > 0) {
					return "1";
				}
				if (r.get("state").equals("2") && r.get("given").startsWith(s.today())) {
					st = "2";
				}
			}
		}
		return st;
	}

	static long daysLeft(Rec r) {
		try {
			LocalDate asked = LocalDateTime.parse(r.get("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toLocalDate();
			return ASK_DAYS - ChronoUnit.DAYS.between(asked, LocalDate.now(Store.ZONE));
		} catch (RuntimeException e) {
			return ASK_DAYS;
		}
	}

	/** Open point requests to uid, newest first. */
	public List<Rec> asksTo(String uid) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : s.find("askintegral", "friend_id", uid)) {
			if (r.get("state").equals("1") && daysLeft(r) > 0 && s.user(r.get("uid")) != null) {
				out.add(0, r);
			}
		}
		return out;
	}

	/**
	 * The friend list (parseJsonforFightFriend): open point requests to uid, waiting friend requests,
	 * the friend count over the limit, and a page of friends with what each won and gave.
	 */
	private String friendlist(Map<String, String> p) {
		String uid = arg(p, "uid");
		Json.Arr rows = Json.arr(), applies = Json.arr();
		List<User> friends = s.user(uid) == null ? new ArrayList<User>() : friendsOf(uid);
		for (User f : Paging.page(friends, p)) {
			Json.Arr products = Json.arr();
			for (Auction a : s.auctions.values()) {
				if (s.finished(a) && f.uid.equals(a.leader)) {
					products.add(Json.obj().put("fprice", Store.yuan(a.price)).put("fpimage", s.product(a).firstImage())
							.put("product_name", s.product(a).name));
				}
			}
			long given = 0;
			for (Rec r : s.find("askintegral", "uid", uid)) {
				if (r.get("friend_id").equals(f.uid) && r.get("state").equals("2")) {
					given += r.num("integral");
				}
			}
			rows.add(Json.obj().put("user_name", f.name).put("totalintegral", String.valueOf(given)).put("level", f.level)
					.put("productcount", String.valueOf(products.size())).put("sphone", Store.maskPhone(f.phone))
					.put("image", f.image).put("grade", f.grade).put("pid", f.uid).put("products", products)
					.put("integral", askState(uid, f.uid)));
		}
		for (Rec r : s.find("apply", "friend_id", uid)) {
			User u = s.user(r.get("uid"));
			if (u != null && r.get("state").equals("0")) {
				applies.add(applyRow(u, r));
			}
		}
		return Json.obj().put("result", rows)
				.put("ishaveintegral", Json.arr().add(Json.obj().put("count", String.valueOf(asksTo(uid).size()))))
				.put("newapplylist", applies)
				.put("friendcount", Json.arr().add(Json.obj().put("total", FRIEND_LIMIT).put("ishave", friends.size())))
				.toString();
	}

	private String delete(Map<String, String> p) {
		String uid = arg(p, "uid"), fid = arg(p, "friendId");
		if (!friends(uid, fid)) {
			return Json.flag(false, "你们还不是战友");
		}
		s.table("friend").removeIf(r -> r.get("uid").equals(uid) && r.get("friend_id").equals(fid)
				|| r.get("uid").equals(fid) && r.get("friend_id").equals(uid));
		return Json.flag(true, "已删除该战友");
	}

	/** 朋友圈: the users uid referred (parseJsonforQuanZiShop), newest first. */
	private String invited(Map<String, String> p) {
		String uid = arg(p, "uid");
		List<Json.Obj> rows = new ArrayList<Json.Obj>();
		for (Rec r : s.find("invite", "uid", uid)) {
			User u = s.user(r.get("friend_id"));
			if (u == null) {
				continue;
			}
			String money = r.get("sum_money").isEmpty() ? "0.00" : r.get("sum_money");
			boolean normal = !u.role.equals("g");
			rows.add(0, Json.obj().put("user_name", u.name).put("level", u.level).put("pid", u.uid)
					.put("sum_money", money).put("image", u.image).put("role", u.role).put("update_date", r.get("time"))
					.put("isnormal", normal).put("isguest", Store.fen(money) > 0));
		}
		return Json.result(Json.arr().addAll(Paging.page(rows, p)));
	}

	/** A referred user (parseJsonforFriendMoreDetail) with the commission rows (brokerage, friend_id) he brought uid. */
	private String detail(Map<String, String> p) {
		String uid = arg(p, "uid");
		User u = s.user(arg(p, "friendId"));
		if (s.user(uid) == null || u == null) {
			return Json.flag(false, "该用户不存在");
		}
		Json.Arr logs = Json.arr();
		for (Rec r : s.find("brokerage", "uid", uid)) {
			if (r.get("friend_id").equals(u.uid)) {
				logs.add(Json.obj().put("remark", r.get("remark")).put("datetime", r.get("time")).put("type", r.get("type"))
						.put("so_money", r.get("so_money")));
			}
		}
		return Json.obj().put("result", Json.arr().add(Json.obj().put("user_name", u.name).put("level", u.level)
				.put("sphone", Store.maskPhone(u.phone)).put("grade", u.grade).put("image", u.image).put("role", u.role)))
				.put("logs", logs).toString();
	}

	/** How many of the users uid referred are active, that is no longer new users (role g). */
	private String activefriendcheck(Map<String, String> p) {
		String uid = arg(p, "uid");
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		List<Rec> invited = s.find("invite", "uid", uid);
		int active = 0;
		for (Rec r : invited) {
			User u = s.user(r.get("friend_id"));
			active += u != null && !u.role.equals("g") ? 1 : 0;
		}
		return Json.flag(true, "您邀请的" + invited.size() + "位好友中有" + active + "位活跃好友");
	}

	/** uid asks friend fid for ASK_INTEGRAL 拍点, once while one is open and once a day. */
	private String askforintegral(Map<String, String> p) {
		String uid = arg(p, "uid"), fid = arg(p, "friendId");
		if (s.user(uid) == null || !friends(uid, fid)) {
			return Json.flag(false, "只能向战友索要拍点");
		}
		String st = askState(uid, fid);
		if (!st.equals("0")) {
			return Json.flag(false, st.equals("1") ? "已经索要过了,请等待对方给予" : "今天已经索要过了");
		}
		s.add("askintegral", new Rec().set("uid", uid).set("friend_id", fid).set("integral", ASK_INTEGRAL)
				.set("state", "1").set("time", Store.time(s.now())));
		return Json.flag(true, "索要成功");
	}

	/** Rows of the open point requests to uid (parseJsonForSuoyao, and askintegral[] of the message tab). */
	public Json.Arr askRows(String uid) {
		Json.Arr out = Json.arr();
		for (Rec r : asksTo(uid)) {
			User u = s.user(r.get("uid"));
			out.add(Json.obj().put("user_name", u.name).put("image", u.image).put("pid", u.uid)
					.put("integral", r.get("integral")).put("remark", "向您索要" + r.get("integral") + "拍点")
					.put("integraltime", String.valueOf(daysLeft(r))));
		}
		return out;
	}

	private String integrallist(Map<String, String> p) {
		return Json.result(askRows(arg(p, "uid")));
	}

	/** Moves the asked 拍点 from the giver to the asker; "14" = the asker would pass the 拍点 cap. */
	private String give(User giver, Rec r) {
		User asker = s.user(r.get("uid"));
		long n = r.num("integral");
		if (giver.integral < n) {
			return "您的拍点不足,无法给予";
		}
		if (asker.integral + n > RewardApi.INTEGRAL_CAP) {
			return RewardApi.OVERFLOW;
		}
		giver.integral -= n;
		asker.integral += n;
		r.set("state", "2").set("given", Store.time(s.now()));
		return null;
	}

	private String giveintegral(Map<String, String> p) {
		User me = s.user(arg(p, "uid"));
		String fid = arg(p, "friendId");
		Rec open = null;
		for (Rec r : me == null ? new ArrayList<Rec>() : asksTo(me.uid)) {
			if (r.get("uid").equals(fid)) {
				open = r;
			}
		}
		if (open == null) {
			return Json.flag(false, "该索要已过期或已给予");
		}
		String refused = give(me, open);
		return refused != null ? Json.flag(false, refused)
				: Json.flag(true, "已给予" + s.user(fid).name + open.get("integral") + "拍点");
	}

	/** Answers every open point request to uid while the 拍点 last. */
	private String reciveall(Map<String, String> p) {
		User me = s.user(arg(p, "uid"));
		List<Rec> open = me == null ? new ArrayList<Rec>() : asksTo(me.uid);
		if (open.isEmpty()) {
			return Json.flag(false, "当前已经没有可领取的拍点拉~");
		}
		int done = 0;
		String refused = null;
		for (Rec r : open) {
			String why = give(me, r);
			if (why == null) {
				done++;
			} else if (refused == null) {
				refused = why;
			}
		}
		return done == 0 ? Json.flag(false, refused) : Json.flag(true, "已给予" + done + "位战友拍点");
	}
}
