// Stand-in for the app's backend, for tests and local runs: server discovery (checkServer, which
// LeadActivity asks at http://w.auction.example/checkServer) and App?act=checkVersion (LeadActivity,
// update/UpDateView), whose version a test changes through Store.verCode / verName / verImportant.
package stubserver;

import java.util.Map;

public class AppApi implements Api {

	private final Store s;

	public AppApi(Store s) {
		this.s = s;
	}

	/** FLAG with the base URL the app stores under JingPaiBase and puts paths right after. */
	public String checkServer() {
		return Json.flag(true, s.baseUrl);
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		if (act.equals("checkVersion")) {
			// Read inline from the top level: url, verCode (int), verName, important (boolean),
			// datasize (long: a finished download of this size is installed at once), memo (";" lines).
			return Json.obj().put("url", s.baseUrl + "apk/woqu" + s.verCode + ".apk").put("verCode", s.verCode)
					.put("verName", s.verName).put("important", s.verImportant).put("datasize", s.apkSize)
					.put("memo", s.verMemo).toString();
		}
		return null;
	}
}
