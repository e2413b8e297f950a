// Stand-in for the app's backend, for tests and local runs: ShowPhotos, the show-photos (晒图) of
// won items, with the acts of other servlets that belong to them: UserProducts?act=sharemsg (share
// a won item) and UserInfo?act=photo (the avatar upload). Uploads are multipart (StubServer gives a
// file part's name the file name and name + ".size" the byte count).
// A show-photo is a row of table "showphoto": uid, issue_id, remark, images (";" list of URLs),
// show_money (its reward in 拍点) and state: 0 = under review (the user may still edit it), 1 =
// approved (the reward waits to be claimed), 2 = reward claimed. The review is the staff's work: a
// test approves a photo by setting state 1 (and the won item's show_status 18) itself. The won
// item's row of table "order" (uid, issue_id, show_status) follows: 16 晒图审核 after the upload,
// 17 交易完成&分享晒图 once the reward is claimed.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Store.Auction;
import stubserver.Store.Rec;
import stubserver.Store.User;

public class ShowPhotosApi implements Api {

	/** Pictures a show-photo has. */
	static final int PICTURES = 5;
	/** 拍点 an approved show-photo earns. */
	static final long SHOW_MONEY = 500;

	private final Store s;

	public ShowPhotosApi(Store s) {
		this.s = s;
	}

	@Override
	public String handle(String act, Map<String, String> p) {
		switch (act) {
		case "add":
			return add(p);
		case "info":
			return info(p);
		case "delete":
			return delete(p);
		case "modify":
			return modify(p);
		case "share":
			return share(p);
		case "sharemsg":
			return Json.share("我在我趣购物晒出了拍到的" + productName(arg(p, "issue_id")) + ",快来看看吧!",
					s.baseUrl + "wap/show.jsp?issue_id=" + arg(p, "issue_id") + "&uid=" + arg(p, "uid"));
		case "prerecive":
			return prerecive(p);
		case "recive":
			return recive(p);
		default:
			return null;
		}
	}

	private static String arg(Map<String, String> p, String k) {
		return p.getOrDefault(k, "").trim();
	}

	/** The show-photo of uid for an issue, or null. */
	public Rec photo(String uid, String issueId) {
		return s.first("showphoto", "uid", uid, "issue_id", issueId);
	}

	public static List<String> images(Rec photo) {
		List<String> list = new ArrayList<String>();
		for (String url : photo.get("images").split(";")) {
			if (!url.isEmpty()) {
				list.add(url);
			}
		}
		return list;
	}

	/** Did uid win this issue (its won-items row, or the ended auction it leads)? */
	private boolean won(String uid, String issueId) {
		if (s.first("order", "uid", uid, "issue_id", issueId) != null) {
			return true;
		}
		Auction a = s.auction(issueId);
		return a != null && s.finished(a) && uid.equals(a.leader);
	}

	private void itemStatus(String uid, String issueId, String showStatus) {
		Rec order = s.first("order", "uid", uid, "issue_id", issueId);
		if (order != null) {
			order.set("show_status", showStatus);
		}
	}

	private String productName(String issueId) {
		Auction a = s.auction(issueId);
		return a == null ? "宝贝" : s.product(a).name;
	}

	/** The sizes of the uploaded files (parts named file or file1); empty files do not count. */
	private static int files(Map<String, String> p) {
		int n = 0;
		for (String name : new String[] { "file", "file1" }) {
			for (String size : arg(p, name + ".size").split(",")) {
				if (!size.isEmpty() && !size.equals("0")) {
					n++;
				}
			}
		}
		return n;
	}

	/** A new show-photo needs all five pictures; an edited one (under review) gets pictures added up to five. */
	private String add(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		String issue = arg(p, "issue_id");
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (!won(u.uid, issue)) {
			return Json.flag(false, "您没有拍到该商品");
		}
		int n = files(p);
		Rec photo = photo(u.uid, issue);
		if (photo != null && !photo.get("state").equals("0")) {
			return Json.flag(false, "晒图已审核,不能修改");
		}
		if (n == 0) {
			return Json.flag(false, "请选择要上传的图片");
		}
		if (photo == null && n != PICTURES) {
			return Json.flag(false, "晒图必须晒满" + PICTURES + "张");
		}
		if (photo != null && images(photo).size() + n > PICTURES) {
			return Json.flag(false, "晒图最多" + PICTURES + "张");
		}
		if (photo == null) {
			photo = s.add("showphoto", new Rec().set("uid", u.uid).set("issue_id", issue).set("remark", arg(p, "remark"))
					.set("images", "").set("state", "0").set("show_money", SHOW_MONEY).set("time", Store.time(s.now())));
			itemStatus(u.uid, issue, "16");
		}
		List<String> images = images(photo);
		for (int i = 0; i < n; i++) {
			images.add(s.baseUrl + "upload/show/" + issue + "_" + s.newId() + ".jpg");
		}
		photo.set("images", String.join(";", images));
		return Json.flag(true, "上传成功");
	}

	/** The photo while it is under review; none ({"result":[]}) once it is reviewed. */
	private String info(Map<String, String> p) {
		Rec photo = photo(arg(p, "uid"), arg(p, "issue_id"));
		if (photo == null || !photo.get("state").equals("0")) {
			return Json.result(Json.arr());
		}
		return Json.result(Json.obj().put("issue_id", photo.get("issue_id")).put("show_remark", photo.get("remark"))
				.put("show_image", photo.get("images")));
	}

	private String delete(Map<String, String> p) {
		Rec photo = photo(arg(p, "uid"), arg(p, "issue_id"));
		if (photo == null || !photo.get("state").equals("0")) {
			return Json.flag(false, "晒图已审核,不能修改");
		}
		List<String> images = images(photo);
		if (!images.remove(arg(p, "keys"))) {
			return Json.flag(false, "该图片不存在");
		}
		photo.set("images", String.join(";", images));
		return Json.flag(true, "删除成功");
	}

	private String modify(Map<String, String> p) {
		Rec photo = photo(arg(p, "uid"), arg(p, "issue_id"));
		String remark = arg(p, "remark");
		if (photo == null || !photo.get("state").equals("0")) {
			return Json.flag(false, "晒图已审核,不能修改");
		}
		if (remark.isEmpty()) {
			return Json.flag(false, "晒图感言不能为空");
		}
		if (images(photo).size() != PICTURES) {
			return Json.flag(false, "晒图必须晒满" + PICTURES + "张");
		}
		photo.set("remark", remark);
		return Json.flag(true, "修改成功");
	}

	/** The picture to share: the show-photo's first one, else the won product's. */
	private String share(Map<String, String> p) {
		String issue = arg(p, "issue_id");
		Rec photo = photo(arg(p, "uid"), issue);
		if (photo != null && !images(photo).isEmpty()) {
			return Json.flag(true, images(photo).get(0));
		}
		Auction a = s.auction(issue);
		return a == null ? Json.flag(false, "没有数据") : Json.flag(true, s.product(a).firstImage());
	}

	/** The reward of an approved photo ({"result":[]} before the review). */
	private String prerecive(Map<String, String> p) {
		Rec photo = photo(arg(p, "uid"), arg(p, "issue_id"));
		if (photo == null || photo.get("state").equals("0")) {
			return Json.result(Json.arr());
		}
		return Json.result(Json.obj().put("show_money", photo.get("show_money")));
	}

	/** Claims the reward once: the 拍点 go to the user, and the answer is the text to share. */
	private String recive(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		Rec photo = u == null ? null : photo(u.uid, arg(p, "issue_id"));
		if (photo == null || photo.get("state").equals("0")) {
			return Json.flag(false, "晒图还未通过审核");
		}
		if (photo.get("state").equals("2")) {
			return Json.flag(false, "您已经领取过该奖励了");
		}
		u.integral += photo.num("show_money");
		photo.set("state", "2");
		itemStatus(u.uid, photo.get("issue_id"), "17");
		return Json.share("我在我趣购物晒图获得了" + photo.get("show_money") + "拍点奖励,快来一起玩吧!",
				s.baseUrl + "wap/show.jsp?issue_id=" + photo.get("issue_id") + "&uid=" + u.uid);
	}

	/** UserProducts?act=sharemsg&uid=&issue_id=: the text to share a won item. */
	public String productShare(Map<String, String> p) {
		String issue = arg(p, "issue_id");
		Auction a = s.auction(issue);
		if (a == null || !won(arg(p, "uid"), issue)) {
			return Json.flag(false, "没有数据");
		}
		return Json.share("我在我趣购物拍到了" + s.product(a).name + ",成交价只要" + Store.yuan(a.price) + "元!",
				s.baseUrl + "wap/share.jsp?issue_id=" + issue + "&uid=" + arg(p, "uid"));
	}

	/** UserInfo?act=photo&uid= (file part file1): the new avatar; historyimages = it and the one before. */
	public String avatar(Map<String, String> p) {
		User u = s.user(arg(p, "uid"));
		if (u == null) {
			return Json.flag(false, "请先登录");
		}
		if (files(p) == 0) {
			return Json.flag(false, "请选择要上传的图片");
		}
		String image = s.baseUrl + "upload/face/" + u.uid + "_" + s.newId() + ".jpg";
		u.historyimages = image + ";" + u.image;
		u.image = image;
		return Json.flag(true, "头像上传成功");
	}
}
