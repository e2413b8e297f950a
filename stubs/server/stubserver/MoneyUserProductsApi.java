// Stand-in for the app's backend, for tests and local runs: UserProducts, the items a user has won
// (table "order", one row per uid and issue_id; a finished auction the user leads gets its row the
// first time the user's items are asked for). show_status: 1 new (exchange for 拍点, or status=11 to
// get the goods), 11 address to confirm, 12 unpaid, 13 waiting for shipment, 14 shipped (logistics,
// recive), 15 photo to show, 22 done. The chosen address is copied into the row (did, user_name,
// phone, address, buy_remark); logistics / logisticsno / steps ("minutes ago~text;...", oldest
// first) describe a shipment. channel "buycheap" or a super auction is a 低价购 item (channelid 1).
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Product;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class MoneyUserProductsApi implements Api {

	/** 拍点 a won item is worth per yuan of its market price (PaymentForOrderActivity: "100倍的拍点"). */
	static final long EXCHANGE_RATE = 100;

	private final Store s;

	public MoneyUserProductsApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "list":
			return list(p);
		case "status":
			return status(p);
		case "exchange":
			return exchange(p);
		case "consignee":
		case "consigneeandremark":
		case "modifyconsignee":
			return consignee(act, p);
		case "logistics":
			return logistics(p);
		case "recive":
			return recive(p);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- orders (also used by Pay)

	/** The user's won items, newest first; rows for finished auctions the user leads are added. */
	static List<Rec> orders(Store s, String uid) {
		for (Auction a : s.auctions.values()) {
			if (uid.equals(a.leader) && s.finished(a) && s.first("order", "uid", uid, "issue_id", a.id) == null) {
				s.add("order", new Rec().set("uid", uid).set("issue_id", a.id).set("show_status", "1").set("paid", "0")
						.set("time", Store.time(a.end)));
			}
		}
		List<Rec> out = new ArrayList<Rec>();
		for (Rec r : s.find("order", "uid", uid)) {
			out.add(complete(s, r));
		}
		Collections.reverse(out);
		return out;
	}

	/** The row of uid's item issueId, or null. */
	static Rec order(Store s, String uid, String issueId) {
		if (uid == null || issueId == null) {
			return null;
		}
		orders(s, uid);
		return s.first("order", "uid", uid, "issue_id", issueId);
	}

	/** Fills what a seed row leaves out from its auction. */
	private static Rec complete(Store s, Rec r) {
		Auction a = s.auction(r.get("issue_id"));
		if (a != null) {
			Product pr = s.product(a);
			if (r.get("product_name").isEmpty()) {
				r.set("product_name", pr.name);
			}
			if (r.get("buy_price").isEmpty()) {
				r.set("buy_price", Store.yuan(a.price));
			}
			if (r.get("time").isEmpty()) {
				r.set("time", Store.time(a.end));
			}
		}
		if (r.get("paid").isEmpty()) {
			r.set("paid", "0");
		}
		return r;
	}

	/** A 低价购 item: bought directly in a super auction, or won in one. */
	static boolean isSuper(Store s, Rec r) {
		Auction a = s.auction(r.get("issue_id"));
		return r.get("channel").equals("buycheap") || (a != null && a.type.equals("2"));
	}

	/** The item is paid: it waits for shipment. */
	static void paid(Rec r) {
		r.set("paid", "1").set("show_status", "13");
	}

	// ---------------------------------------------------------------- acts

	private String list(Map<String, String> p) {
		User u = s.user(p.get("uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		Json.Arr rows = Json.arr();
		for (Rec r : Paging.page(orders(s, u.uid), p)) {
			Auction a = s.auction(r.get("issue_id"));
			Product pr = a == null ? null : s.product(a);
			boolean sup = isSuper(s, r);
			rows.add(Json.obj().put("buy_price", r.get("buy_price")).put("over_datetime", r.get("time"))
					.put("product_name", r.get("product_name")).put("issue_id", r.get("issue_id"))
					.put("show_status", r.get("show_status")).put("market_price", pr == null ? "0.00" : Store.yuan(pr.market))
					.put("channelid", sup ? "1" : "0").put("iscanexchangeintegral", !sup && r.get("show_status").equals("1"))
					.put("image", pr == null ? Store.DEFAULT_IMAGE : pr.firstImage()));
		}
		return Json.result(rows);
	}

	/** status=11: the user wants the goods of a new item; the address is confirmed next. */
	private String status(Map<String, String> p) {
		Rec r = order(s, p.get("uid"), p.get("issue_id"));
		if (r == null) {
			return Json.flag(false, "没有该商品");
		}
		if (!"11".equals(p.get("status")) || !r.get("show_status").equals("1")) {
			return Json.flag(false, "该商品不能再获取实物");
		}
		User u = s.user(r.get("uid"));
		if (!u.isauth.equals("2")) {
			return Json.flag(false, "请先进行身份认证");
		}
		r.set("show_status", "11");
		return Json.flag(true, "请确认收货地址");
	}

	/** A new item (not 低价购) is given back for 100 拍点 per yuan of its market price. */
	private String exchange(Map<String, String> p) {
		Rec r = order(s, p.get("uid"), p.get("issue_id"));
		if (r == null) {
			return Json.flag(false, "没有该商品");
		}
		if (isSuper(s, r) || r.get("paid").equals("1") || !(r.get("show_status").equals("1")
				|| r.get("show_status").equals("11") || r.get("show_status").equals("12"))) {
			return Json.flag(false, "该商品不能兑换拍点");
		}
		Auction a = s.auction(r.get("issue_id"));
		long points = a == null ? 0 : s.product(a).market / 100 * EXCHANGE_RATE;
		s.user(r.get("uid")).integral += points;
		RecordsApi.integral(s, r.get("uid"), points, "商品兑换", "商品兑换拍点:" + r.get("product_name"));
		r.set("show_status", "22").set("exchanged", String.valueOf(points));
		return Json.flag(true, "兑换成功,获得" + points + "拍点");
	}

	/**
	 * The delivery address did (and a remark) for an item: consignee (the first address, taken by the
	 * pay screen of an item with none), consigneeandremark (confirming it; a new or to-confirm item
	 * becomes unpaid), or modifyconsignee (only changing it, before shipment).
	 */
	private String consignee(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Rec r = order(s, uid, p.get("issue_id"));
		Rec d = s.first("delivery", "uid", uid, "did", p.getOrDefault("did", ""));
		if (r == null) {
			return Json.flag(false, "没有该商品");
		}
		if (d == null) {
			return Json.flag(false, "收货地址不存在");
		}
		String st = r.get("show_status");
		if (!(st.equals("1") || st.equals("11") || st.equals("12") || st.equals("13"))) {
			return Json.flag(false, "商品已发货,不能修改收货地址");
		}
		r.set("did", d.get("did")).set("user_name", d.get("consignee")).set("phone", d.get("tel"))
				.set("address", d.get("address"));
		if (!act.equals("consignee")) {
			r.set("buy_remark", p.getOrDefault("buyRemark", ""));
		}
		if (act.equals("consigneeandremark") && (st.equals("1") || st.equals("11"))) {
			r.set("show_status", "12");
		}
		return Json.flag(true, "收货地址确认成功");
	}

	/**
	 * A shipment, by the user's item (issue_id) or by its waybill number (logisticsno); its steps are
	 * "minutes ago~text", oldest first, and are answered newest first.
	 */
	private String logistics(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Rec r = p.containsKey("issue_id") ? order(s, uid, p.get("issue_id"))
				: (p.getOrDefault("logisticsno", "").trim().isEmpty() ? null : s.first("order", "logisticsno", p.get("logisticsno").trim()));
		Json.Arr data = Json.arr();
		long days = 0;
		if (r != null && !r.get("steps").isEmpty()) {
			List<String> steps = new ArrayList<String>();
			Collections.addAll(steps, r.get("steps").split(";"));
			days = Long.parseLong(steps.get(0).split("~")[0].trim()) / 1440;
			Collections.reverse(steps);
			for (String step : steps) {
				String[] tc = step.split("~", 2);
				data.add(Json.obj().put("time", Store.time(s.now() - Long.parseLong(tc[0].trim()) * 60000L))
						.put("context", tc.length > 1 ? tc[1] : ""));
			}
		}
		return Json.obj().put("data", data).put("logistics", r == null ? "" : r.get("logistics"))
				.put("logisticsno", r == null ? "" : r.get("logisticsno")).put("timedelay", String.valueOf(days)).toString();
	}

	/** Receipt of a shipped item: it then waits for its show photo. */
	private String recive(Map<String, String> p) {
		Rec r = order(s, p.getOrDefault("uid", ""), p.get("issue_id"));
		if (r == null) {
			return Json.flag(false, "没有该商品");
		}
		if (!r.get("show_status").equals("14")) {
			return Json.flag(false, "该商品还未发货或已确认收货");
		}
		r.set("show_status", "15").set("recivetime", Store.time(s.now()));
		return Json.flag(true, "确认收货成功");
	}
}
