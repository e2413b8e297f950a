// Stand-in for the app's backend, for tests and local runs: tiny JSON writers (objects, arrays,
// escaping) and the reply shapes many servlets share. The app reads most values with getString,
// so text values go out as JSON strings; numbers and booleans only where it reads getInt/getBoolean.
package stubserver;

import java.util.List;

public final class Json {

	private Json() {
	}

	public static Obj obj() {
		return new Obj();
	}

	public static Arr arr() {
		return new Arr();
	}

	/** An object: put(key, value) keeps the order; a String goes out quoted, null as "". */
	public static final class Obj {
		private final StringBuilder sb = new StringBuilder("{");

		public Obj put(String key, Object value) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append(quote(key)).append(':').append(value(value));
			return this;
		}

		@Override
		public String toString() {
			return sb + "}";
		}
	}

	/** An array of values, objects or arrays. */
	public static final class Arr {
		private final StringBuilder sb = new StringBuilder("[");
		private int size;

		public Arr add(Object value) {
			if (size++ > 0) {
				sb.append(',');
			}
			sb.append(value(value));
			return this;
		}

		public Arr addAll(List<?> values) {
			for (Object v : values) {
				add(v);
			}
			return this;
		}

		public int size() {
			return size;
		}

		@Override
		public String toString() {
			return sb + "]";
		}
	}

	static String value(Object v) {
		if (v == null) {
			return "\"\"";
		}
		if (v instanceof Obj || v instanceof Arr || v instanceof Boolean || v instanceof Number) {
			return v.toString();
		}
		return quote(v.toString());
	}

	public static String quote(String s) {
		StringBuilder b = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				b.append("\\\"");
				break;
			case '\\':
				b.append("\\\\");
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			default:
				if (c < 0x20) {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
		}
		return b.append('"').toString();
	}

	/** {"result":[...]}: the list shape nearly every parser reads. */
	public static String result(Arr items) {
		return obj().put("result", items).toString();
	}

	/** {"result":[item]} */
	public static String result(Obj item) {
		return result(arr().add(item));
	}

	/** FLAG: {"result":[{"resultFlag":ok,"resultMsg":msg}]}, read by parseJsonforRand / IsOK / ResultBean. */
	public static String flag(boolean ok, String msg) {
		return result(obj().put("resultFlag", ok).put("resultMsg", msg));
	}

	/** SHARE: {"result":[{"msg":..,"link":..}]}, read by parseJsonforTaskShare. */
	public static String share(String msg, String link) {
		return result(obj().put("msg", msg).put("link", link));
	}
}
