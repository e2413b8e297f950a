// Stand-in for the app's backend, for tests and local runs: Collect, the products a user likes
// (table "like": collectid, uid, product_id, time). A like counts in the product's hots.
// add / delete (by product_id, or keys = collectids) / check answer FLAG; list the liked products;
// detail (keys = a collectid or an issue id) the product's running auction, else its last one.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Product;
import stubserver.Store.Rec;

public class CollectApi implements Api {

	private final Store s;

	public CollectApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		String productId = p.getOrDefault("product_id", "");
		switch (act) {
		case "add":
			if (s.user(uid) == null) {
				return Json.flag(false, "请先登录");
			}
			if (!s.products.containsKey(productId)) {
				return Json.flag(false, "该商品不存在");
			}
			if (s.liked(uid, productId)) {
				return Json.flag(false, "您已经喜欢过了");
			}
			s.add("like", new Rec().set("collectid", s.newId()).set("uid", uid).set("product_id", productId)
					.set("time", Store.time(s.now())));
			return Json.flag(true, "喜欢成功");
		case "delete": {
			List<String> keys = Arrays.asList(p.getOrDefault("keys", "").split(","));
			int n = 0;
			for (Rec r : s.find("like", "uid", uid)) {
				if (r.get("product_id").equals(productId) || keys.contains(r.get("collectid"))) {
					s.table("like").remove(r);
					n++;
				}
			}
			return n > 0 ? Json.flag(true, "取消成功") : Json.flag(false, "您还没有喜欢过");
		}
		case "check": {
			boolean liked = s.liked(uid, productId);
			return Json.flag(liked, liked ? "已喜欢" : "未喜欢");
		}
		case "list": {
			List<Rec> likes = new ArrayList<Rec>(s.find("like", "uid", uid));
			Collections.reverse(likes);
			Json.Arr rows = Json.arr();
			for (Rec r : Paging.page(likes, p)) {
				Product pr = s.products.get(r.get("product_id"));
				if (pr != null) {
					rows.add(Json.obj().put("market_price", Store.yuan(pr.market)).put("product_id", pr.id)
							.put("collectid", r.get("collectid")).put("remark", pr.remark).put("product_name", pr.name)
							.put("image", pr.firstImage()));
				}
			}
			return Json.result(rows);
		}
		case "detail": {
			String key = p.getOrDefault("keys", "").replace(",", "").trim();
			Rec like = s.first("like", "collectid", key);
			Auction a = like != null ? Views.auctionOf(s, like.get("product_id")) : s.auction(key);
			return a == null ? Json.result(Json.arr()) : Json.result(Views.fullItem(s, a, uid));
		}
		default:
			return null;
		}
	}
}
