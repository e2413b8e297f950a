// Stand-in for the app's backend, for tests and local runs: one servlet (or area) of the backend.
// handle gets the act parameter ("" when absent) and all parameters of the query string and the
// urlencoded POST body; it answers the reply text, or null when it knows no such act (404).
package stubserver;

import java.util.Map;

public interface Api {
	String handle(String act, Map<String, String> p);
}
