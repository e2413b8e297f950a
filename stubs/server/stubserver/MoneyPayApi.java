// Stand-in for the app's backend, for tests and local runs: Pay (paying for won items, recharging
// 拍点, VIP, orders paid outside), AlipayQuick and UnionPay. What the stand-in settles itself is done
// here: pay from commission (pay, integral, vip), free items (payfree), 低价购 items from the bail
// (buycheapbybail). Payments outside (Alipay, UnionPay, PC) only get an order row in table "payorder"
// (orderId, uid, kind product/integral/vip/bail, money, issue_id, channel, paid); nothing here pays
// one, so finishorder / check / isbidover answer unpaid until a row's paid is set to 1.
// Recharges of 拍点 from commission are logged in table "recharge" (uid, money, time) and limited to
// DAY_LIMIT yuan a day and MONTH_LIMIT a month (integrallimit). Amounts in yuan. What commission
// pays and the 拍点 it buys go into the account records (RecordsApi).
package stubserver;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import stubserver.Store.Rec;
import stubserver.Store.User;

public class MoneyPayApi implements Api {

	static final long DAY_LIMIT = 1000, MONTH_LIMIT = 3000;
	/** A month of VIP costs this many yuan (QuickCZActivity: "10元(1个月)"). */
	static final long VIP_MONTH = 10;

	private final Store s;

	public MoneyPayApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "list":
			return list(p);
		case "pay":
		case "payfree":
		case "buycheapbybail":
			return payItem(act, p);
		case "integral":
			return integral(p);
		case "vip":
			return vip(p);
		case "integrallimit":
			return integrallimit(p);
		case "order":
			return pcOrder(p);
		case "finishorder":
		case "check":
			return isPaid(s.first("payorder", "orderId", p.getOrDefault("orderId", "")));
		case "isbidover": {
			List<Rec> mine = s.find("payorder", "uid", p.getOrDefault("uid", ""));
			return isPaid(mine.isEmpty() ? null : mine.get(mine.size() - 1));
		}
		default:
			return null;
		}
	}

	/** The payment details of a won item: price, the commission balance and the address chosen. */
	private String list(Map<String, String> p) {
		User u = s.user(p.get("uid"));
		Rec r = u == null ? null : MoneyUserProductsApi.order(s, u.uid, p.get("issueId"));
		if (r == null) {
			return Json.flag(false, "没有该订单");
		}
		return Json.result(Json.obj().put("issue_id", r.get("issue_id")).put("product_name", r.get("product_name"))
				.put("buy_price", r.get("buy_price")).put("money", Store.yuan(u.money)).put("user_name", r.get("user_name"))
				.put("phone", r.get("phone")).put("address", r.get("address")).put("buy_remark", r.get("buy_remark")));
	}

	/** pay: from commission; payfree: a 0.00 item; buycheapbybail: a 低价购 item from the free bail. */
	private String payItem(String act, Map<String, String> p) {
		User u = s.user(p.get("uid"));
		Rec r = u == null ? null : MoneyUserProductsApi.order(s, u.uid, p.get("issueId"));
		if (r == null) {
			return Json.flag(false, "没有该订单");
		}
		if (r.get("paid").equals("1")) {
			return Json.flag(false, "该商品已经付款");
		}
		if (r.get("did").isEmpty()) {
			return Json.flag(false, "请先确认收货地址");
		}
		long price = Store.fen(r.get("buy_price"));
		boolean sup = MoneyUserProductsApi.isSuper(s, r);
		switch (act) {
		case "pay":
			if (sup) {
				return Json.flag(false, "低价购的商品暂不支持佣金支付");
			}
			if (u.money < price) {
				return Json.flag(false, "您的佣金不足");
			}
			u.money -= price;
			RecordsApi.brokerage(s, u.uid, -price, "商品付款", "佣金支付" + r.get("product_name"));
			break;
		case "payfree":
			if (price != 0) {
				return Json.flag(false, "该商品不是免费商品");
			}
			break;
		default:
			if (!sup) {
				return Json.flag(false, "该商品不能用保证金购买");
			}
			if (u.bail < price) {
				return Json.flag(false, "您的保证金不足");
			}
			u.bail -= price;
		}
		MoneyUserProductsApi.paid(r);
		r.set("paidby", act).set("paytime", Store.time(s.now()));
		return Json.flag(true, "支付成功");
	}

	private static long amount(Map<String, String> p, String key) {
		try {
			return Long.parseLong(p.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Yuan of 拍点 recharged from commission by uid since the day (yyyy-MM-dd prefix of time). */
	private long recharged(String uid, String since) {
		long sum = 0;
		for (Rec r : s.find("recharge", "uid", uid)) {
			if (r.get("time").compareTo(since) >= 0) {
				sum += r.num("money");
			}
		}
		return sum;
	}

	private long monthLeft(String uid) {
		return Math.max(0, MONTH_LIMIT - recharged(uid, LocalDate.now(Store.ZONE).withDayOfMonth(1).toString()));
	}

	private long dayLeft(String uid) {
		return Math.min(monthLeft(uid), Math.max(0, DAY_LIMIT - recharged(uid, s.today())));
	}

	private String integrallimit(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		if (s.user(uid) == null) {
			return Json.flag(false, "请先登录");
		}
		return Json.result(Json.obj().put("monthlimit", String.valueOf(monthLeft(uid))).put("daylimit",
				String.valueOf(dayLeft(uid))));
	}

	/** 拍点 from commission: 100 拍点 a yuan, within the day's and the month's limit. */
	private String integral(Map<String, String> p) {
		User u = s.user(p.get("uid"));
		long money = amount(p, "money");
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (money <= 0) {
			return Json.flag(false, "充值金额不对");
		}
		if (money > dayLeft(u.uid)) {
			return Json.flag(false, "超过充值限额");
		}
		if (u.money < money * 100) {
			return Json.flag(false, "您的佣金不足");
		}
		u.money -= money * 100;
		u.integral += money * 100;
		RecordsApi.brokerage(s, u.uid, -money * 100, "拍点充值", "佣金充值" + money * 100 + "拍点");
		RecordsApi.integral(s, u.uid, money * 100, "拍点充值", "佣金充值" + money + "元");
		s.add("recharge", new Rec().set("uid", u.uid).set("money", money).set("time", Store.time(s.now())));
		return Json.flag(true, "充值成功");
	}

	/** time months of VIP from commission; a running VIP is extended from its end. */
	private String vip(Map<String, String> p) {
		User u = s.user(p.get("uid"));
		long months = amount(p, "time");
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (months <= 0) {
			return Json.flag(false, "续费月数不对");
		}
		if (u.money < months * VIP_MONTH * 100) {
			return Json.flag(false, "您的佣金不足");
		}
		LocalDate from = LocalDate.now(Store.ZONE);
		if (u.vipendtime.length() >= 10 && LocalDate.parse(u.vipendtime.substring(0, 10)).isAfter(from)) {
			from = LocalDate.parse(u.vipendtime.substring(0, 10));
		}
		u.money -= months * VIP_MONTH * 100;
		RecordsApi.brokerage(s, u.uid, -months * VIP_MONTH * 100, "会员续费", "佣金续费会员" + months + "个月");
		u.role = "vip";
		u.vipendtime = from.plusMonths(months).toString();
		return Json.flag(true, "续费成功");
	}

	/** The kind of a payment from its title / type label or UnionPay type code (else the label). */
	private static String kind(String label) {
		switch (label) {
		case "商品付款":
		case "2":
			return "product";
		case "拍点充值":
		case "0":
			return "integral";
		case "会员续费":
		case "1":
			return "vip";
		case "保证金充值":
		case "3":
			return "bail";
		default:
			return label;
		}
	}

	/** An order paid outside the app; answers its id, or null when the amount or item is wrong. */
	private Rec newOrder(Map<String, String> p, String channel, String kind, String issueId) {
		User u = s.user(p.get("uid"));
		long money = Store.fen(p.getOrDefault("money", ""));
		if (u == null || money <= 0) {
			return null;
		}
		if (kind.equals("product")) {
			Rec r = MoneyUserProductsApi.order(s, u.uid, issueId);
			if (r == null || r.get("paid").equals("1") || Store.fen(r.get("buy_price")) != money) {
				return null;
			}
		}
		return s.add("payorder", new Rec().set("orderId", "P" + s.newId()).set("uid", u.uid).set("kind", kind)
				.set("money", Store.yuan(money)).set("issue_id", issueId == null ? "" : issueId).set("channel", channel)
				.set("paid", "0").set("time", Store.time(s.now())));
	}

	/** PC pay: the order number the user types on the pay page of a computer. */
	private String pcOrder(Map<String, String> p) {
		Rec o = newOrder(p, "pc", kind(p.getOrDefault("title", "")), p.get("issueId"));
		return o == null ? Json.flag(false, "订单生成失败,请重试") : Json.flag(true, o.get("orderId"));
	}

	private static String isPaid(Rec o) {
		if (o == null) {
			return Json.flag(false, "订单不存在");
		}
		return o.get("paid").equals("1") ? Json.flag(true, "支付成功") : Json.flag(false, "订单未支付");
	}

	/** AlipayQuick?act=order: the signed order string the Alipay SDK takes (quoted with '). */
	public String alipay(String act, Map<String, String> p) {
		if (!act.equals("order")) {
			return null;
		}
		String issueId = p.get("issueId");
		Rec o = newOrder(p, "alipay", issueId != null ? "product" : kind(p.getOrDefault("paytype", "")), issueId);
		if (o == null) {
			return Json.flag(false, "订单生成失败,请重试");
		}
		String info = "partner='2088000000000000'&seller_id='pay@shop.example'&out_trade_no='" + o.get("orderId")
				+ "'&subject='" + o.get("kind") + "'&body='" + o.get("kind") + "'&total_fee='" + o.get("money")
				+ "'&notify_url='" + s.baseUrl + "alipay/quick/notify_url.jsp'&service='mobile.securitypay.pay'"
				+ "&_input_charset='utf-8'&payment_type='1'&it_b_pay='1m'&sign='c3R1Yi1zaWdu'&sign_type='RSA'";
		return Json.flag(true, info);
	}

	/** UnionPay?act=order: the UPOMP order XML, with its angle brackets escaped as the app expects. */
	public String unionPay(String act, Map<String, String> p) {
		if (!act.equals("order")) {
			return null;
		}
		Rec o = newOrder(p, "unionpay", kind(p.getOrDefault("type", "")), p.get("issue_id"));
		if (o == null) {
			return "";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantName>shop.example</merchantName><merchantId>898000000000001</merchantId>"
				+ "<merchantOrderId>" + o.get("orderId") + "</merchantOrderId><merchantOrderTime>"
				+ o.get("time").replaceAll("[^0-9]", "") + "</merchantOrderTime><merchantOrderAmt>"
				+ Store.fen(o.get("money")) + "</merchantOrderAmt><sign>c3R1Yi1zaWdu</sign></upomp>";
		return xml.replace("<", "&lt;").replace(">", "&gt;");
	}
}
