// Stand-in for the app's backend, for tests and local runs: UserInfo (devices, sign-in, SMS codes,
// phone activation, password, profile, daily sign-in state, the account refresh) and UniqueCheck.
// A login answers the account in the shape parseJsonforAccountFragment reads; a refused one
// {"result":[{"resultFlag":false,"resultMsg":"type;message"}]} (type 1/2 = shown on the password
// field). A device login (no loginid) gives the device its own guest account (role "g").
// UserInfo?act=info&uid= is the account refresh (parseJsonforGetAccount, for UpdateAcountInfo).
package stubserver;

import java.util.Arrays;
import java.util.Map;

import stubserver.Store.Device;
import stubserver.Store.User;

public class UserInfoApi implements Api {

	/** Daily sign-in rules sent with beforedaliyreward. */
	static final int SCRATCH_DAYS = 3, INTEGRAL_BASE = 100, INTEGRAL_INCREMENTAL = 50, INTEGRAL_DAYS = 7;

	private final Store s;

	public UserInfoApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "beforelogon":
			return beforelogon(p);
		case "login":
			return login(p);
		case "randcode":
			return randcode(p);
		case "phone":
			return phone(p);
		case "quickbasic":
			return quickbasic(p);
		case "property":
			return property(p);
		case "switchphoto":
			return switchphoto(p);
		case "help":
			return help(p);
		case "beforedaliyreward":
			return beforedaliyreward(p);
		case "sharemsg":
			return Json.share("我在我趣购物参加竞拍,好东西低价拍,快来一起玩吧!",
					s.baseUrl + "wap/share.jsp?uid=" + p.getOrDefault("uid", ""));
		case "info":
			User u = s.user(p.get("uid"));
			// No ';' in the message: parseJsonforGetAccount then gives null = login expired.
			return u == null ? Json.flag(false, "登录已过期") : Views.account(s, u);
		default:
			return null;
		}
	}

	private static String arg(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	private Device device(String phoneid) {
		if (phoneid.isEmpty()) {
			return null;
		}
		Device d = s.devices.get(phoneid);
		if (d == null) {
			d = new Device();
			d.phoneid = phoneid;
			s.devices.put(phoneid, d);
		}
		return d;
	}

	/** Is this device new? Not once an account with a phone signed in on it (then its phone and image). */
	private String beforelogon(Map<String, String> p) {
		Device d = device(arg(p, "phoneid"));
		User last = d == null ? null : s.user(d.lastUid);
		if (d != null && p.containsKey("ua")) {
			d.ua = arg(p, "ua");
		}
		boolean fresh = last == null || last.phone.isEmpty();
		return Json.result(Json.obj().put("isfresh", fresh).put("image", last == null ? Store.DEFAULT_IMAGE : last.image)
				.put("phone", last == null ? "" : last.phone));
	}

	private String login(Map<String, String> p) {
		Device d = device(arg(p, "phoneid"));
		String loginid = arg(p, "loginid");
		User u;
		if (!loginid.isEmpty()) {
			u = s.userByLogin(loginid);
			if (u == null) {
				return Json.flag(false, "1;该帐号还没有注册");
			}
			String pass = p.getOrDefault("pass", "");
			String code = u.phone.isEmpty() ? null : s.codes.get(u.phone);
			if (pass.equals(code)) {
				s.codes.remove(u.phone);
			} else if (u.password.isEmpty() || !u.password.equals(pass)) {
				return Json.flag(false, "2;密码错误");
			}
		} else {
			if (d == null) {
				return Json.flag(false, "5;无法识别您的设备");
			}
			u = s.user(d.guestUid);
			if (u == null) {
				u = s.newUser();
				d.guestUid = u.uid;
			}
		}
		if (d != null) {
			d.lastUid = u.uid;
			if (p.containsKey("ua")) {
				d.ua = arg(p, "ua");
			}
		}
		if (p.containsKey("token")) {
			u.token = arg(p, "token");
		}
		if (p.containsKey("clientversion")) {
			u.clientversion = arg(p, "clientversion");
		}
		return Views.account(s, u);
	}

	/**
	 * Texts a code (kept in Store.codes; a test reads Store.lastCode). rt=1: a temporary password for
	 * a registered phone; rt=3 (activate for uid), rt=2 and none (register / change phone): the
	 * phone must not belong to another account.
	 */
	private String randcode(Map<String, String> p) {
		String phone = arg(p, "phone");
		if (!phone.matches("1\\d{10}")) {
			return Json.flag(false, "手机号格式不对");
		}
		User owner = s.userByPhone(phone);
		if (arg(p, "rt").equals("1")) {
			if (owner == null) {
				return Json.flag(false, "该手机号还没有注册");
			}
			s.newCode(phone);
			return Json.flag(true, "临时密码已发至您的手机");
		}
		if (owner != null && !owner.uid.equals(arg(p, "uid"))) {
			return Json.flag(false, "该号码已经注册过");
		}
		s.newCode(phone);
		return Json.flag(true, "验证码已发至您的手机");
	}

	/** Checks the code texted to phone; "" when it matches (and uses it up), else the refusal. */
	private String checkCode(String phone, String rand, User u) {
		String code = s.codes.get(phone);
		if (code == null || !code.equals(rand)) {
			return "验证码错误";
		}
		User owner = s.userByPhone(phone);
		if (owner != null && owner != u) {
			return "该号码已经注册过";
		}
		s.codes.remove(phone);
		return "";
	}

	/** Activates a phone for uid: a guest becomes "n" (profile incomplete) until it sets a password. */
	private String phone(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		String phone = arg(p, "phone");
		String refused = checkCode(phone, arg(p, "rand"), u);
		if (!refused.isEmpty()) {
			return Json.flag(false, refused);
		}
		u.phone = phone;
		if (u.level.equals("-1")) {
			u.level = "1";
		}
		if (u.role.equals("g")) {
			u.role = u.password.isEmpty() ? "n" : "lv";
		}
		return Json.flag(true, "激活成功");
	}

	/** Sets the password of an activated account, which makes it a member ("lv"). */
	private String quickbasic(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		String phone = arg(p, "phone");
		User owner = s.userByPhone(phone);
		if (owner != null && owner != u) {
			return Json.flag(false, "该号码已经注册过");
		}
		if (!phone.equals(u.phone)) {
			return Json.flag(false, "请先激活手机");
		}
		String pass = p.getOrDefault("pass", "");
		if (pass.length() < 6) {
			return Json.flag(false, "密码不能少于6位");
		}
		u.password = pass;
		if (u.role.equals("g") || u.role.equals("n")) {
			u.role = "lv";
		}
		if (u.level.equals("-1")) {
			u.level = "1";
		}
		return Json.flag(true, "密码设置成功");
	}

	/** Changes one of username, email, pass, or phone (with rand). */
	private String property(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (p.containsKey("username")) {
			String name = arg(p, "username");
			User other = s.userByLogin(name);
			if (name.isEmpty() || other != null && other != u) {
				return Json.flag(false, name.isEmpty() ? "昵称不能为空" : "该昵称已被使用");
			}
			u.name = name;
		} else if (p.containsKey("email")) {
			String email = arg(p, "email");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Json.flag(false, "邮箱格式不对");
			}
			u.email = email;
		} else if (p.containsKey("pass")) {
			String pass = p.get("pass");
			if (pass.length() < 6) {
				return Json.flag(false, "密码不能少于6位");
			}
			u.password = pass;
		} else if (p.containsKey("phone")) {
			String phone = arg(p, "phone");
			String refused = checkCode(phone, arg(p, "rand"), u);
			if (!refused.isEmpty()) {
				return Json.flag(false, refused);
			}
			u.phone = phone;
		} else {
			return Json.flag(false, "没有要修改的内容");
		}
		return Json.flag(true, "修改成功");
	}

	/** Takes one of the account's earlier pictures (historyimages, ";" list) as the picture again. */
	private String switchphoto(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		String image = arg(p, "keys");
		if (u == null || !Arrays.asList(u.historyimages.split(";")).contains(image)) {
			return Json.flag(false, "头像切换失败");
		}
		u.image = image;
		return Json.flag(true, "头像切换成功");
	}

	private String help(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		u.ishelp = false;
		return Json.flag(true, "设置成功");
	}

	/**
	 * The daily sign-in state (parseJsonDailyBean): continuous = the day of the run today counts as
	 * (the run so far once signed today), issigned, and the reward rules.
	 */
	private String beforedaliyreward(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		if (u == null) {
			return Json.result(Json.arr());
		}
		boolean signed = Views.signedToday(s, u);
		int day = Views.continuous(s, u) + (signed ? 0 : 1);
		return Json.result(Json.obj().put("continuous", day).put("scratchdays", SCRATCH_DAYS).put("issigned", signed)
				.put("integralincremental", INTEGRAL_INCREMENTAL).put("scratchbase", 1).put("integraldays", INTEGRAL_DAYS)
				.put("integralbase", INTEGRAL_BASE).put("scratchcontrol", day % SCRATCH_DAYS == 0 ? 1 : 0)
				.put("tips", "每日签到可获得" + INTEGRAL_BASE + "拍点,连续签到每天多得" + INTEGRAL_INCREMENTAL + "拍点"));
	}

	/** UniqueCheck?t=1&value=<phone> (t=2: e-mail): true = still free. */
	public String uniqueCheck(Map<String, String> p) {
		String value = arg(p, "value");
		boolean used;
		if (arg(p, "t").equals("2")) {
			used = !value.isEmpty() && s.userByLogin(value) != null && value.equals(s.userByLogin(value).email);
		} else {
			used = s.userByPhone(value) != null;
		}
		return used ? Json.flag(false, "该号码已经注册过") : Json.flag(true, "可以使用");
	}
}
