// Stand-in for the app's backend, for tests and local runs: the pn (page, from 1) and limit
// parameters the app's lists send.
package stubserver;

import java.util.List;
import java.util.Map;

final class Paging {

	private Paging() {
	}

	static int num(Map<String, String> p, String key, int fallback) {
		try {
			return Integer.parseInt(p.get(key).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	/** Page pn (from 1) of limit rows; no limit = all. */
	static <T> List<T> page(List<T> all, int pn, int limit) {
		if (limit <= 0) {
			return all;
		}
		int from = Math.max(0, pn - 1) * limit;
		if (from >= all.size()) {
			return all.subList(0, 0);
		}
		return all.subList(from, Math.min(all.size(), from + limit));
	}

	static <T> List<T> page(List<T> all, Map<String, String> p) {
		return page(all, num(p, "pn", 1), num(p, "limit", 0));
	}
}
