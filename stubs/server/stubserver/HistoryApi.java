// Stand-in for the app's backend, for tests and local runs: History, the ended auctions.
// list (newest end first, pn/limit; parseJsonforHistoryShop) and detail&issueId= (parseJsonforDetailHistoryShop;
// state "1" = 流拍, no bid).
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Product;

public class HistoryApi implements Api {

	private final Store s;

	public HistoryApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "list": {
			List<Auction> over = new ArrayList<Auction>();
			for (Auction a : s.auctions.values()) {
				if (s.finished(a)) {
					over.add(a);
				}
			}
			over.sort((x, y) -> Long.compare(y.end, x.end));
			Json.Arr rows = Json.arr();
			for (Auction a : Paging.page(over, p)) {
				Product pr = s.product(a);
				rows.add(Json.obj().put("issue_id", a.id).put("product_name", pr.name).put("issue_type", a.type)
						.put("buy_price", Store.yuan(a.price)).put("over_datetime", Store.time(a.end))
						.put("hots", String.valueOf(s.likes(pr.id))).put("market_price", Store.yuan(pr.market))
						.put("gainer", s.gainerName(a)).put("state", a.bids.isEmpty() ? "1" : "0").put("image", pr.firstImage()));
			}
			return Json.result(rows);
		}
		case "detail": {
			Auction a = s.auction(p.get("issueId"));
			return a == null ? Json.result(Json.arr()) : Json.result(Views.fullItem(s, a, p.getOrDefault("uid", "")));
		}
		default:
			return null;
		}
	}
}
