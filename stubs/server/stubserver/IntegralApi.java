// Stand-in for the app's backend, for tests and local runs: Integral, a user's 拍点.
// act=integral: the balance (parseJsonforIntegral: result[0]{pid, integral}).
package stubserver;

import java.util.Map;

import stubserver.Store.User;

public class IntegralApi implements Api {

	private final Store s;

	public IntegralApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (act.equals("integral")) {
			User u = s.user(p.get("uid"));
			if (u == null) {
				return Json.flag(false, "请先登录");
			}
			return Json.result(Json.obj().put("pid", u.uid).put("integral", String.valueOf(u.integral)));
		}
		return null;
	}
}
