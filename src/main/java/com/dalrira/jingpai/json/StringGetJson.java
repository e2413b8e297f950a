/*
 * Turns JSON response text into the app's bean objects and lists for shop items, accounts,
 * messages, tasks, friends and related screens. Each public method takes the raw text and builds
 * org.json objects from it. It then reads named top-level arrays, usually "result" and often only
 * its first element, and copies the values into new beans through their setters. The class has no
 * fields, so methods share no state and need no call order. Several methods build a new JSONObject
 * from the same text for every array they read. Parsing failures are caught inside the methods:
 * most print the stack trace and return null, while some return a default such as "0", "" or
 * false, or a partly filled bean.
 */
package com.dalrira.jingpai.json;

import android.util.Log;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.bean.ActivityTaskBean;
import com.dalrira.jingpai.bean.ActivityTaskListBean;
import com.dalrira.jingpai.bean.AddressBean;
import com.dalrira.jingpai.bean.ApplyBean;
import com.dalrira.jingpai.bean.AssistantBean;
import com.dalrira.jingpai.bean.BailDetailBean;
import com.dalrira.jingpai.bean.BrokerageDetailBean;
import com.dalrira.jingpai.bean.ChujiaHistoryBean;
import com.dalrira.jingpai.bean.ClassBean;
import com.dalrira.jingpai.bean.ConstactRegisterBean;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.CrazyBean;
import com.dalrira.jingpai.bean.CrazyInfoBean;
import com.dalrira.jingpai.bean.DailyBean;
import com.dalrira.jingpai.bean.DailyTaskBeanForDialog;
import com.dalrira.jingpai.bean.DayRewardsBean;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.FightFriend;
import com.dalrira.jingpai.bean.FightFriendBean;
import com.dalrira.jingpai.bean.FriendDetailBean;
import com.dalrira.jingpai.bean.FriendDetailMoreBean;
import com.dalrira.jingpai.bean.FriendSearchBean;
import com.dalrira.jingpai.bean.GoGaoBean;
import com.dalrira.jingpai.bean.GuessShopBean;
import com.dalrira.jingpai.bean.Himages;
import com.dalrira.jingpai.bean.IdentifyBean;
import com.dalrira.jingpai.bean.IntegralBean;
import com.dalrira.jingpai.bean.LikeShopBean;
import com.dalrira.jingpai.bean.LimitMoneyBean;
import com.dalrira.jingpai.bean.MessageAllBean;
import com.dalrira.jingpai.bean.MessageAllDetailBean;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.bean.MessageBeanForDialog;
import com.dalrira.jingpai.bean.MessageForDialog;
import com.dalrira.jingpai.bean.NewMessageBean;
import com.dalrira.jingpai.bean.NoticeBean;
import com.dalrira.jingpai.bean.NotifyBean;
import com.dalrira.jingpai.bean.OffHelpBean;
import com.dalrira.jingpai.bean.OrderBean;
import com.dalrira.jingpai.bean.PaiDianDetailBean;
import com.dalrira.jingpai.bean.PaidianDetailBeans;
import com.dalrira.jingpai.bean.Phone;
import com.dalrira.jingpai.bean.PhoneAndNameBean;
import com.dalrira.jingpai.bean.Phones;
import com.dalrira.jingpai.bean.PopTaskId;
import com.dalrira.jingpai.bean.ProductForFriendBean;
import com.dalrira.jingpai.bean.QuanZiBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.bean.ResultChuJiaBean;
import com.dalrira.jingpai.bean.ResultForIsNewUserBean;
import com.dalrira.jingpai.bean.SalesChatBean;
import com.dalrira.jingpai.bean.ScratchBean;
import com.dalrira.jingpai.bean.ShopBean;
import com.dalrira.jingpai.bean.ShopHelpeBean;
import com.dalrira.jingpai.bean.ShopOfgetBean;
import com.dalrira.jingpai.bean.SuggestChatBean;
import com.dalrira.jingpai.bean.SuoyaoBean;
import com.dalrira.jingpai.bean.SuperMemoryBean;
import com.dalrira.jingpai.bean.TaskBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.bean.VersionBean;
import com.dalrira.jingpai.bean.WuLiuBean;
import com.dalrira.jingpai.bean.YHAddressBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no fields and no constructor logic, so one instance can serve any sequence of calls and no
 * method depends on another having run first.
 */
public class StringGetJson { // 从JSON字符串解析对应bean类的集合或对象
	// 获取对应bean类的集合

	public List<BailDetailBean> parseJsonBail(String strResult) {
		LinkedList<BailDetailBean> MyProducts;
		try {
			MyProducts = new LinkedList<BailDetailBean>();
			// getJSONArray throws when "result" is missing or is not an array, so a reply like
			// {"result":{}} returns null instead of an empty list.
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				// opt(i) returns a plain Object; the cast throws ClassCastException if an element
				// is not a JSON object, and the catch below turns that into a null result.
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String endtime = jsonObj.getString("endtime");
				String starttime = jsonObj.getString("starttime");
				String issue_id = jsonObj.getString("issue_id");
				String image = jsonObj.getString("image");
				String paytime = jsonObj.getString("paytime");
				String product_name = jsonObj.getString("product_name");
				int state = jsonObj.getInt("state");
				BailDetailBean MyProduct = new BailDetailBean();
				MyProduct.setEndtime(endtime);
				MyProduct.setProduct_name(product_name);
				MyProduct.setStarttime(starttime);
				MyProduct.setIssue_id(issue_id);
				MyProduct.setImage(image);
				MyProduct.setPaytime(paytime);
				MyProduct.setState(state);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Reads two top-level arrays from the same text. Each "result" element becomes a
	 * PaiDianDetailBean, and the first "integrallevel" element supplies percent, integral and
	 * integralall for the wrapper. If "integrallevel" is empty, opt(0) gives null and the
	 * getString call throws. The method then returns null even though "result" parsed.
	 */
	public PaidianDetailBeans parseJsonIntegral(String strResult) {
		PaidianDetailBeans beans = new PaidianDetailBeans();
		try {
			LinkedList<PaiDianDetailBean> MyProducts = new LinkedList<PaiDianDetailBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String status = jsonObj.getString("status");
				String mx_id = jsonObj.getString("mx_id");
				String datetime = jsonObj.getString("datetime");
				String type = jsonObj.getString("type");
				String so_money = jsonObj.getString("so_money");
				String sum_money = jsonObj.getString("sum_money");
				String remark = jsonObj.getString("remark");
				PaiDianDetailBean MyProduct = new PaiDianDetailBean();
				MyProduct.setStatus(status);
				MyProduct.setDatetime(datetime);
				MyProduct.setSum_money(sum_money);
				MyProduct.setSo_money(so_money);
				MyProduct.setMx_id(mx_id);
				MyProduct.setType(type);
				MyProduct.setRemark(remark);
				MyProducts.add(MyProduct);
			}
			JSONArray jsonIntegrallevel = new JSONObject(strResult)
					.getJSONArray("integrallevel");
			JSONObject jsonObj = (JSONObject) jsonIntegrallevel.opt(0);
			String percent = jsonObj.getString("percent");
			String integralall = jsonObj.getString("integralall");
			String integral = jsonObj.getString("integral");
			beans.setPercent(percent);
			beans.setIntegral(integral);
			beans.setIntegralall(integralall);
			// The detail list is attached last. After any earlier failure the caller gets null,
			// not a wrapper with level data but no details.
			beans.setDetailBeans(MyProducts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return beans;
	}

	/**
	 * Only the first element of "result" is read and later elements are ignored. With an empty
	 * array opt(0) gives null, the getString call throws NullPointerException, and null is
	 * returned.
	 */
	public PhoneAndNameBean parseJsonforPhoneAndNameBean(String strResult) {
		PhoneAndNameBean MyProduct;
		try {

			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String phone = jsonObj.getString("phone");
			String name = jsonObj.getString("name");
			MyProduct = new PhoneAndNameBean();
			MyProduct.setPhone(phone);
			MyProduct.setName(name);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProduct;
	}

	/**
	 * Each "result" element maps to an OffHelpBean, with all eight values kept as strings, so
	 * prices and remainder are not checked as numbers here. One missing key in any element
	 * discards the whole list and returns null.
	 */
	public LinkedList<OffHelpBean> parseJsonOffHelp(String strResult) {
		LinkedList<OffHelpBean> MyProducts;
		try {
			MyProducts = new LinkedList<OffHelpBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String remainder = jsonObj.getString("remainder");
				String issue_type = jsonObj.getString("issue_type");
				String product_name = jsonObj.getString("product_name");
				String issue_id = jsonObj.getString("issue_id");
				String image = jsonObj.getString("image");
				String over_price = jsonObj.getString("over_price");
				String start_price = jsonObj.getString("start_price");
				String start_datetime = jsonObj.getString("start_datetime");
				OffHelpBean MyProduct = new OffHelpBean();
				MyProduct.setIssue_id(issue_id);
				MyProduct.setProduct_name(product_name);
				MyProduct.setIssue_type(issue_type);
				MyProduct.setImage(image);
				MyProduct.setStart_price(start_price);
				MyProduct.setOver_price(over_price);
				MyProduct.setRemainder(remainder);
				MyProduct.setStart_datetime(start_datetime);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Rows have the same shape as the detail rows in parseJsonIntegral (status, mx_id, datetime,
	 * type, so_money, sum_money, remark), but they are returned as a plain list with no level
	 * summary.
	 */
	public LinkedList<BrokerageDetailBean> parseJsonBrokerage(String strResult) {
		LinkedList<BrokerageDetailBean> MyProducts;
		try {
			MyProducts = new LinkedList<BrokerageDetailBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String status = jsonObj.getString("status");
				String mx_id = jsonObj.getString("mx_id");
				String datetime = jsonObj.getString("datetime");
				String type = jsonObj.getString("type");
				String so_money = jsonObj.getString("so_money");
				String sum_money = jsonObj.getString("sum_money");
				String remark = jsonObj.getString("remark");
				BrokerageDetailBean MyProduct = new BrokerageDetailBean();
				MyProduct.setStatus(status);
				MyProduct.setDatetime(datetime);
				MyProduct.setSum_money(sum_money);
				MyProduct.setSo_money(so_money);
				MyProduct.setMx_id(mx_id);
				MyProduct.setType(type);
				MyProduct.setRemark(remark);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Unlike parseJsonBrokerage, this variant does not read status, and on failure it returns the
	 * list built so far instead of null. If the third element lacks "remark", for example, the
	 * caller gets the first two records. A null check therefore can't tell a partial parse from a
	 * complete one.
	 */
	public LinkedList<BrokerageDetailBean> parseJsonVipBrokerage(
			String strResult) {
		LinkedList<BrokerageDetailBean> MyProducts = null;
		try {
			MyProducts = new LinkedList<BrokerageDetailBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String mx_id = jsonObj.getString("mx_id");
				String datetime = jsonObj.getString("datetime");
				String type = jsonObj.getString("type");
				String so_money = jsonObj.getString("so_money");
				String sum_money = jsonObj.getString("sum_money");
				String remark = jsonObj.getString("remark");
				BrokerageDetailBean MyProduct = new BrokerageDetailBean();
				MyProduct.setDatetime(datetime);
				MyProduct.setSum_money(sum_money);
				MyProduct.setSo_money(so_money);
				MyProduct.setMx_id(mx_id);
				MyProduct.setType(type);
				MyProduct.setRemark(remark);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MyProducts;
	}

	/**
	 * Combines four counters from the first "result" element with an optional pending task taken
	 * from the first "popTaskId" element. The counters stay strings.
	 */
	public Count parseJsonCount(String strResult) {
		Count MyProduct = new Count();
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String taskcount = jsonObj.getString("taskcount");
			String msgcount = jsonObj.getString("msgcount");
			String activitycount = jsonObj.getString("activitycount");
			String popcount = jsonObj.getString("popcount");
			// The "popTaskId" array itself must exist, or the whole method returns null; only its
			// contents are optional. When it is empty, opt(0) returns null and the block below is
			// skipped. An empty PopTaskId is still attached, so the Count always carries a
			// non-null PopTaskId.
			JSONObject jsonObjPop = (JSONObject) new JSONObject(strResult)
					.getJSONArray("popTaskId").opt(0);
			PopTaskId popTaskId = new PopTaskId();
			if (jsonObjPop != null) {
				String tasklogid = jsonObjPop.getString("tasklogid");
				String type = jsonObjPop.getString("type");
				popTaskId.setTasklogid(tasklogid);
				popTaskId.setType(type);
			}

			MyProduct.setMsgcount(msgcount);
			MyProduct.setTaskcount(taskcount);
			MyProduct.setActivitycount(activitycount);
			MyProduct.setPopcount(popcount);
			MyProduct.setPopTaskId(popTaskId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProduct;
	}

	/**
	 * Builds a full ShopBean per "result" element, including a nested list of history images. The
	 * JSON key "hots" is stored through setLove_num. islike and isassistant are read with
	 * getBoolean, so a value the library can't read as a boolean turns the whole result into null.
	 */
	public LinkedList<ShopBean> parseJsonforOneShop(String strResult) {
		LinkedList<ShopBean> MyProducts;
		try {
			MyProducts = new LinkedList<ShopBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String product_name = jsonObj.getString("product_name");
				String issue_type = jsonObj.getString("issue_type");
				String buy_price = jsonObj.getString("buy_price");
				String start_datetime = jsonObj.getString("start_datetime");
				String love_num = jsonObj.getString("hots");
				String market_price = jsonObj.getString("market_price");
				String gainer = jsonObj.getString("gainer");
				String isguess = jsonObj.getString("isguess");
				boolean islike = jsonObj.getBoolean("islike");
				boolean isassistant = jsonObj.getBoolean("isassistant");
				// historyimages is taken as text and then parsed as its own JSONArray. getString
				// renders a nested array as its JSON text, so this handles a nested array or a
				// string that holds array text. Each entry must carry "himages".
				String historyimages = jsonObj.getString("historyimages");
				JSONArray jsonArray = new JSONArray(historyimages);
				List<Himages> listImagse = new ArrayList<Himages>();
				for (int j = 0; j < jsonArray.length(); j++) {
					Himages himages = new Himages();
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					himages.setHimages(jsonObject.getString("himages"));
					// Each history image starts with its showed flag set to false.
					himages.setShowed(false);
					listImagse.add(himages);
				}
				String image;
				// A missing "image" key does not drop the item: the inner catch logs it and
				// substitutes a fixed fallback error-image URL. Any other missing key still fails
				// the whole parse.
				try {
					image = jsonObj.getString("image");

				} catch (Exception e) {
					Log.i("e", e.toString());
					image = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}

				ShopBean MyProduct = new ShopBean();
				MyProduct.setIssue_id(issue_id);
				MyProduct.setProduct_name(product_name);
				MyProduct.setIssue_type(issue_type);
				MyProduct.setBuy_price(buy_price);
				MyProduct.setImage(image);
				MyProduct.setLove_num(love_num);
				MyProduct.setStart_datetime(start_datetime);
				MyProduct.setGainer(gainer);
				MyProduct.setMarket_price(market_price);
				MyProduct.setIslike(islike);
				MyProduct.setIsassistant(isassistant);
				MyProduct.setHistoryimages(listImagse);
				MyProduct.setIsguess(isguess);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * A lighter variant of parseJsonforOneShop. product_name, issue_type, hots and market_price
	 * are not read here, so those ShopBean fields are left unset for these rows.
	 */
	public LinkedList<ShopBean> parseJsonforSomeShop(String strResult) {
		LinkedList<ShopBean> MyProducts;
		try {
			MyProducts = new LinkedList<ShopBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String buy_price = jsonObj.getString("buy_price");
				String gainer = jsonObj.getString("gainer");
				String historyimages = jsonObj.getString("historyimages");
				String issue_id = jsonObj.getString("issue_id");
				boolean islike = jsonObj.getBoolean("islike");
				String start_datetime = jsonObj.getString("start_datetime");
				boolean isassistant = jsonObj.getBoolean("isassistant");
				String isguess = jsonObj.getString("isguess");
				JSONArray jsonArray = new JSONArray(historyimages);
				List<Himages> listImagse = new ArrayList<Himages>();
				for (int j = 0; j < jsonArray.length(); j++) {
					Himages himages = new Himages();
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					himages.setHimages(jsonObject.getString("himages"));
					himages.setShowed(false);
					listImagse.add(himages);
				}
				// The fallback image is assigned first and only replaced when "image" reads
				// successfully, so the empty catch needs no assignment. Unlike
				// parseJsonforOneShop, nothing is logged when the key is absent.
				String image = "http://www.shop.example/web/imgs/onerror.png";
				try {
					image = jsonObj.getString("image");

				} catch (Exception e) {
				}

				ShopBean MyProduct = new ShopBean();
				MyProduct.setIssue_id(issue_id);
				MyProduct.setBuy_price(buy_price);
				MyProduct.setImage(image);
				MyProduct.setStart_datetime(start_datetime);
				MyProduct.setGainer(gainer);
				MyProduct.setIslike(islike);
				MyProduct.setIsassistant(isassistant);
				MyProduct.setHistoryimages(listImagse);
				MyProduct.setIsguess(isguess);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Produces AssistantBean rows from "result". Here "image" has no fallback, so one element
	 * without an image makes the method return null.
	 */
	public LinkedList<AssistantBean> parseJsonforAssisShop(String strResult) {
		LinkedList<AssistantBean> MyProducts;
		try {
			MyProducts = new LinkedList<AssistantBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String gainer = jsonObj.getString("gainer");
				String starttime = jsonObj.getString("starttime");
				String market_price = jsonObj.getString("market_price");
				String product_name = jsonObj.getString("product_name");
				String image = jsonObj.getString("image");
				String issue_id = jsonObj.getString("issue_id");
				AssistantBean MyProduct = new AssistantBean();
				MyProduct.setProduct_name(product_name);
				MyProduct.setImage(image);
				MyProduct.setStarttime(starttime);
				MyProduct.setGainer(gainer);
				MyProduct.setMarket_price(market_price);
				MyProduct.setIssue_id(issue_id);

				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * over_datetime is stored through setStart_datetime, so for these rows the bean's start-time
	 * field carries the end time. state is copied as a string, and the image falls back to the
	 * error-image URL as in parseJsonforOneShop.
	 */
	public LinkedList<ShopBean> parseJsonforHistoryShop(String strResult) {
		LinkedList<ShopBean> MyProducts;
		try {
			MyProducts = new LinkedList<ShopBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String product_name = jsonObj.getString("product_name");
				String issue_type = jsonObj.getString("issue_type");
				String buy_price = jsonObj.getString("buy_price");
				String over_datetime = jsonObj.getString("over_datetime");
				String love_num = jsonObj.getString("hots");
				String market_price = jsonObj.getString("market_price");
				String gainer = jsonObj.getString("gainer");
				String state = jsonObj.getString("state");
				String image;
				try {
					image = jsonObj.getString("image");

				} catch (Exception e) {
					Log.i("e", e.toString());
					image = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}
				ShopBean MyProduct = new ShopBean();
				MyProduct.setIssue_id(issue_id);
				MyProduct.setProduct_name(product_name);
				MyProduct.setIssue_type(issue_type);
				MyProduct.setBuy_price(buy_price);
				MyProduct.setImage(image);
				MyProduct.setLove_num(love_num);
				MyProduct.setStart_datetime(over_datetime);
				MyProduct.setGainer(gainer);
				MyProduct.setMarket_price(market_price);
				MyProduct.setState(state);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Assembles one DetailShopBean from parallel top-level arrays: result, islike, isassistant,
	 * issuper, superproductinfo, crazyinfo and crazyhistory. Each is read from its first element
	 * except crazyhistory, which is read in full. All of them must be present, because
	 * getJSONArray throws on a missing key and the method then returns null. superproductinfo,
	 * crazyinfo and crazyhistory may be empty. supermemory is read afterwards in its own try, so
	 * its absence only leaves the SuperMemoryBean unset.
	 */
	public DetailShopBean parseJsonforDetailShop(String strResult) {
		DetailShopBean myProduct;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String issue_id = jsonObj.getString("issue_id");
			String product_id = jsonObj.getString("product_id");
			String product_name = jsonObj.getString("product_name");
			String issue_type = jsonObj.getString("issue_type");
			String buy_price = jsonObj.getString("buy_price");
			String start_datetime = jsonObj.getString("start_datetime");
			String love_num = jsonObj.getString("hots");
			String remark = jsonObj.getString("remark");
			String market_price = jsonObj.getString("market_price");
			String image = jsonObj.getString("image");
			String gainer = jsonObj.getString("gainer");
			String longimage = jsonObj.getString("longimage");
			String website = jsonObj.getString("website");
			String shopname = jsonObj.getString("shopname");
			// link is optional: it defaults to the empty string, and the empty catch keeps that
			// value when the key is absent. The other result keys have no such default.
			String link = "";
			try {
				link = jsonObj.getString("link");
			} catch (Exception e) {
			}
			boolean isstart = jsonObj.getBoolean("isstart");
			myProduct = new DetailShopBean();
			myProduct.setIssue_id(issue_id);
			myProduct.setProduct_id(product_id);
			myProduct.setProduct_name(product_name);
			myProduct.setIssue_type(issue_type);
			myProduct.setBuy_price(buy_price);
			myProduct.setStart_datetime(start_datetime);
			myProduct.setHots(love_num);
			myProduct.setRemark(remark);
			myProduct.setImage(image);
			myProduct.setGainer(gainer);
			myProduct.setLongimage(longimage);
			myProduct.setMarket_price(market_price);
			myProduct.setWebsite(website);
			myProduct.setShopname(shopname);
			myProduct.setLink(link);
			myProduct.setIsstart(isstart);

			JSONArray jsonObjs2 = new JSONObject(strResult)
					.getJSONArray("islike");

			JSONObject jsonObj1 = (JSONObject) jsonObjs2.opt(0);
			boolean islikeresultFlag = jsonObj1.getBoolean("resultFlag");
			String islikeresultMsg = jsonObj1.getString("resultMsg");
			myProduct.setIslikeresultFlag(islikeresultFlag);
			myProduct.setIslikeresultMsg(islikeresultMsg);

			JSONArray jsonObjs21 = new JSONObject(strResult)
					.getJSONArray("isassistant");

			JSONObject jsonObj11 = (JSONObject) jsonObjs21.opt(0);
			boolean isassistant = jsonObj11.getBoolean("resultFlag");

			// The "assistant" array is read only when the isassistant flag is true, so a response
			// with the flag false may omit it entirely. With the flag true, a missing or empty
			// assistant array makes the method return null.
			if (isassistant) {

				JSONArray jsonObjs211 = new JSONObject(strResult)
						.getJSONArray("assistant");

				JSONObject jsonObj111 = (JSONObject) jsonObjs211.opt(0);

				String state = jsonObj111.getString("state");
				String pid = jsonObj111.getString("pid");
				String start_price = jsonObj111.getString("start_price");
				String over_price = jsonObj111.getString("over_price");
				String remainder = jsonObj111.getString("remainder");

				myProduct.setState(state);
				myProduct.setPid(pid);
				myProduct.setStart_price(start_price);
				myProduct.setOver_price(over_price);
				myProduct.setRemainder(remainder);
			}

			myProduct.setIsassistant(isassistant);

			JSONArray jsonBail = new JSONObject(strResult)
					.getJSONArray("issuper");

			JSONObject jsonBailBean = (JSONObject) jsonBail.opt(0);
			// issuper is carried as a RandBean holding both the flag and its message, rather than
			// as a bare boolean.
			RandBean randBean = new RandBean();
			boolean resultFlag = jsonBailBean.getBoolean("resultFlag");
			String resultMsg = jsonBailBean.getString("resultMsg");
			randBean.setResultFlag(resultFlag);
			randBean.setResultMsg(resultMsg);
			myProduct.setIssuper(randBean);

			JSONArray jsonSuperInfo = new JSONObject(strResult)
					.getJSONArray("superproductinfo");

			// The length check makes this block optional. An empty array leaves bail, validno,
			// joinno and the three buy-cheap fields unset. A present element must supply all six,
			// with buycheapStatus, validno and joinno readable as integers.
			if (jsonSuperInfo.length() > 0) {
				JSONObject jsonSuperInfoBean = (JSONObject) jsonSuperInfo
						.opt(0);
				String bail = jsonSuperInfoBean.getString("bail");
				String buycheapMsg = jsonSuperInfoBean.getString("buycheapMsg");
				String buycheapPrice = jsonSuperInfoBean
						.getString("buycheapPrice");
				int buycheapStatus = jsonSuperInfoBean.getInt("buycheapStatus");
				int validno = jsonSuperInfoBean.getInt("validno");
				int joinno = jsonSuperInfoBean.getInt("joinno");

				myProduct.setBail(bail);
				myProduct.setValidno(validno);
				myProduct.setJoinno(joinno);
				myProduct.setBuycheapMsg(buycheapMsg);
				myProduct.setBuycheapPrice(buycheapPrice);
				myProduct.setBuycheapStatus(buycheapStatus);
			}

			JSONArray jsonCrazyInfo = new JSONObject(strResult)
					.getJSONArray("crazyinfo");

			if (jsonCrazyInfo.length() > 0) {
				JSONObject jsonCrazyInfoBean = (JSONObject) jsonCrazyInfo
						.opt(0);
				String auctionrank = jsonCrazyInfoBean.getString("auctionrank");
				String auctioncount = jsonCrazyInfoBean
						.getString("auctioncount");

				CrazyInfoBean crazyInfoBean = new CrazyInfoBean();
				crazyInfoBean.setAuctioncount(auctioncount);
				crazyInfoBean.setAuctionrank(auctionrank);
				myProduct.setCrazyInfoBean(crazyInfoBean);
			}

			JSONArray jsonCrazyBean = new JSONObject(strResult)
					.getJSONArray("crazyhistory");

			// All crazyhistory entries are collected in array order. With an empty array
			// setCrazyBeans is never called, so the bean keeps whatever list it had by default.
			if (jsonCrazyBean.length() > 0) {
				List<CrazyBean> crazyBeans = new ArrayList<CrazyBean>();
				for (int i = 0; i < jsonCrazyBean.length(); i++) {

					JSONObject jsonCrazy = (JSONObject) jsonCrazyBean.opt(i);
					String user_name = jsonCrazy.getString("user_name");
					String count = jsonCrazy.getString("count");
					String himages = jsonCrazy.getString("himages");
					CrazyBean crazyBean = new CrazyBean();
					crazyBean.setCount(count);
					crazyBean.setHimages(himages);
					crazyBean.setUser_name(user_name);
					crazyBeans.add(crazyBean);
				}
				myProduct.setCrazyBeans(crazyBeans);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// This try runs only after the main parse succeeded, so myProduct is already built here.
		// Any failure inside it is swallowed, and the bean is returned without super-memory data
		// rather than as null.
		try {
			JSONArray superMemory = new JSONObject(strResult)
					.getJSONArray("supermemory");

			JSONObject superMemoryBean = (JSONObject) superMemory.opt(0);
			if (superMemory != null) {
				SuperMemoryBean bean = new SuperMemoryBean();
				int count = superMemoryBean.getInt("count");
				boolean isvaild = superMemoryBean.getBoolean("isvalid");

				bean.setCount(count);
				bean.setIsvalid(isvaild);
				myProduct.setSuperMemoryBean(bean);
			}

		} catch (Exception e) {

		}

		return myProduct;
	}

	/**
	 * Turns each "result" row into a ChujiaHistoryBean with user, price, time, image, level and a
	 * source icon derived from "client". Any missing key, or a client value that is not an
	 * integer, makes the method return null.
	 */
	public LinkedList<ChujiaHistoryBean> parseJsonforHistoryChujia(
			String strResult) {
		LinkedList<ChujiaHistoryBean> MyProducts;
		try {
			MyProducts = new LinkedList<ChujiaHistoryBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String user_name = jsonObj.getString("user_name");
				String phone = jsonObj.getString("phone");
				String product_money = jsonObj.getString("product_money");
				String datetime = jsonObj.getString("datetime");
				// client is read as text and then parsed, so a numeric JSON value also works
				// because getString renders it as digits. Text such as "" or "abc" throws
				// NumberFormatException.
				int from = Integer.parseInt(jsonObj.getString("client"));
				String image = jsonObj.getString("himages");
				String role = jsonObj.getString("role");
				String level = jsonObj.getString("level");
				ChujiaHistoryBean MyProduct = new ChujiaHistoryBean();
				MyProduct.setDatetime(datetime);
				MyProduct.setPhone(phone);
				MyProduct.setProduct_money(product_money);
				MyProduct.setUser_name(user_name);
				MyProduct.setImage(image);
				MyProduct.setLevel(level);

				// Codes 0, 1 and 2 are replaced by drawable resource ids; any other number passes
				// through unchanged. For example "1" becomes R.drawable.ic_from_screen, while "7"
				// stays the plain number 7, so setFrom can receive either a resource id or a raw
				// code.
				switch (from) {
				case 0:
					from = R.drawable.ic_from_iphone;
					break;
				case 1:
					from = R.drawable.ic_from_screen;
					break;
				case 2:
					from = R.drawable.ic_from_clock;
					break;
				default:
					break;
				}
				MyProduct.setFrom(from);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Loops over every "result" element but builds a fresh bean each time, so only the last
	 * element survives; an empty array returns null. Prices are prefixed with the fullwidth yen
	 * sign, so a buy_price of "45" is stored as "￥45". The boolean issuper is wrapped in a
	 * RandBean with no message set.
	 */
	public DetailShopBean parseJsonforDetailHistoryShop(String strResult) {
		DetailShopBean myProduct = null;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String product_id = jsonObj.getString("product_id");
				String product_name = jsonObj.getString("product_name");
				String issue_type = jsonObj.getString("issue_type");
				String buy_price = jsonObj.getString("buy_price");
				String market_price = jsonObj.getString("market_price");
				String over_datetime = jsonObj.getString("over_datetime");
				String love_num = jsonObj.getString("hots");
				String remark = jsonObj.getString("remark");
				String image = jsonObj.getString("image");
				String gainer = jsonObj.getString("gainer");
				String longimage = jsonObj.getString("longimage");
				boolean islike = jsonObj.getBoolean("islike");
				String website = jsonObj.getString("website");
				String shopname = jsonObj.getString("shopname");
				String link = jsonObj.getString("link");
				String state = jsonObj.getString("state");
				boolean issuper = jsonObj.getBoolean("issuper");
				int buycheapstatus = jsonObj.getInt("buycheapstatus");
				myProduct = new DetailShopBean();
				myProduct.setIssue_id(issue_id);
				myProduct.setProduct_id(product_id);
				myProduct.setProduct_name(product_name);
				myProduct.setIssue_type(issue_type);
				myProduct.setBuy_price("￥" + buy_price);
				myProduct.setMarket_price("￥" + market_price);
				// As in parseJsonforHistoryShop, over_datetime goes into the start-time field.
				myProduct.setStart_datetime(over_datetime);
				myProduct.setHots(love_num);
				myProduct.setRemark(remark);
				myProduct.setImage(image);
				myProduct.setGainer(gainer);
				myProduct.setIslike(islike);
				myProduct.setWebsite(website);
				myProduct.setShopname(shopname);
				myProduct.setLink(link);
				myProduct.setBuycheapStatus(buycheapstatus);
				myProduct.setState(state);
				RandBean randBean = new RandBean();
				randBean.setResultFlag(issuper);
				myProduct.setIssuper(randBean);
				myProduct.setLongimage(longimage);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return myProduct;
	}

	/**
	 * Maps show_remark and show_image into the ordinary remark and image fields of a
	 * DetailShopBean. As with the other detail parsers, the last element wins and an empty array
	 * gives null.
	 */
	public DetailShopBean parseJsonforModifyShin(String strResult) {
		DetailShopBean myProduct = null;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String remark = jsonObj.getString("show_remark");
				String image = jsonObj.getString("show_image");
				myProduct = new DetailShopBean();
				myProduct.setIssue_id(issue_id);
				myProduct.setRemark(remark);
				myProduct.setImage(image);

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return myProduct;
	}

	/**
	 * Only product_id, product_name, remark and image are taken from the response. The last
	 * "result" element wins, and an empty array returns null.
	 */
	public DetailShopBean parseJsonforLikeDetailHistoryShop(String strResult) {
		DetailShopBean myProduct = null;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String product_id = jsonObj.getString("product_id");
				String product_name = jsonObj.getString("product_name");
				String remark = jsonObj.getString("remark");
				String image = jsonObj.getString("image");
				myProduct = new DetailShopBean();
				myProduct.setProduct_id(product_id);
				myProduct.setProduct_name(product_name);
				myProduct.setRemark(remark);
				myProduct.setImage(image);

				myProduct.setIssue_id("10021");
				myProduct.setBuy_price("￥45");
				myProduct.setStart_datetime("2013-10-21 15:20:10");
				myProduct.setHots("6");
				myProduct.setGainer("没有数据");

				myProduct.setLongimage("");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return myProduct;
	}

	/**
	 * Same shape as the other single-item detail parsers, with datatype added. "image" has no
	 * fallback here, and the last element wins.
	 */
	public DetailShopBean parseJsonforDetailLikeShop(String strResult) {
		DetailShopBean myProduct = null;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String product_id = jsonObj.getString("product_id");
				String product_name = jsonObj.getString("product_name");
				String issue_type = jsonObj.getString("issue_type");
				String buy_price = jsonObj.getString("buy_price");
				String start_datetime = jsonObj.getString("start_datetime");
				String love_num = jsonObj.getString("hots");
				String remark = jsonObj.getString("remark");
				String image = jsonObj.getString("image");
				String gainer = jsonObj.getString("gainer");
				String longimage = jsonObj.getString("longimage");
				String datatype = jsonObj.getString("datatype");
				myProduct = new DetailShopBean();
				myProduct.setIssue_id(issue_id);
				myProduct.setProduct_id(product_id);
				myProduct.setProduct_name(product_name);
				myProduct.setIssue_type(issue_type);
				myProduct.setBuy_price(buy_price);
				myProduct.setStart_datetime(start_datetime);
				myProduct.setHots(love_num);
				myProduct.setRemark(remark);
				myProduct.setImage(image);
				myProduct.setGainer(gainer);
				myProduct.setLongimage(longimage);
				myProduct.setDatatype(datatype);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return myProduct;
	}

	/**
	 * Reads a top-level object rather than a "result" array. Each "data" entry becomes a
	 * WuLiuBean, with the JSON key "context" going into setContent. The top-level logistics,
	 * logisticsno and timedelay values are attached only to the first list element, so callers
	 * must read them from get(0). An empty "data" array makes get(0) throw, and the method returns
	 * null.
	 */
	public LinkedList<WuLiuBean> parseJsonforWuliu(String strResult) {
		LinkedList<WuLiuBean> MyProducts;
		try {
			MyProducts = new LinkedList<WuLiuBean>();
			// nextValue returns whatever the first JSON value is. The cast fails with
			// ClassCastException when the text starts with an array, and the catch then returns
			// null.
			JSONTokener jsonParser = new JSONTokener(strResult);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject person = (JSONObject) jsonParser.nextValue();

			JSONArray jsonObjs = person.getJSONArray("data");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String time = jsonObj.getString("time");
				String context = jsonObj.getString("context");
				WuLiuBean MyProduct = new WuLiuBean();
				MyProduct.setTime(time);
				MyProduct.setContent(context);
				MyProducts.add(MyProduct);
			}

			String logistics = person.getString("logistics");
			String logisticsno = person.getString("logisticsno");
			String timedelay = person.getString("timedelay");
			MyProducts.get(0).setLogistics(logistics);
			MyProducts.get(0).setLogisticsno(logisticsno);
			MyProducts.get(0).setTimedelay(timedelay);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Expects a flat top-level object with url, verName and verCode, without the usual "result"
	 * wrapper. verCode must be readable as an int, and any missing key returns null.
	 */
	public VersionBean parseJsonforVersion(String strResult) {
		VersionBean MyProduct;
		try {
			MyProduct = new VersionBean();
			JSONObject jsonObj = new JSONObject(strResult);
			String apkUrl = jsonObj.getString("url");
			String verName = jsonObj.getString("verName");
			int verCode = jsonObj.getInt("verCode");
			MyProduct.setApkUrl(apkUrl);
			MyProduct.setNewVerCode(verCode);
			MyProduct.setNewVerName(verName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProduct;
	}

	/**
	 * "image" and "show_image" each fall back to the same error-image URL when missing. Each has
	 * its own try, so one absent key does not affect the other. Every other key, including role
	 * and level, is required.
	 */
	public LinkedList<ClassBean> parseJsonforClass(String strResult) {
		LinkedList<ClassBean> MyProducts;
		try {
			MyProducts = new LinkedList<ClassBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String product_name = jsonObj.getString("product_name");
				String over_datetime = jsonObj.getString("over_datetime");
				String gainer = jsonObj.getString("gainer");
				String show_money = jsonObj.getString("show_money");
				String show_remark = jsonObj.getString("show_remark");
				String level = jsonObj.getString("level");
				String role = jsonObj.getString("role");
				String buy_price = jsonObj.getString("buy_price");
				String issue_type = jsonObj.getString("issue_type");
				String uimage = null;
				try {
					uimage = jsonObj.getString("image");
				} catch (Exception e) {
					Log.i("e", e.toString());
					uimage = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}

				String show_image;
				try {
					show_image = jsonObj.getString("show_image");

				} catch (Exception e) {
					show_image = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}

				ClassBean product = new ClassBean();
				product.setIssue_id(issue_id);
				product.setProduct_name(product_name);
				product.setOver_datetime(over_datetime);
				product.setBuy_price(buy_price);
				product.setShow_image(show_image);
				product.setShow_money(show_money);
				product.setGainer(gainer);
				product.setUimage(uimage);
				product.setShow_remark(show_remark);
				product.setRole(role);
				product.setIssue_type(issue_type);
				product.setLevel(level);

				MyProducts.add(product);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * One LikeShopBean per element, with collectid kept alongside product_id. All six keys are
	 * required, and an empty array gives an empty list.
	 */
	public LinkedList<LikeShopBean> parseJsonforLikeShop(String strResult) {
		LinkedList<LikeShopBean> MyProducts;
		try {
			MyProducts = new LinkedList<LikeShopBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String market_price = jsonObj.getString("market_price");
				String product_id = jsonObj.getString("product_id");
				String collectid = jsonObj.getString("collectid");
				String remark = jsonObj.getString("remark");
				String product_name = jsonObj.getString("product_name");
				String image = jsonObj.getString("image");
				LikeShopBean MyProduct = new LikeShopBean();
				MyProduct.setImage(image);
				MyProduct.setMarket_price(market_price);
				MyProduct.setProduct_id(product_id);
				MyProduct.setCollectid(collectid);
				MyProduct.setProduct_name(product_name);
				MyProduct.setRemark(remark);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Rows carry gprice, pid and state as strings. All six keys are required, and an empty array
	 * yields an empty list.
	 */
	public LinkedList<GuessShopBean> parseJsonforGuessShop(String strResult) {
		LinkedList<GuessShopBean> MyProducts;
		try {
			MyProducts = new LinkedList<GuessShopBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String starttime = jsonObj.getString("starttime");
				String issue_id = jsonObj.getString("issue_id");
				String state = jsonObj.getString("state");
				String image = jsonObj.getString("image");
				String pid = jsonObj.getString("pid");
				String gprice = jsonObj.getString("gprice");
				GuessShopBean MyProduct = new GuessShopBean();
				MyProduct.setGprice(gprice);
				MyProduct.setImage(image);
				MyProduct.setIssue_id(issue_id);
				MyProduct.setPid(pid);
				MyProduct.setStarttime(starttime);
				MyProduct.setState(state);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * update_date is read twice and stored both as time and as update_date, so the two fields
	 * start with the same text. isnormal and isguest are read as booleans, and each row is marked
	 * applied before it is added.
	 */
	public LinkedList<QuanZiBean> parseJsonforQuanZiShop(String strResult) {
		LinkedList<QuanZiBean> MyProducts;
		try {
			MyProducts = new LinkedList<QuanZiBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String user_name = jsonObj.getString("user_name");
				String level = jsonObj.getString("level");
				String pid = jsonObj.getString("pid");
				String sum_money = jsonObj.getString("sum_money");
				String image = jsonObj.getString("image");
				String role = jsonObj.getString("role");
				String update_date = jsonObj.getString("update_date");
				String time = jsonObj.getString("update_date");
				boolean isnormal = jsonObj.getBoolean("isnormal");
				boolean isguest = jsonObj.getBoolean("isguest");
				QuanZiBean MyProduct = new QuanZiBean();
				MyProduct.setLevel(level);
				MyProduct.setPid(pid);
				MyProduct.setSum_money(sum_money);
				MyProduct.setUser_name(user_name);
				MyProduct.setImage(image);
				MyProduct.setTime(time);
				MyProduct.setIsnormal(isnormal);
				MyProduct.setRole(role);
				MyProduct.setIsguest(isguest);
				MyProduct.setApplyed(true);
				MyProduct.setApplyed(true);
				MyProduct.setUpdate_date(update_date);

				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Reuses one AccountBean for every "result" element, so each element overwrites the previous
	 * values and the last one wins. An empty array returns a bean with nothing set, not null. Only
	 * "image" has a fallback; any other missing key returns null.
	 */
	public AccountBean parseJsonforAccount(String strResult) {
		AccountBean product;
		try {
			product = new AccountBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String uid = jsonObj.getString("uid");
				String continuous = jsonObj.getString("continuous");
				String qrcode = jsonObj.getString("qrcode");
				String pid = jsonObj.getString("pid");
				String username = jsonObj.getString("user_name");
				String phone = jsonObj.getString("phone");
				String email = jsonObj.getString("email");
				String integral = jsonObj.getString("integral");
				String money = jsonObj.getString("money");
				String level = jsonObj.getString("level");
				String days = jsonObj.getString("days");
				String grade = jsonObj.getString("grade");
				String role = jsonObj.getString("role");
				String password = jsonObj.getString("password");
				String vipendtime = jsonObj.getString("vipendtime");
				String image;
				try {
					image = jsonObj.getString("image");
				} catch (Exception e) {
					image = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}

				product.setUid(uid);
				product.setContinuous(continuous);
				product.setQrcode(qrcode);
				product.setPid(pid);
				product.setUsername(username);
				product.setPhone(phone);
				product.setEmail(email);
				product.setMoney(money);
				product.setIntegral(integral);
				product.setImage(image);
				product.setLevel(level);
				product.setDays(days);
				product.setGrade(grade);
				product.setRole(role);
				product.setPassword(password);
				product.setVipendtime(vipendtime);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return product;
	}

	/**
	 * Parses in two stages. The first stage fills the account from "result" and then requires
	 * islogin, daliyreward, newgainer, msg, task, sysmsg and login. If any step throws, the catch
	 * rereads the same text as a failure reply: the first "result" element must hold resultFlag
	 * and a resultMsg of the form type;message. Fields the first stage had already set are kept.
	 */
	public AccountBean parseJsonforAccountFragment(String strResult) {
		AccountBean product = null;
		try {
			product = new AccountBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String uid = jsonObj.getString("uid");
				String continuous = jsonObj.getString("continuous");
				String qrcode = jsonObj.getString("qrcode");
				String pid = jsonObj.getString("pid");
				String username = jsonObj.getString("user_name");
				String phone = jsonObj.getString("phone");
				String email = jsonObj.getString("email");
				String integral = jsonObj.getString("integral");
				String money = jsonObj.getString("money");
				String level = jsonObj.getString("level");
				String days = jsonObj.getString("days");
				String grade = jsonObj.getString("grade");
				String role = jsonObj.getString("role");
				String password = jsonObj.getString("password");
				String vipendtime = jsonObj.getString("vipendtime");
				String isauth = jsonObj.getString("isauth");
				String image = "http://www.shop.example/web/imgs/onerror.png";
				try {
					image = jsonObj.getString("image");
				} catch (Exception e) {
					e.printStackTrace();
				}

				product.setUid(uid);
				product.setContinuous(continuous);
				product.setQrcode(qrcode);
				product.setPid(pid);
				product.setUsername(username);
				product.setPhone(phone);
				product.setEmail(email);
				product.setMoney(money);
				product.setIntegral(integral);
				product.setImage(image);
				product.setLevel(level);
				product.setDays(days);
				product.setGrade(grade);
				product.setRole(role);
				product.setPassword(password);
				product.setVipendtime(vipendtime);
				product.setIsauth(isauth);
			}
			// From here on each block reads a separate top-level array. If islogin, daliyreward,
			// newgainer or login is empty, opt(0) gives null, the next call throws, and control
			// moves to the fallback in the catch.
			JSONArray jsonObjs2 = new JSONObject(strResult)
					.getJSONArray("islogin");

			JSONObject jsonObj = (JSONObject) jsonObjs2.opt(0);
			boolean resultFlag = jsonObj.getBoolean("resultFlag");
			product.setIsloginresultFlag(resultFlag);
			JSONArray jsonObjs21 = new JSONObject(strResult)
					.getJSONArray("daliyreward");

			JSONObject jsonObj11 = (JSONObject) jsonObjs21.opt(0);
			boolean daliyrewardResult = jsonObj11.getBoolean("resultFlag");
			String daliyrewardMsg = jsonObj11.getString("resultMsg");
			product.setDaliyrewardResult(daliyrewardResult);
			product.setDaliyrewardMsg(daliyrewardMsg);
			JSONArray jsonObjs211 = new JSONObject(strResult)
					.getJSONArray("newgainer");

			JSONObject jsonObj111 = (JSONObject) jsonObjs211.opt(0);

			String count = jsonObj111.getString("count");

			product.setCount(count);
			// msg, task and sysmsg share one record shape (title, datatype, leadlink), and each
			// becomes its own GoGaoBean list. An empty array gives an empty list.
			List<GoGaoBean> listmsg = new ArrayList<GoGaoBean>();

			JSONArray jsonObjs3 = new JSONObject(strResult)
					.getJSONArray("msg");

			for (int i = 0; i < jsonObjs3.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs3.opt(i);

				String title = jsonObj1.getString("title");
				String datatype = jsonObj1.getString("datatype");
				String leadlink = jsonObj1.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listmsg.add(gogaoproduct);
			}
			product.setMsg(listmsg);
			List<GoGaoBean> listtask = new ArrayList<GoGaoBean>();

			JSONArray jsonObjs11 = new JSONObject(strResult)
					.getJSONArray("task");

			for (int i = 0; i < jsonObjs11.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs11.opt(i);

				String title = jsonObj1.getString("title");
				String datatype = jsonObj1.getString("datatype");
				String leadlink = jsonObj1.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listtask.add(gogaoproduct);
			}
			product.setTask(listtask);
			List<GoGaoBean> listsysmsg = new ArrayList<GoGaoBean>();

			JSONArray jsonObjs111 = new JSONObject(strResult)
					.getJSONArray("sysmsg");

			for (int i = 0; i < jsonObjs111.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs111.opt(i);

				String title = jsonObj1.getString("title");
				String datatype = jsonObj1.getString("datatype");
				String leadlink = jsonObj1.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listsysmsg.add(gogaoproduct);
			}

			product.setSysmsg(listsysmsg);
			// login
			JSONArray jsonObjslogin = new JSONObject(strResult)
					.getJSONArray("login");
			JSONObject jsonObjlogin = (JSONObject) jsonObjslogin.opt(0);
			boolean loginFlag = jsonObjlogin.getBoolean("resultFlag");
			// Only the text before the first ';' is kept as the login type. With resultMsg "a;b"
			// the type is "a"; without any ';' the whole message is used.
			String type = jsonObjlogin.getString("resultMsg").split(";")[0];
			product.setLoginResult(loginFlag);
			product.setLoginResultType(type);

		} catch (Exception e) {
			e.printStackTrace();

			// This fallback handles a failure reply. With resultMsg "x;y" the type is "x" and the
			// message is "y". A resultMsg without ';' makes index 1 throw, and the method returns
			// null. A reply whose first result element has no resultFlag also returns null.
			try {
				JSONArray jsonObjsResult = new JSONObject(strResult)
						.getJSONArray("result");

				JSONObject jsonObjResult = (JSONObject) jsonObjsResult.opt(0);
				boolean loginFlag = jsonObjResult.getBoolean("resultFlag");
				String type = jsonObjResult.getString("resultMsg").split(";")[0];
				String mesg = jsonObjResult.getString("resultMsg").split(";")[1];
				product.setLoginResult(loginFlag);
				product.setLoginResultType(type);
				product.setLoginResultMesg(mesg);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

		return product;
	}

	/**
	 * Works like parseJsonforAccountFragment but without the daliyreward and login arrays and
	 * without the failure-reply fallback. Any missing array, key or first element returns null.
	 */
	public AccountBean parseJsonforAccountFragmentOnly(String strResult) {
		AccountBean product;
		try {
			product = new AccountBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String uid = jsonObj.getString("uid");
				String continuous = jsonObj.getString("continuous");
				String qrcode = jsonObj.getString("qrcode");
				String pid = jsonObj.getString("pid");
				String username = jsonObj.getString("user_name");
				String phone = jsonObj.getString("phone");
				String email = jsonObj.getString("email");
				String integral = jsonObj.getString("integral");
				String money = jsonObj.getString("money");
				String level = jsonObj.getString("level");
				String days = jsonObj.getString("days");
				String grade = jsonObj.getString("grade");
				String role = jsonObj.getString("role");
				String password = jsonObj.getString("password");
				String vipendtime = jsonObj.getString("vipendtime");
				String isauth = jsonObj.getString("isauth");
				String image;
				try {
					image = jsonObj.getString("image");
				} catch (Exception e) {
					image = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}

				product.setUid(uid);
				product.setContinuous(continuous);
				product.setQrcode(qrcode);
				product.setPid(pid);
				product.setUsername(username);
				product.setPhone(phone);
				product.setEmail(email);
				product.setMoney(money);
				product.setIntegral(integral);
				product.setImage(image);
				product.setLevel(level);
				product.setDays(days);
				product.setGrade(grade);
				product.setRole(role);
				product.setPassword(password);
				product.setVipendtime(vipendtime);
				product.setIsauth(isauth);
			}

			JSONArray jsonObjs2 = new JSONObject(strResult)
					.getJSONArray("islogin");

			JSONObject jsonObj = (JSONObject) jsonObjs2.opt(0);
			boolean resultFlag = jsonObj.getBoolean("resultFlag");
			product.setIsloginresultFlag(resultFlag);

			JSONArray jsonObjs21 = new JSONObject(strResult)
					.getJSONArray("newgainer");

			JSONObject jsonObj1 = (JSONObject) jsonObjs21.opt(0);

			String count = jsonObj1.getString("count");

			product.setCount(count);
			List<GoGaoBean> listmsg = new ArrayList<GoGaoBean>();

			JSONArray jsonObjs3 = new JSONObject(strResult)
					.getJSONArray("msg");

			for (int i = 0; i < jsonObjs3.length(); i++) {
				JSONObject jsonObj11 = (JSONObject) jsonObjs3.opt(i);

				String title = jsonObj11.getString("title");
				String datatype = jsonObj11.getString("datatype");
				String leadlink = jsonObj11.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listmsg.add(gogaoproduct);
			}

			product.setMsg(listmsg);

			List<GoGaoBean> listtask = new ArrayList<GoGaoBean>();

			JSONArray jsonObjs11 = new JSONObject(strResult)
					.getJSONArray("task");

			for (int i = 0; i < jsonObjs11.length(); i++) {
				JSONObject jsonObj11 = (JSONObject) jsonObjs11.opt(i);

				String title = jsonObj11.getString("title");
				String datatype = jsonObj11.getString("datatype");
				String leadlink = jsonObj11.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listtask.add(gogaoproduct);
			}

			product.setTask(listtask);

			List<GoGaoBean> listsysmsg = new ArrayList<GoGaoBean>();

			JSONArray jsonObjs111 = new JSONObject(strResult)
					.getJSONArray("sysmsg");

			for (int i = 0; i < jsonObjs111.length(); i++) {
				JSONObject jsonObj11 = (JSONObject) jsonObjs111.opt(i);

				String title = jsonObj11.getString("title");
				String datatype = jsonObj11.getString("datatype");
				String leadlink = jsonObj11.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listsysmsg.add(gogaoproduct);
			}

			product.setSysmsg(listsysmsg);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return product;
	}

	/**
	 * Turns each "result" row into a ShopOfgetBean, renaming fields into its short setters:
	 * issue_id to Sid, product_name to Sname, over_datetime to STime, buy_price to SMoney, image
	 * to SPic. show_status is not stored as is but replaced by a Chinese label.
	 */
	public LinkedList<ShopOfgetBean> parseJsonforGetShop(String strResult) {
		LinkedList<ShopOfgetBean> MyProducts;
		try {
			MyProducts = new LinkedList<ShopOfgetBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String buy_price = jsonObj.getString("buy_price");
				String over_datetime = jsonObj.getString("over_datetime");
				String product_name = jsonObj.getString("product_name");
				String issue_id = jsonObj.getString("issue_id");
				String show_status = jsonObj.getString("show_status");
				String market_price = jsonObj.getString("market_price");
				String channelid = jsonObj.getString("channelid");
				boolean iscanexchangeintegral = jsonObj
						.getBoolean("iscanexchangeintegral");
				String image;
				try {
					image = jsonObj.getString("image");
				} catch (Exception e) {
					image = "http://www.shop.example/web/imgs/onerror.png";
					e.printStackTrace();
				}
				// Codes "1", "11" to "18", "22" and "31" each get a fixed label, and any other
				// code leaves the status empty. For example "22" sets the trade-complete label,
				// "31" the expired one, and "99" an empty string.
				String statue = "";
				if (show_status.equals("1"))
					statue = "您拍到新宝贝";
				else if (show_status.equals("11"))
					statue = "确认收货地址";
				else if (show_status.equals("12"))
					statue = "商品未付款";
				else if (show_status.equals("13"))
					statue = "等待发货&分享喜悦";
				else if (show_status.equals("14"))
					statue = "查看物流&确认收货";
				else if (show_status.equals("15"))
					statue = "晒图";
				else if (show_status.equals("16"))
					statue = "晒图审核";
				else if (show_status.equals("17"))
					statue = "交易完成&分享晒图";
				else if (show_status.equals("18"))
					statue = "晒图分享";
				else if (show_status.equals("22"))
					statue = "交易完成";
				else if (show_status.equals("31"))
					statue = "交易过期";
				ShopOfgetBean MyProduct = new ShopOfgetBean();
				MyProduct.setSid(issue_id);
				MyProduct.setSname(product_name);
				MyProduct.setSTime(over_datetime);
				MyProduct.setSMoney(buy_price);
				MyProduct.setSPic(image);
				MyProduct.setStatus(statue);
				MyProduct.setMarket_price(market_price);
				MyProduct.setChannelid(channelid);
				MyProduct.setIscanexchangeintegral(iscanexchangeintegral);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Maps server keys onto AddressBean's generic names: did to use_id, consignee to use_name, tel
	 * to use_phone and address to use_address. isdefault stays a string.
	 */
	public LinkedList<AddressBean> parseJsonforAddress(String strResult) {
		LinkedList<AddressBean> MyProducts;
		try {
			MyProducts = new LinkedList<AddressBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String did = jsonObj.getString("did");
				String isdefault = jsonObj.getString("isdefault");
				String consignee = jsonObj.getString("consignee");
				String tel = jsonObj.getString("tel");
				String address = jsonObj.getString("address");

				AddressBean MyProduct = new AddressBean();
				MyProduct.setUse_id(did);
				MyProduct.setIsdefault(isdefault);
				MyProduct.setUse_name(consignee);
				MyProduct.setUse_phone(tel);
				MyProduct.setUse_address(address);

				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * These rows reuse the address-style setters but come from different keys: cardid fills
	 * use_id, hoster fills use_name and phone fills use_phone. cardno and bank are added, along
	 * with pid.
	 */
	public LinkedList<YHAddressBean> parseJsonforAccount_yh(String strResult) {
		LinkedList<YHAddressBean> MyProducts;
		try {
			MyProducts = new LinkedList<YHAddressBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);

				String pid = jsonObj.getString("pid");
				String did = jsonObj.getString("cardid");
				String isdefault = jsonObj.getString("isdefault");
				String consignee = jsonObj.getString("hoster");
				String tel = jsonObj.getString("phone");
				String cardno = jsonObj.getString("cardno");
				String bank = jsonObj.getString("bank");

				YHAddressBean MyProduct = new YHAddressBean();
				MyProduct.setPid(pid);
				MyProduct.setUse_id(did);
				MyProduct.setIsdefault(isdefault);
				MyProduct.setUse_name(consignee);
				MyProduct.setUse_phone(tel);
				MyProduct.setUse_cardno(cardno);
				MyProduct.setBank(bank);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Scans all addresses and keeps the last one whose isdefault is "1". If none matches,
	 * including for an empty array, null is returned, the same value as a parse failure. Every
	 * element must still be complete, because all keys are read before the check.
	 */
	public AddressBean parseJsonforDefauleAddress(String strResult) {
		AddressBean MyProduct = null;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String did = jsonObj.getString("did");
				String isdefault = jsonObj.getString("isdefault");
				String consignee = jsonObj.getString("consignee");
				String tel = jsonObj.getString("tel");
				String address = jsonObj.getString("address");

				// getString renders a numeric 1 as "1", so a numeric isdefault also matches here.
				if (isdefault.equals("1")) {

					MyProduct = new AddressBean();
					MyProduct.setUse_id(did);
					MyProduct.setIsdefault(isdefault);
					MyProduct.setUse_name(consignee);
					MyProduct.setUse_phone(tel);
					MyProduct.setUse_address(address);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProduct;
	}

	/**
	 * Fills one OrderBean from "result", overwriting it per element so the last one wins.
	 * buy_remark is stored as remark, and an empty array returns an unfilled bean rather than
	 * null.
	 */
	public OrderBean parseJsonforOrderInfo(String strResult) {
		OrderBean product;
		try {
			product = new OrderBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String product_name = jsonObj.getString("product_name");
				String buy_price = jsonObj.getString("buy_price");
				String money = jsonObj.getString("money");
				String user_name = jsonObj.getString("user_name");
				String phone = jsonObj.getString("phone");
				String address = jsonObj.getString("address");
				String remark = jsonObj.getString("buy_remark");
				product.setIssue_id(issue_id);
				product.setProduct_name(product_name);
				product.setBuy_price(buy_price);
				product.setMoney(money);
				product.setUser_name(user_name);
				product.setPhone(phone);
				product.setAddress(address);
				product.setRemark(remark);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return product;
	}

	/**
	 * Message rows take their log id from "rdlogid", while the task parsers use "tasklogid". All
	 * nine keys are required in every row.
	 */
	public LinkedList<MessageBean> parseJsonforSystem_Message(String strResult) {
		LinkedList<MessageBean> MyProducts;
		try {
			MyProducts = new LinkedList<MessageBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String title = jsonObj.getString("title");
				String memo = jsonObj.getString("memo");
				String status = jsonObj.getString("status");
				String taskid = jsonObj.getString("taskid");
				String type = jsonObj.getString("type");
				String logid = jsonObj.getString("rdlogid");
				String starttime = jsonObj.getString("starttime");
				String leadlink = jsonObj.getString("leadlink");
				String issue_id = jsonObj.getString("issue_id");

				MessageBean MyProduct = new MessageBean();
				MyProduct.setTitle(title);
				MyProduct.setMemo(memo);
				MyProduct.setStatus(status);
				MyProduct.setTaskid(taskid);
				MyProduct.setType(type);
				MyProduct.setLogid(logid);
				MyProduct.setStarttime(starttime);
				MyProduct.setLeadlink(leadlink);
				MyProduct.setIssue_id(issue_id);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Builds a NewMessageBean from five arrays. Message rows come from "result", integral requests
	 * from "askintegral" tagged type "0", and friend requests from "applyfriend" tagged type "1".
	 * Two counts come from the first elements of "msgcount" and "friendcount". Both request lists
	 * use FightFriendBean, so the type tag is what tells them apart.
	 */
	public NewMessageBean parseJsonforSystem_MessageAndFightInfo(
			String strResult) {
		NewMessageBean bean = new NewMessageBean();
		try {
			List<MessageBean> MyProducts = new ArrayList<MessageBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String title = jsonObj.getString("title");
				String memo = jsonObj.getString("memo");
				String status = jsonObj.getString("status");
				String taskid = jsonObj.getString("taskid");
				String type = jsonObj.getString("type");
				String logid = jsonObj.getString("rdlogid");
				String starttime = jsonObj.getString("starttime");
				String leadlink = jsonObj.getString("leadlink");
				String issue_id = jsonObj.getString("issue_id");

				MessageBean MyProduct = new MessageBean();
				MyProduct.setTitle(title);
				MyProduct.setMemo(memo);
				MyProduct.setStatus(status);
				MyProduct.setTaskid(taskid);
				MyProduct.setType(type);
				MyProduct.setLogid(logid);
				MyProduct.setStarttime(starttime);
				MyProduct.setLeadlink(leadlink);
				MyProduct.setIssue_id(issue_id);
				MyProducts.add(MyProduct);
			}

			List<FightFriendBean> friendBeans = new ArrayList<FightFriendBean>();
			JSONArray askintegral = new JSONObject(strResult)
					.getJSONArray("askintegral");
			for (int i = 0; i < askintegral.length(); i++) {

				JSONObject jsonObj = (JSONObject) askintegral.opt(i);
				String user_name = jsonObj.getString("user_name");
				String remark = jsonObj.getString("remark");
				String image = jsonObj.getString("image");
				String pid = jsonObj.getString("pid");
				String integraltime = jsonObj.getString("integraltime");
				String integral = jsonObj.getString("integral");

				FightFriendBean friendBean = new FightFriendBean();
				friendBean.setUser_name(user_name);
				friendBean.setImage(image);
				friendBean.setRemark(remark);
				friendBean.setPid(pid);
				friendBean.setIntegraltime(integraltime);
				friendBean.setIntegral(integral);
				friendBean.setType("0"); // 申请加积分消息
				friendBeans.add(friendBean);
			}

			List<FightFriendBean> applyForMessageBeans = new ArrayList<FightFriendBean>();
			JSONArray applyfriend = new JSONObject(strResult)
					.getJSONArray("applyfriend");
			for (int i = 0; i < applyfriend.length(); i++) {

				JSONObject jsonObj = (JSONObject) applyfriend.opt(i);
				String user_name = jsonObj.getString("user_name");
				String remark = jsonObj.getString("remark");
				String image = jsonObj.getString("image");
				String pid = jsonObj.getString("pid");
				String applytime = jsonObj.getString("applytime");
				String state = jsonObj.getString("state");

				FightFriendBean friendBean = new FightFriendBean();
				friendBean.setUser_name(user_name);
				friendBean.setImage(image);
				friendBean.setRemark(remark);
				friendBean.setPid(pid);
				friendBean.setApplytime(applytime);
				friendBean.setState(state);
				friendBean.setType("1"); // 申请添加好友消息
				applyForMessageBeans.add(friendBean);
			}

			JSONArray msgcount = new JSONObject(strResult)
					.getJSONArray("msgcount");

			// An empty msgcount or friendcount array leaves its object null. The setter call below
			// then throws, and the whole result becomes null.
			JSONObject msgcountOBJ = (JSONObject) msgcount.opt(0);

			JSONArray friendcount = new JSONObject(strResult)
					.getJSONArray("friendcount");

			JSONObject friendcountOBJ = (JSONObject) friendcount.opt(0);
			bean.setMsgcount(msgcountOBJ.getString("count"));
			bean.setFriendcount(friendcountOBJ.getString("count"));
			bean.setMessageBeans(MyProducts);
			bean.setFriendBeans(friendBeans);
			bean.setApplyForMessageBeans(applyForMessageBeans);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * Task rows use "tasklogid" for the log id and add rmemo. The list keeps the array order.
	 */
	public LinkedList<TaskBean> parseJsonforSystem_Task(String strResult) {
		LinkedList<TaskBean> MyProducts;
		try {
			MyProducts = new LinkedList<TaskBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String title = jsonObj.getString("title");
				String memo = jsonObj.getString("memo");
				String status = jsonObj.getString("status");
				String taskid = jsonObj.getString("taskid");
				String type = jsonObj.getString("type");
				String logid = jsonObj.getString("tasklogid");
				String rmemo = jsonObj.getString("rmemo");

				TaskBean MyProduct = new TaskBean();
				MyProduct.setTitle(title);
				MyProduct.setMemo(memo);
				MyProduct.setStatus(status);
				MyProduct.setTaskid(taskid);
				MyProduct.setType(type);
				MyProduct.setLogid(logid);
				MyProduct.setRmemo(rmemo);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Extends the task row with "class" and "bonus"; the JSON key "class" goes to setmClass.
	 */
	public LinkedList<DayRewardsBean> parseJsonforDayRewards_Task(
			String strResult) {
		LinkedList<DayRewardsBean> MyProducts;
		try {
			MyProducts = new LinkedList<DayRewardsBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String title = jsonObj.getString("title");
				String memo = jsonObj.getString("memo");
				String status = jsonObj.getString("status");
				String taskid = jsonObj.getString("taskid");
				String type = jsonObj.getString("type");
				String logid = jsonObj.getString("tasklogid");
				String rmemo = jsonObj.getString("rmemo");
				String mclass = jsonObj.getString("class");
				String bonus = jsonObj.getString("bonus");

				DayRewardsBean MyProduct = new DayRewardsBean();
				MyProduct.setTitle(title);
				MyProduct.setMemo(memo);
				MyProduct.setStatus(status);
				MyProduct.setTaskid(taskid);
				MyProduct.setType(type);
				MyProduct.setLogid(logid);
				MyProduct.setRmemo(rmemo);
				MyProduct.setmClass(mclass);
				MyProduct.setBonus(bonus);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Returns null when the result array does not parse; otherwise the list and the count. A
	 * missing msgCount or count leaves the count at "0".
	 */
	public MessageAllBean parseJsonforMessage(String strResult) {
		String count = "0";
		MessageAllBean allBean = new MessageAllBean();
		LinkedList<MessageAllDetailBean> MyProducts;
		try {
			MyProducts = new LinkedList<MessageAllDetailBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String title = jsonObj.getString("title");
				String memo = jsonObj.getString("memo");
				String status = jsonObj.getString("status");
				String taskid = jsonObj.getString("taskid");
				String type = jsonObj.getString("type");
				// Rows here use plain "logid", not the "rdlogid" or "tasklogid" keys used by the
				// other message and task parsers.
				String logid = jsonObj.getString("logid");
				String rmemo = jsonObj.getString("rmemo");
				String starttime = jsonObj.getString("starttime");
				String mclass = jsonObj.getString("class");
				String bonus = jsonObj.getString("bonus");

				MessageAllDetailBean MyProduct = new MessageAllDetailBean();
				MyProduct.setTitle(title);
				MyProduct.setMemo(memo);
				MyProduct.setStatus(status);
				MyProduct.setTaskid(taskid);
				MyProduct.setType(type);
				MyProduct.setLogid(logid);
				MyProduct.setRmemo(rmemo);
				MyProduct.setStarttime(starttime);
				MyProduct.setmClass(mclass);
				MyProduct.setBonus(bonus);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		try {

			JSONArray jsonObjs2 = new JSONObject(strResult)
					.getJSONArray("msgCount");

			// An empty msgCount array makes jsonObj null. The getString call then throws a
			// NullPointerException that the inner catch absorbs, so count stays "0".
			JSONObject jsonObj = (JSONObject) jsonObjs2.opt(0);
			try {
				count = jsonObj.getString("count");

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		allBean.setCount(count);
		allBean.setList(MyProducts);
		return allBean;
	}

	/**
	 * Reads only the first "result" element into a MessageBean with title, memo, taskid, leadlink
	 * and type. An empty array returns null.
	 */
	public MessageBean parseJsonforXSSystem_Message_Detail(String strResult) {
		MessageBean messageBean;
		try {
			messageBean = new MessageBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);

			String title = jsonObj.getString("title");
			String memo = jsonObj.getString("memo");
			String taskid = jsonObj.getString("taskid");
			String leadlink = jsonObj.getString("leadlink");
			String Type = jsonObj.getString("type");

			messageBean.setTitle(title);
			messageBean.setMemo(memo);
			messageBean.setTaskid(taskid);
			messageBean.setTaskid(taskid);
			messageBean.setLeadlink(leadlink);
			messageBean.setType(Type);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return messageBean;
	}

	/**
	 * Same as parseJsonforXSSystem_Message_Detail, but it reads issue_id and target instead of
	 * type.
	 */
	public MessageBean parseJsonforSystem_Message_Detail(String strResult) {
		MessageBean messageBean;
		try {
			messageBean = new MessageBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);

			String title = jsonObj.getString("title");
			String memo = jsonObj.getString("memo");
			String taskid = jsonObj.getString("taskid");
			String leadlink = jsonObj.getString("leadlink");
			String issue_id = jsonObj.getString("issue_id");
			String target = jsonObj.getString("target");

			messageBean.setTitle(title);
			messageBean.setMemo(memo);
			messageBean.setTaskid(taskid);
			messageBean.setTaskid(taskid);
			messageBean.setLeadlink(leadlink);
			messageBean.setIssue_id(issue_id);
			messageBean.setTarget(target);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return messageBean;
	}

	/**
	 * Reads two task arrays that share a thirteen-key record shape. "result" rows become
	 * MessageBeanForDialog and "daliyTask" rows become DailyTaskBeanForDialog. The two counts come
	 * from taskCount[0].taskCount and daliyTaskCount[0].daliyTaskCount. A missing key in any row,
	 * or an empty count array, returns null rather than the rows parsed so far.
	 */
	public MessageForDialog parseJsonforSMessage_Detail_Dialog(String strResult) {
		MessageForDialog messageBean;
		List<MessageBeanForDialog> messageBeanForDialogs = new ArrayList<MessageBeanForDialog>();
		List<DailyTaskBeanForDialog> messageBeanForDialogs2 = new ArrayList<DailyTaskBeanForDialog>();
		try {
			messageBean = new MessageForDialog();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				MessageBeanForDialog beanForDialog = new MessageBeanForDialog();
				String progress = jsonObj.getString("progress");
				String tasktype = jsonObj.getString("tasktype");
				String taskmemo = jsonObj.getString("taskmemo");
				String taskid = jsonObj.getString("taskid");
				String taskcondition = jsonObj.getString("taskcondition");
				String leadlink = jsonObj.getString("leadlink");
				String logid = jsonObj.getString("logid");
				String taskstatus = jsonObj.getString("taskstatus");
				String tasktitle = jsonObj.getString("tasktitle");
				String target = jsonObj.getString("target");
				String rewardmemo = jsonObj.getString("rewardmemo");
				String bonus = jsonObj.getString("bonus");
				String deadline = jsonObj.getString("deadline");

				beanForDialog.setBonus(bonus);
				beanForDialog.setDeadline(deadline);
				beanForDialog.setLeadlink(leadlink);
				beanForDialog.setLogid(logid);
				beanForDialog.setProgress(progress);
				beanForDialog.setRewardmemo(rewardmemo);
				beanForDialog.setTaskcondition(taskcondition);
				beanForDialog.setTaskid(taskid);
				beanForDialog.setTaskmemo(taskmemo);
				beanForDialog.setTaskstatus(taskstatus);
				beanForDialog.setTasktitle(tasktitle);
				beanForDialog.setTasktype(tasktype);
				messageBeanForDialogs.add(beanForDialog);
			}

			JSONArray daliyTaskobj = new JSONObject(strResult)
					.getJSONArray("daliyTask");
			for (int i = 0; i < daliyTaskobj.length(); i++) {
				JSONObject jsonObj = (JSONObject) daliyTaskobj.opt(i);
				DailyTaskBeanForDialog beanForDialog2 = new DailyTaskBeanForDialog();
				String progress = jsonObj.getString("progress");
				String tasktype = jsonObj.getString("tasktype");
				String taskmemo = jsonObj.getString("taskmemo");
				String taskid = jsonObj.getString("taskid");
				String taskcondition = jsonObj.getString("taskcondition");
				String leadlink = jsonObj.getString("leadlink");
				String logid = jsonObj.getString("logid");
				String taskstatus = jsonObj.getString("taskstatus");
				String tasktitle = jsonObj.getString("tasktitle");
				String target = jsonObj.getString("target");
				String rewardmemo = jsonObj.getString("rewardmemo");
				String bonus = jsonObj.getString("bonus");
				String deadline = jsonObj.getString("deadline");

				beanForDialog2.setBonus(bonus);
				beanForDialog2.setDeadline(deadline);
				beanForDialog2.setLeadlink(leadlink);
				beanForDialog2.setLogid(logid);
				beanForDialog2.setProgress(progress);
				beanForDialog2.setRewardmemo(rewardmemo);
				beanForDialog2.setTaskcondition(taskcondition);
				beanForDialog2.setTaskid(taskid);
				beanForDialog2.setTaskmemo(taskmemo);
				beanForDialog2.setTaskstatus(taskstatus);
				beanForDialog2.setTasktitle(tasktitle);
				beanForDialog2.setTasktype(tasktype);
				messageBeanForDialogs2.add(beanForDialog2);
			}

			JSONArray taskCount = new JSONObject(strResult)
					.getJSONArray("taskCount");

			JSONObject taskCountOBJ = (JSONObject) taskCount.opt(0);

			JSONArray daliyTaskCount = new JSONObject(strResult)
					.getJSONArray("daliyTaskCount");

			JSONObject daliyTaskCountOBJ = (JSONObject) daliyTaskCount.opt(0);
			messageBean.setTaskCount(taskCountOBJ.getString("taskCount"));
			messageBean.setDaliyTaskCount(daliyTaskCountOBJ
					.getString("daliyTaskCount"));
			messageBean.setMessageBeanForDialogs(messageBeanForDialogs);
			messageBean.setTaskBeanForDialogs(messageBeanForDialogs2);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return messageBean;
	}

	/**
	 * Collects activity tasks, activity rewards and festival tasks from three arrays. The activity
	 * name comes from the first "result" element, and two counts come from
	 * activityRewardCount[0].count and festivalTaskCount[0].count. Activity and reward rows need
	 * the extra "activity" key; festival rows reuse MessageBeanForDialog and do not read it. An
	 * empty "result" array makes opt(0) null, so the method returns null before any list is read.
	 */
	public ActivityTaskListBean parseJsonforActivityTask(String strResult) {
		ActivityTaskListBean activityTaskListBean;
		try {
			List<ActivityTaskBean> messageBeanForDialogs2 = new ArrayList<ActivityTaskBean>();
			List<ActivityTaskBean> activityRewardks = new ArrayList<ActivityTaskBean>();
			List<MessageBeanForDialog> festBeans = new ArrayList<MessageBeanForDialog>();
			activityTaskListBean = new ActivityTaskListBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			activityTaskListBean.setActivity(((JSONObject) jsonObjs.opt(0))
					.getString("activity") != null ? ((JSONObject) jsonObjs
					.opt(0)).getString("activity") : "");
			for (int i = 0; i < jsonObjs.length(); i++) {

			}

			JSONArray activityTaskobj = new JSONObject(strResult)
					.getJSONArray("activityTask");
			for (int i = 0; i < activityTaskobj.length(); i++) {
				JSONObject jsonObj = (JSONObject) activityTaskobj.opt(i);
				ActivityTaskBean beanForDialog2 = new ActivityTaskBean();
				String progress = jsonObj.getString("progress");
				String tasktype = jsonObj.getString("tasktype");
				String taskmemo = jsonObj.getString("taskmemo");
				String taskid = jsonObj.getString("taskid");
				String taskcondition = jsonObj.getString("taskcondition");
				String leadlink = jsonObj.getString("leadlink");
				String logid = jsonObj.getString("logid");
				String taskstatus = jsonObj.getString("taskstatus");
				String tasktitle = jsonObj.getString("tasktitle");
				String target = jsonObj.getString("target");
				String rewardmemo = jsonObj.getString("rewardmemo");
				String bonus = jsonObj.getString("bonus");
				String deadline = jsonObj.getString("deadline");
				String activity = jsonObj.getString("activity");

				beanForDialog2.setBonus(bonus);
				beanForDialog2.setDeadline(deadline);
				beanForDialog2.setLeadlink(leadlink);
				beanForDialog2.setLogid(logid);
				beanForDialog2.setProgress(progress);
				beanForDialog2.setRewardmemo(rewardmemo);
				beanForDialog2.setTaskcondition(taskcondition);
				beanForDialog2.setTaskid(taskid);
				beanForDialog2.setTaskmemo(taskmemo);
				beanForDialog2.setTaskstatus(taskstatus);
				beanForDialog2.setTasktitle(tasktitle);
				beanForDialog2.setTasktype(tasktype);
				beanForDialog2.setActivity(activity);
				messageBeanForDialogs2.add(beanForDialog2);
			}

			JSONArray activityRewardkobj = new JSONObject(strResult)
					.getJSONArray("activityReward");
			for (int i = 0; i < activityRewardkobj.length(); i++) {
				JSONObject jsonObj = (JSONObject) activityRewardkobj.opt(i);
				ActivityTaskBean beanForDialog2 = new ActivityTaskBean();
				String progress = jsonObj.getString("progress");
				String tasktype = jsonObj.getString("tasktype");
				String taskmemo = jsonObj.getString("taskmemo");
				String taskid = jsonObj.getString("taskid");
				String taskcondition = jsonObj.getString("taskcondition");
				String leadlink = jsonObj.getString("leadlink");
				String logid = jsonObj.getString("logid");
				String taskstatus = jsonObj.getString("taskstatus");
				String tasktitle = jsonObj.getString("tasktitle");
				String target = jsonObj.getString("target");
				String rewardmemo = jsonObj.getString("rewardmemo");
				String bonus = jsonObj.getString("bonus");
				String deadline = jsonObj.getString("deadline");
				String activity = jsonObj.getString("activity");

				beanForDialog2.setBonus(bonus);
				beanForDialog2.setDeadline(deadline);
				beanForDialog2.setLeadlink(leadlink);
				beanForDialog2.setLogid(logid);
				beanForDialog2.setProgress(progress);
				beanForDialog2.setRewardmemo(rewardmemo);
				beanForDialog2.setTaskcondition(taskcondition);
				beanForDialog2.setTaskid(taskid);
				beanForDialog2.setTaskmemo(taskmemo);
				beanForDialog2.setTaskstatus(taskstatus);
				beanForDialog2.setTasktitle(tasktitle);
				beanForDialog2.setTasktype(tasktype);
				beanForDialog2.setActivity(activity);
				activityRewardks.add(beanForDialog2);
			}

			MessageBeanForDialog messageBeanForDialog = new MessageBeanForDialog();
			JSONArray festObjs = new JSONObject(strResult)
					.getJSONArray("festivalTask");
			for (int i = 0; i < festObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) festObjs.opt(i);
				MessageBeanForDialog festBean = new MessageBeanForDialog();
				String progress = jsonObj.getString("progress");
				String tasktype = jsonObj.getString("tasktype");
				String taskmemo = jsonObj.getString("taskmemo");
				String taskid = jsonObj.getString("taskid");
				String taskcondition = jsonObj.getString("taskcondition");
				String leadlink = jsonObj.getString("leadlink");
				String logid = jsonObj.getString("logid");
				String taskstatus = jsonObj.getString("taskstatus");
				String tasktitle = jsonObj.getString("tasktitle");
				String target = jsonObj.getString("target");
				String rewardmemo = jsonObj.getString("rewardmemo");
				String bonus = jsonObj.getString("bonus");
				String deadline = jsonObj.getString("deadline");
				festBean.setBonus(bonus);
				festBean.setDeadline(deadline);
				festBean.setLeadlink(leadlink);
				festBean.setLogid(logid);
				festBean.setProgress(progress);
				festBean.setRewardmemo(rewardmemo);
				festBean.setTaskcondition(taskcondition);
				festBean.setTaskid(taskid);
				festBean.setTaskmemo(taskmemo);
				festBean.setTaskstatus(taskstatus);
				festBean.setTasktitle(tasktitle);
				festBean.setTasktype(tasktype);
				festBeans.add(festBean);
			}

			JSONArray taskCount = new JSONObject(strResult)
					.getJSONArray("activityRewardCount");
			JSONObject taskCountOBJ = (JSONObject) taskCount.opt(0);

			JSONArray festivalTaskCount = new JSONObject(strResult)
					.getJSONArray("festivalTaskCount");
			JSONObject festivalTaskCountOBJ = (JSONObject) festivalTaskCount
					.opt(0);
			activityTaskListBean.setFestivalTaskCount(festivalTaskCountOBJ
					.getString("count"));
			activityTaskListBean.setActivityRewardCount(taskCountOBJ
					.getString("count"));
			activityTaskListBean.setFestBeans(festBeans);
			activityTaskListBean.setActivityTaskBeans(messageBeanForDialogs2);
			activityTaskListBean.setActivityRewardBeans(activityRewardks);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return activityTaskListBean;
	}

	/**
	 * Reads a single task from the first "result" element. Besides the basic task fields it reads
	 * progress, bonus, rewardid, condition and leadlink.
	 */
	public TaskBean parseJsonforSystem_Task_Detail(String strResult) {
		TaskBean taskBean;
		try {
			taskBean = new TaskBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String title = jsonObj.getString("title");
			String memo = jsonObj.getString("memo");
			String status = jsonObj.getString("status");
			String taskid = jsonObj.getString("taskid");
			String progress = jsonObj.getString("progress");
			String bonus = jsonObj.getString("bonus");
			String rewardid = jsonObj.getString("rewardid");
			String condition = jsonObj.getString("condition");
			String leadlink = jsonObj.getString("leadlink");
			taskBean.setTitle(title);
			taskBean.setMemo(memo);
			taskBean.setStatus(status);
			taskBean.setTaskid(taskid);
			taskBean.setBonus(bonus);
			taskBean.setProgress(progress);
			taskBean.setProgress(progress);
			taskBean.setRewardid(rewardid);
			taskBean.setCondition(condition);
			taskBean.setLeadlink(leadlink);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return taskBean;
	}

	/**
	 * Returns result[0].count as text, or "0" when anything fails. A failed parse therefore looks
	 * the same as a count of zero.
	 */
	public String parseJsonforNew_Message_Count(String strResult) {
		String resultFlag = "0";
		try {
			// 获取我的msgcount
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			resultFlag = jsonObj.getString("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFlag;
	}

	/**
	 * Returns result[0].money as text, defaulting to "0" on any failure.
	 */
	public String parseJsonforYongJin_Num(String strResult) {
		String resultFlag = "0";
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			resultFlag = jsonObj.getString("money");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFlag;
	}

	/**
	 * Splits result[0].resultMsg on ';' into position, content and issue id: "a;b;c" gives
	 * position "a", content "b" and issue id "c". The message needs at least three non-empty
	 * parts. With "a;b", index 2 throws and null is returned, and because split drops trailing
	 * empty parts, "a;b;" fails the same way.
	 */
	public NotifyBean parseJsonforNotify_type(String strResult) {
		NotifyBean notifyBean;
		try {
			notifyBean = new NotifyBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);

			String message_position = jsonObj.getString("resultMsg").split(";")[0];
			String message_content = jsonObj.getString("resultMsg").split(";")[1];
			if (jsonObj.getString("resultMsg").split(";")[2] != null)
				notifyBean.setMessage_issue_id(jsonObj.getString("resultMsg")
						.split(";")[2]);
			else
				notifyBean.setMessage_issue_id("");
			notifyBean.setMessage_position(message_position);
			notifyBean.setMessage_content(message_content);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return notifyBean;
	}

	/**
	 * Both outcomes share one ResultChuJiaBean. On success it gets the row fields from "result"
	 * with resultFlag true and a fixed success message, the integral from integral[0], and the
	 * history list from "history". If any of that throws, the catch reads result[0].resultMsg as
	 * the error text and sets resultFlag false. If even that fails, the bean is returned as far as
	 * it was filled.
	 */
	public ResultChuJiaBean parseJsonChuJia(String strResult) {
		ResultChuJiaBean MyProduct = null;
		try {
			MyProduct = new ResultChuJiaBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String buy_price = jsonObj.getString("buy_price");
				String gainer = jsonObj.getString("gainer");
				String start_datetime = jsonObj.getString("start_datetime");
				String issue_id = jsonObj.getString("issue_id");
				String state = jsonObj.getString("state");
				MyProduct.setBuy_price(buy_price);
				MyProduct.setGainer(gainer);
				MyProduct.setIssue_id(issue_id);
				MyProduct.setStart_datetime(start_datetime);
				MyProduct.setState(state);
				MyProduct.setResultFlag(true);
				MyProduct.setResultMsg("出价成功");
			}
			// integral and history must also be present. When either is missing, control moves to
			// the catch even though the result rows parsed.
			JSONArray jsonObjs2 = new JSONObject(strResult)
					.getJSONArray("integral");
			JSONObject jsonObj = (JSONObject) jsonObjs2.opt(0);

			String integral = jsonObj.getString("integral");
			MyProduct.setIntegral(integral);
			LinkedList<ChujiaHistoryBean> listChujiaHistoryBeans = new LinkedList<ChujiaHistoryBean>();
			JSONArray jsonObjs1 = new JSONObject(strResult)
					.getJSONArray("history");
			for (int i = 0; i < jsonObjs1.length(); i++) {
				ChujiaHistoryBean cHistoryBean = new ChujiaHistoryBean();
				JSONObject jsonObj1 = (JSONObject) jsonObjs1.opt(i);
				String user_name = jsonObj1.getString("user_name");
				String phone = jsonObj1.getString("phone");
				String product_money = jsonObj1.getString("product_money");
				String datetime = jsonObj1.getString("datetime");
				String image = jsonObj1.getString("himages");
				String level = jsonObj1.getString("level");

				// Uses the same client-code mapping as parseJsonforHistoryChujia: 0, 1 and 2
				// become icon resource ids, and other numbers pass through unchanged.
				int from = Integer.parseInt(jsonObj1.getString("client"));
				cHistoryBean.setDatetime(datetime);
				cHistoryBean.setPhone(phone);
				cHistoryBean.setLevel(level);
				cHistoryBean.setImage(image);
				cHistoryBean.setProduct_money(product_money);
				cHistoryBean.setUser_name(user_name);
				switch (from) {
				case 0:
					from = R.drawable.ic_from_iphone;
					break;
				case 1:
					from = R.drawable.ic_from_screen;
					break;
				case 2:
					from = R.drawable.ic_from_clock;
					break;
				default:
					break;
				}
				cHistoryBean.setFrom(from);

				listChujiaHistoryBeans.add(cHistoryBean);
			}
			MyProduct.setListChujiaHistoryBean(listChujiaHistoryBeans);
		} catch (Exception e) {
			// A reply whose result element carries resultMsg but lacks the success fields reaches
			// this path, because the first getString above throws. This block then records the
			// message with resultFlag false.
			try {
				JSONArray jsonObjs = new JSONObject(strResult)
						.getJSONArray("result");
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
				String resultMsg = jsonObj.getString("resultMsg");
				MyProduct.setResultFlag(false);
				MyProduct.setResultMsg(resultMsg);
			} catch (Exception e2) {
			}
		}
		return MyProduct;
	}

	/**
	 * One ShopHelpeBean is overwritten by each element, so the last row wins. An empty array
	 * returns an unfilled bean rather than null.
	 */
	public ShopHelpeBean parseJsonShopHelp(String strResult) {
		ShopHelpeBean MyProduct;
		try {
			MyProduct = new ShopHelpeBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String issue_id = jsonObj.getString("issue_id");
				String pid = jsonObj.getString("pid");
				String state = jsonObj.getString("state");
				String start_price = jsonObj.getString("start_price");
				String over_price = jsonObj.getString("over_price");
				String remainder = jsonObj.getString("remainder");

				MyProduct.setIssue_id(issue_id);
				MyProduct.setPid(pid);
				MyProduct.setStart_price(start_price);
				MyProduct.setOver_price(over_price);
				MyProduct.setRemainder(remainder);
				MyProduct.setState(state);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProduct;
	}

	/**
	 * Returns result[0].show_money, or an empty string on any failure.
	 */
	public String parseJsonforShinOfPaidian(String strResult) {
		String show_money = "";

		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			show_money = jsonObj.getString("show_money");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return show_money;
	}

	/**
	 * Returns result[0].resultFlag. Because the default is false, a parse failure and a false flag
	 * look the same to the caller.
	 */
	public boolean parseJsonforIsOK(String strResult) {

		boolean resultFlag = false;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			resultFlag = jsonObj.getBoolean("resultFlag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultFlag;
	}

	/**
	 * Returns a RandBean with result[0].resultFlag and resultMsg, or null on any failure; no stack
	 * trace is printed.
	 */
	public RandBean parseJsonforRand(String strResult) {
		RandBean randBean;
		String resultMsg;
		try {
			randBean = new RandBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			boolean resultFlag = jsonObj.getBoolean("resultFlag");
			resultMsg = jsonObj.getString("resultMsg");
			randBean.setResultFlag(resultFlag);
			randBean.setResultMsg(resultMsg);
		} catch (Exception e) {
			randBean = null;
		}
		return randBean;
	}

	/**
	 * Reads msg and link from result[0]; msg goes to setMag. Failures return null without printing
	 * anything.
	 */
	public TaskShareBean parseJsonforTaskShare(String strResult) {
		TaskShareBean randBean;
		String resultMsg;
		String resultLink;
		try {
			randBean = new TaskShareBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			resultMsg = jsonObj.getString("msg");
			resultLink = jsonObj.getString("link");
			randBean.setLink(resultLink);
			randBean.setMag(resultMsg);
		} catch (Exception e) {
			randBean = null;
		}
		return randBean;
	}

	/**
	 * The profile comes from result[0] and is required. The "logs" list is parsed in its own try,
	 * so a missing or malformed logs array still returns the profile, with a null friend list
	 * instead of failing. Callers have to handle that null list.
	 */
	public FriendDetailMoreBean parseJsonforFriendMoreDetail(String strResult) {
		FriendDetailMoreBean MyProduct;
		LinkedList<FriendDetailBean> list_friends;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String user_name = jsonObj.getString("user_name");
			String level = jsonObj.getString("level");
			String sphone = jsonObj.getString("sphone");
			String grade = jsonObj.getString("grade");
			String image = jsonObj.getString("image");
			String role = jsonObj.getString("role");
			try {
				list_friends = new LinkedList<FriendDetailBean>();
				JSONArray jsonObjs1 = new JSONObject(strResult)
						.getJSONArray("logs");
				for (int i = 0; i < jsonObjs1.length(); i++) {
					JSONObject jsonObj1 = (JSONObject) jsonObjs1.opt(i);
					String remark = jsonObj1.getString("remark");
					String datetime = jsonObj1.getString("datetime");
					String type = jsonObj1.getString("type");

					String so_money = jsonObj1.getString("so_money");
					FriendDetailBean MyProduct1 = new FriendDetailBean();
					MyProduct1.setDatetime(datetime);
					MyProduct1.setRemark(remark);
					MyProduct1.setSo_money(so_money);
					MyProduct1.setType(type);
					list_friends.add(MyProduct1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				list_friends = null;
			}
			MyProduct = new FriendDetailMoreBean();
			MyProduct.setUser_name(user_name);
			MyProduct.setRole(role);
			MyProduct.setGrade(grade);
			MyProduct.setImage(image);
			MyProduct.setLevel(level);
			MyProduct.setSphone(sphone);
			MyProduct.setList_friend(list_friends);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProduct;
	}

	/**
	 * Rows have the same log shape as the logs inside parseJsonforFriendMoreDetail, but they are
	 * read from "result" and the method returns null on failure.
	 */
	public LinkedList<FriendDetailBean> parseJsonforFriendDetail(
			String strResult) {
		LinkedList<FriendDetailBean> MyProducts;
		try {
			MyProducts = new LinkedList<FriendDetailBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String remark = jsonObj.getString("remark");
				String datetime = jsonObj.getString("datetime");
				String type = jsonObj.getString("type");

				String so_money = jsonObj.getString("so_money");
				FriendDetailBean MyProduct = new FriendDetailBean();
				MyProduct.setDatetime(datetime);
				MyProduct.setRemark(remark);
				MyProduct.setSo_money(so_money);
				MyProduct.setType(type);

				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Reads items with id, sid, name and images from "result". parseJsonforScratchReward reads the
	 * same shape from "reward".
	 */
	public LinkedList<ScratchBean> parseJsonforScratch(String strResult) {
		LinkedList<ScratchBean> MyProducts;
		try {
			MyProducts = new LinkedList<ScratchBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String id = jsonObj.getString("id");
				String sid = jsonObj.getString("sid");
				String name = jsonObj.getString("name");
				String images = jsonObj.getString("images");
				ScratchBean MyProduct = new ScratchBean();
				MyProduct.setId(id);
				MyProduct.setSid(sid);
				MyProduct.setName(name);
				MyProduct.setImages(images);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Identical to parseJsonforScratch except that it reads the "reward" array.
	 */
	public LinkedList<ScratchBean> parseJsonforScratchReward(String strResult) {
		LinkedList<ScratchBean> MyProducts;
		try {
			MyProducts = new LinkedList<ScratchBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("reward");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String id = jsonObj.getString("id");
				String sid = jsonObj.getString("sid");
				String name = jsonObj.getString("name");
				String images = jsonObj.getString("images");
				ScratchBean MyProduct = new ScratchBean();
				MyProduct.setId(id);
				MyProduct.setSid(sid);
				MyProduct.setName(name);
				MyProduct.setImages(images);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Reads resultFlag and resultMsg pairs from the "free" array. The result matches
	 * parseJsonResultBean called with key "free".
	 */
	public LinkedList<ResultBean> parseJsonforScratchFree(String strResult) {
		LinkedList<ResultBean> MyProducts;
		try {
			MyProducts = new LinkedList<ResultBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("free");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				boolean resultFlag = jsonObj.getBoolean("resultFlag");
				String resultMsg = jsonObj.getString("resultMsg");
				ResultBean MyProduct = new ResultBean();
				MyProduct.setResultFlag(resultFlag);
				MyProduct.setResultMsg(resultMsg);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * General form of the flag-and-message list reader: key names the top-level array to read. For
	 * example, key "free" gives the same output as parseJsonforScratchFree. A missing key, or a
	 * resultFlag that is not a boolean, returns null.
	 */
	public LinkedList<ResultBean> parseJsonResultBean(String strResult,
			String key) {
		LinkedList<ResultBean> MyProducts;
		try {
			MyProducts = new LinkedList<ResultBean>();
			JSONArray jsonObjs = new JSONObject(strResult).getJSONArray(key);

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				boolean resultFlag = jsonObj.getBoolean("resultFlag");
				String resultMsg = jsonObj.getString("resultMsg");
				ResultBean MyProduct = new ResultBean();
				MyProduct.setResultFlag(resultFlag);
				MyProduct.setResultMsg(resultMsg);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Every numeric field is read with getInt and must be readable as a number; issigned must be a
	 * boolean and tips is a string. Any element that fails discards the whole list.
	 */
	public LinkedList<DailyBean> parseJsonDailyBean(String strResult) {
		LinkedList<DailyBean> MyProducts;
		try {
			MyProducts = new LinkedList<DailyBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int continuous = jsonObj.getInt("continuous");
				int scratchdays = jsonObj.getInt("scratchdays");
				boolean issigned = jsonObj.getBoolean("issigned");
				int integralincremental = jsonObj.getInt("integralincremental");
				int scratchbase = jsonObj.getInt("scratchbase");
				int integraldays = jsonObj.getInt("integraldays");
				int integralbase = jsonObj.getInt("integralbase");
				int scratchcontrol = jsonObj.getInt("scratchcontrol");
				String tips = jsonObj.getString("tips");
				DailyBean MyProduct = new DailyBean();
				MyProduct.setContinuous(continuous);
				MyProduct.setIntegralbase(integralbase);
				MyProduct.setIntegralincremental(integralincremental);
				MyProduct.setIssigned(issigned);
				MyProduct.setScratchbase(scratchbase);
				MyProduct.setScratchcontrol(scratchcontrol);
				MyProduct.setScratchdays(scratchdays);
				MyProduct.setTips(tips);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Rows use the same six keys as the askintegral rows in
	 * parseJsonforSystem_MessageAndFightInfo, but they come back as SuoyaoBean in a standalone
	 * list with no type tag.
	 */
	public LinkedList<SuoyaoBean> parseJsonForSuoyao(String strResult) {
		LinkedList<SuoyaoBean> MyProducts;
		try {
			MyProducts = new LinkedList<SuoyaoBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String user_name = jsonObj.getString("user_name");
				String image = jsonObj.getString("image");
				String pid = jsonObj.getString("pid");
				String integral = jsonObj.getString("integral");
				String remark = jsonObj.getString("remark");
				String integraltime = jsonObj.getString("integraltime");
				SuoyaoBean MyProduct = new SuoyaoBean();
				MyProduct.setImage(image);
				MyProduct.setPid(pid);
				MyProduct.setIntegral(integral);
				MyProduct.setUser_name(user_name);
				MyProduct.setRemark(remark);
				MyProduct.setIntegraltime(integraltime);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * The "isfresh" boolean is stored through setIsfresh, with image and phone beside it, one
	 * entry per "result" element.
	 */
	public LinkedList<ResultForIsNewUserBean> parseJsonforIsNewUser(
			String strResult) {
		LinkedList<ResultForIsNewUserBean> MyProducts;
		try {
			MyProducts = new LinkedList<ResultForIsNewUserBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				boolean resultFlag = jsonObj.getBoolean("isfresh");
				String image = jsonObj.getString("image");
				String phone = jsonObj.getString("phone");
				ResultForIsNewUserBean MyProduct = new ResultForIsNewUserBean();
				MyProduct.setIsfresh(resultFlag);
				MyProduct.setImage(image);
				MyProduct.setPhone(phone);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Reads pid and integral from result[0] only. An empty array returns null.
	 */
	public IntegralBean parseJsonforIntegral(String strResult) {
		IntegralBean integralBean;
		try {
			integralBean = new IntegralBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String pid = jsonObj.getString("pid");
			String integral = jsonObj.getString("integral");
			integralBean.setPid(pid);
			integralBean.setIntegral(integral);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return integralBean;
	}

	/**
	 * Reads monthlimit and daylimit from result[0] as strings. An empty array returns null.
	 */
	public LimitMoneyBean parseJsonforLimitMoney(String strResult) {
		LimitMoneyBean limitMoneyBean;
		try {
			limitMoneyBean = new LimitMoneyBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			JSONObject jsonObj = (JSONObject) jsonObjs.opt(0);
			String monthlimit = jsonObj.getString("monthlimit");
			String daylimit = jsonObj.getString("daylimit");
			limitMoneyBean.setMonthlimit(monthlimit);
			limitMoneyBean.setDaylimit(daylimit);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return limitMoneyBean;
	}

	/**
	 * Each row holds memo and reply, with sugtime and replytime, the uimage and simage fields, and
	 * the sugid and pid ids. All nine keys are required in every row.
	 */
	public LinkedList<SuggestChatBean> parseJsonforSuggestEntity(
			String strResult) {
		LinkedList<SuggestChatBean> MyProducts;
		try {
			MyProducts = new LinkedList<SuggestChatBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String uimage = jsonObj.getString("uimage");
				String memo = jsonObj.getString("memo");
				String status = jsonObj.getString("status");
				String sugtime = jsonObj.getString("sugtime");
				String replytime = jsonObj.getString("replytime");
				String reply = jsonObj.getString("reply");
				String sugid = jsonObj.getString("sugid");
				String pid = jsonObj.getString("pid");
				String simage = jsonObj.getString("simage");
				SuggestChatBean MyProduct = new SuggestChatBean();
				MyProduct.setUimage(uimage);
				MyProduct.setMemo(memo);
				MyProduct.setSimage(simage);
				MyProduct.setStatus(status);
				MyProduct.setSugtime(sugtime);
				MyProduct.setReplytime(replytime);
				MyProduct.setReply(reply);
				MyProduct.setSugid(sugid);
				MyProduct.setPid(pid);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * Each row must carry all eleven keys. aimage, uimage and simage are kept as separate image
	 * fields, and the ids stay strings.
	 */
	public LinkedList<SalesChatBean> parseJsonforChatMsgEntity(String strResult) {
		LinkedList<SalesChatBean> MyProducts;
		try {
			MyProducts = new LinkedList<SalesChatBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String id = jsonObj.getString("id");
				String uimage = jsonObj.getString("uimage");
				String remark = jsonObj.getString("remark");
				String aimage = jsonObj.getString("aimage");
				String sugtime = jsonObj.getString("sugtime");
				String issue_id = jsonObj.getString("issue_id");
				String reply = jsonObj.getString("reply");
				String replytime = jsonObj.getString("replytime");
				String state = jsonObj.getString("state");
				String pid = jsonObj.getString("pid");
				String simage = jsonObj.getString("simage");
				SalesChatBean MyProduct = new SalesChatBean();
				MyProduct.setId(id);
				MyProduct.setUimage(uimage);
				MyProduct.setRemark(remark);
				MyProduct.setAimage(aimage);
				MyProduct.setSugtime(sugtime);
				MyProduct.setIssue_id(issue_id);
				MyProduct.setReply(replytime);
				MyProduct.setReplytime(replytime);
				MyProduct.setState(state);
				MyProduct.setPid(pid);
				MyProduct.setSimage(simage);
				MyProduct.setReply(reply);
				MyProducts.add(MyProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return MyProducts;
	}

	/**
	 * The last "result" element wins. An empty array returns null, the same as a parse failure.
	 */
	public IdentifyBean parseJsonforIdentify(String strResult) {
		IdentifyBean myProduct = null;
		try {
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String name = jsonObj.getString("name");
				String aimages = jsonObj.getString("aimages");
				String idno = jsonObj.getString("idno");
				String state = jsonObj.getString("state");

				myProduct = new IdentifyBean();
				myProduct.setName(name);
				myProduct.setAimages(aimages);
				myProduct.setIdno(idno);
				myProduct.setState(state);

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return myProduct;
	}

	/**
	 * The four flags per row (ismyself, frinedcontrol, isfull, isfriend) are read with getBoolean,
	 * and user_name fills setUsername. friend and state stay strings.
	 */
	public LinkedList<FriendSearchBean> parseJsonforFriendSearch(
			String strResult) {
		LinkedList<FriendSearchBean> friendSearchBeans;
		try {
			friendSearchBeans = new LinkedList<FriendSearchBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String name = jsonObj.getString("user_name");
				String level = jsonObj.getString("level");
				String image = jsonObj.getString("image");
				String state = jsonObj.getString("state");
				String pid = jsonObj.getString("pid");
				String friend = jsonObj.getString("friend");
				boolean ismyself = jsonObj.getBoolean("ismyself");
				boolean frinedcontrol = jsonObj.getBoolean("frinedcontrol");
				boolean isfull = jsonObj.getBoolean("isfull");
				boolean isfriend = jsonObj.getBoolean("isfriend");

				FriendSearchBean myProduct = new FriendSearchBean();
				myProduct.setUsername(name);
				myProduct.setState(state);
				myProduct.setLevel(level);
				myProduct.setImage(image);
				myProduct.setPid(pid);
				myProduct.setIsmyself(ismyself);
				myProduct.setFrinedcontrol(frinedcontrol);
				myProduct.setIsfull(isfull);
				myProduct.setFriend(friend);
				myProduct.setIsfriend(isfriend);

				friendSearchBeans.add(myProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return friendSearchBeans;
	}

	/**
	 * Rows have the same keys as the applyfriend rows in parseJsonforSystem_MessageAndFightInfo,
	 * but they are returned as ApplyBean without a type tag.
	 */
	public LinkedList<ApplyBean> parseJsonforApply(String strResult) {
		LinkedList<ApplyBean> friendSearchBeans;
		try {
			friendSearchBeans = new LinkedList<ApplyBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String name = jsonObj.getString("user_name");
				String remark = jsonObj.getString("remark");
				String image = jsonObj.getString("image");
				String state = jsonObj.getString("state");
				String pid = jsonObj.getString("pid");
				String applytime = jsonObj.getString("applytime");

				ApplyBean myProduct = new ApplyBean();
				myProduct.setUser_name(name);
				myProduct.setState(state);
				myProduct.setImage(image);
				myProduct.setApplytime(applytime);
				myProduct.setPid(pid);
				myProduct.setRemark(remark);

				friendSearchBeans.add(myProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return friendSearchBeans;
	}

	/**
	 * Each contact row needs phone, the register and isfriend booleans, and an integer id.
	 */
	public LinkedList<ConstactRegisterBean> parseJsonforConstact(
			String strResult) {
		LinkedList<ConstactRegisterBean> friendSearchBeans;
		try {
			friendSearchBeans = new LinkedList<ConstactRegisterBean>();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");

			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String phone = jsonObj.getString("phone");

				boolean register = jsonObj.getBoolean("register");
				boolean isfriend = jsonObj.getBoolean("isfriend");
				int id = jsonObj.getInt("id");

				ConstactRegisterBean myProduct = new ConstactRegisterBean();
				myProduct.setPhone(phone);
				myProduct.setIsfriend(isfriend);
				myProduct.setRegister(register);
				myProduct.setId(id);

				friendSearchBeans.add(myProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return friendSearchBeans;
	}

	/**
	 * Reads three summary arrays and then one FightFriend per "result" element, each with a nested
	 * product list. The summary values (count, total, ishave and a new-apply flag) are stored only
	 * on the first FightFriend.
	 */
	public LinkedList<FightFriend> parseJsonforFightFriend(String strResult) {
		LinkedList<FightFriend> friendSearchBeans;
		try {
			friendSearchBeans = new LinkedList<FightFriend>();

			// The three summary arrays are read first and must all exist. ishaveintegral and
			// friendcount need a first element, while newapplylist matters only by its length.
			JSONArray json = new JSONObject(strResult)
					.getJSONArray("ishaveintegral");

			JSONObject ishaveintegral = (JSONObject) json.opt(0);
			String count = ishaveintegral.getString("count");

			boolean isNewApply = false;
			JSONArray newapplylistJsonArray = new JSONObject(strResult)
					.getJSONArray("newapplylist");
			if (newapplylistJsonArray.length() > 0) {
				isNewApply = true;
			}

			JSONArray friendcountJson = new JSONObject(strResult)
					.getJSONArray("friendcount");

			JSONObject friendcountobj = (JSONObject) friendcountJson.opt(0);
			int total = friendcountobj.getInt("total");
			int ishave = friendcountobj.getInt("ishave");

			// result
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			for (int i = 0; i < jsonObjs.length(); i++) {
				LinkedList<ProductForFriendBean> ProductForFriendBeans = new LinkedList<ProductForFriendBean>();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String user_name = jsonObj.getString("user_name");
				String totalintegral = jsonObj.getString("totalintegral");
				String level = jsonObj.getString("level");
				String productcount = jsonObj.getString("productcount");
				String sphone = jsonObj.getString("sphone");
				String image = jsonObj.getString("image");
				String grade = jsonObj.getString("grade");
				String pid = jsonObj.getString("pid");
				String products = jsonObj.getString("products");
				String integral = jsonObj.getString("integral");
				// products is taken as text and parsed as a JSONArray. Any failure inside it, such
				// as a missing fpimage, is swallowed and leaves this friend with only the products
				// added before the error.
				try {
					JSONArray jsonProduct = new JSONArray(products);

					if (jsonProduct != null) {
						for (int j = 0; j < jsonProduct.length(); j++) {
							JSONObject jsonp = (JSONObject) jsonProduct.opt(j);
							ProductForFriendBean bean = new ProductForFriendBean();
							bean.setFprice(jsonp.getString("fprice"));
							bean.setPimage(jsonp.getString("fpimage"));
							bean.setProduct_name(jsonp.getString("product_name"));
							ProductForFriendBeans.add(bean);
						}

					}
				} catch (Exception e) {

				}

				FightFriend myProduct = new FightFriend();
				// Summary values ride on the first friend only. With three friends, element 0
				// holds count, total, ishave and the new-apply flag, and elements 1 and 2 leave
				// them unset. An empty "result" array drops the summary values entirely.
				if (i == 0) {
					myProduct.setCount(count);
					myProduct.setTotal(total);
					myProduct.setIshave(ishave);
					myProduct.setNewApply(isNewApply);
				}
				myProduct.setUser_name(user_name);
				myProduct.setTotalintegral(totalintegral);
				myProduct.setImage(image);
				myProduct.setLevel(level);
				myProduct.setPid(pid);
				myProduct.setProductcount(productcount);
				myProduct.setSphone(sphone);
				myProduct.setGrade(grade);
				myProduct.setIntegral(integral);
				myProduct.setProducts(ProductForFriendBeans);
				friendSearchBeans.add(myProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return friendSearchBeans;
	}

	/**
	 * Collects phone numbers from "result" and the count from unregister[0]. Failures are printed
	 * but not turned into null: the Phones object is returned either way. Its count and phone list
	 * are set only if parsing reached the end.
	 */
	public Phones parseJsonforXsTask(String strResult) {
		Phones beans = null;
		List<Phone> list = new ArrayList<Phone>();
		try {
			beans = new Phones();

			JSONArray json = new JSONObject(strResult).getJSONArray("result");
			for (int i = 0; i < json.length(); i++) {
				Phone bean = new Phone();
				JSONObject phoneJson = (JSONObject) json.opt(i);
				String phone = phoneJson.getString("phone");
				bean.setPhone(phone);
				list.add(bean);
			}
			String count = ((JSONObject) new JSONObject(strResult)
					.getJSONArray("unregister").opt(0)).getString("count");
			beans.setCount(count);
			beans.setPhones(list);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return beans;
	}

	/**
	 * Returns true only when "newapplylist" exists and has at least one element. A missing key or
	 * unreadable text gives false.
	 */
	public boolean parseJsonforFightFriendHaveNewApply(String strResult) {
		boolean havaNewApply = false;
		JSONArray newapplylistJsonArray;

		try {

			newapplylistJsonArray = new JSONObject(strResult)
					.getJSONArray("newapplylist");
			if (newapplylistJsonArray.length() > 0) {
				havaNewApply = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			havaNewApply = false;
		}

		return havaNewApply;
	}

	/**
	 * Friend rows are read from the "friendcount" array here, not from "result". Only the count
	 * from ishaveintegral[0] is attached, and only on the first row.
	 */
	public LinkedList<FightFriend> parseJsonforFightFriendCount(String strResult) {
		LinkedList<FightFriend> friendSearchBeans;
		try {
			friendSearchBeans = new LinkedList<FightFriend>();

			JSONArray json = new JSONObject(strResult)
					.getJSONArray("ishaveintegral");

			JSONObject ishaveintegral = (JSONObject) json.opt(0);

			String count = ishaveintegral.getString("count");
			// friendcount
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("friendcount");
			for (int i = 0; i < jsonObjs.length(); i++) {
				LinkedList<ProductForFriendBean> ProductForFriendBeans = new LinkedList<ProductForFriendBean>();
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String user_name = jsonObj.getString("user_name");
				String totalintegral = jsonObj.getString("totalintegral");
				String level = jsonObj.getString("level");
				String productcount = jsonObj.getString("productcount");
				String sphone = jsonObj.getString("sphone");
				String image = jsonObj.getString("image");
				String grade = jsonObj.getString("grade");
				String pid = jsonObj.getString("pid");
				String products = jsonObj.getString("products");
				String integral = jsonObj.getString("integral");
				try {
					JSONArray jsonProduct = new JSONArray(products);

					if (jsonProduct != null) {
						for (int j = 0; j < jsonProduct.length(); j++) {
							JSONObject jsonp = (JSONObject) jsonProduct.opt(j);
							ProductForFriendBean bean = new ProductForFriendBean();
							bean.setFprice(jsonp.getString("fprice"));
							bean.setPimage(jsonp.getString("fpimage"));
							bean.setProduct_name(jsonp.getString("product_name"));
							ProductForFriendBeans.add(bean);
						}

					}
				} catch (Exception e) {

				}

				FightFriend myProduct = new FightFriend();
				if (i == 0) {
					myProduct.setCount(count);
				}
				myProduct.setUser_name(user_name);
				myProduct.setTotalintegral(totalintegral);
				myProduct.setImage(image);
				myProduct.setLevel(level);
				myProduct.setPid(pid);
				myProduct.setProductcount(productcount);
				myProduct.setSphone(sphone);
				myProduct.setGrade(grade);
				myProduct.setIntegral(integral);
				myProduct.setProducts(ProductForFriendBeans);
				friendSearchBeans.add(myProduct);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return friendSearchBeans;
	}

	/**
	 * Each notice row needs havenext as a boolean along with its six string keys. Any missing key
	 * returns null.
	 */
	public List<NoticeBean> parseJsonforNotice(String strResult) {
		List<NoticeBean> noticeBeans;
		try {
			noticeBeans = new ArrayList<NoticeBean>();

			JSONArray json = new JSONObject(strResult).getJSONArray("result");

			for (int i = 0; i < json.length(); i++) {
				NoticeBean noticeBean = new NoticeBean();
				JSONObject jsonObj = (JSONObject) json.opt(i);
				String id = jsonObj.getString("id");
				String title = jsonObj.getString("title");
				String starttime = jsonObj.getString("starttime");
				String buttontext = jsonObj.getString("buttontext");
				String link = jsonObj.getString("link");
				String target = jsonObj.getString("target");
				boolean havenext = jsonObj.getBoolean("havenext");
				noticeBean.setButtontext(buttontext);
				noticeBean.setHavenext(havenext);
				noticeBean.setId(id);
				noticeBean.setLink(link);
				noticeBean.setStarttime(starttime);
				noticeBean.setTarget(target);
				noticeBean.setTitle(title);
				noticeBeans.add(noticeBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return noticeBeans;
	}

	/**
	 * The fullest account parse. Besides the fields read by parseJsonforAccountFragment, it reads
	 * ishelp, integraloverflow, historyimages, isauth, bail and baillock, plus the extra arrays
	 * uncheckMsgCount and friendCount. It has the same failure-reply fallback but no "login"
	 * array, so the login fields are set only through that fallback.
	 */
	public AccountBean parseJsonforGetAccount(String strResult) {
		AccountBean product = null;
		try {
			product = new AccountBean();
			JSONArray jsonObjs = new JSONObject(strResult)
					.getJSONArray("result");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				String uid = jsonObj.getString("uid");
				String continuous = jsonObj.getString("continuous");
				boolean ishelp = jsonObj.getBoolean("ishelp");
				String qrcode = jsonObj.getString("qrcode");
				String pid = jsonObj.getString("pid");
				String username = jsonObj.getString("user_name");
				String phone = jsonObj.getString("phone");
				String email = jsonObj.getString("email");
				String integral = jsonObj.getString("integral");
				String money = jsonObj.getString("money");
				String level = jsonObj.getString("level");
				String days = jsonObj.getString("days");
				String grade = jsonObj.getString("grade");
				String role = jsonObj.getString("role");
				String integraloverflow = jsonObj
						.getString("integraloverflow");
				String password = jsonObj.getString("password");
				String vipendtime = jsonObj.getString("vipendtime");
				// historyimages is kept as raw text here, not parsed into Himages as in the shop
				// list parsers.
				String historyimages = jsonObj.getString("historyimages");
				String isauth = jsonObj.getString("isauth");
				String bail = jsonObj.getString("bail");
				String baillock = jsonObj.getString("baillock");
				String image = "http://www.shop.example/web/imgs/onerror.png";
				try {
					image = jsonObj.getString("image");
				} catch (Exception e) {
					e.printStackTrace();
				}

				product.setUid(uid);
				product.setContinuous(continuous);
				product.setQrcode(qrcode);
				product.setPid(pid);
				product.setUsername(username);
				product.setPhone(phone);
				product.setEmail(email);
				product.setMoney(money);
				product.setIntegral(integral);
				product.setImage(image);
				product.setLevel(level);
				product.setDays(days);
				product.setGrade(grade);
				product.setRole(role);
				product.setPassword(password);
				product.setVipendtime(vipendtime);
				product.setIsauth(isauth);
				product.setIshelp(ishelp);
				product.setHistoryimages(historyimages);
				product.setIntegraloverflow(integraloverflow);
				product.setBail(bail);
				product.setBaillock(baillock);

			}
			// As in parseJsonforAccountFragment, each array from here on must exist, and those
			// read at index 0 must be non-empty. Otherwise control moves to the fallback below.
			JSONArray jsonObjs2 = new JSONObject(strResult)
					.getJSONArray("islogin");

			JSONObject jsonObj = (JSONObject) jsonObjs2.opt(0);
			boolean resultFlag = jsonObj.getBoolean("resultFlag");
			product.setIsloginresultFlag(resultFlag);

			JSONArray jsonObjs22 = new JSONObject(strResult)
					.getJSONArray("daliyreward");

			JSONObject jsonObj22 = (JSONObject) jsonObjs22.opt(0);
			boolean daliyrewardResult = jsonObj22.getBoolean("resultFlag");
			String daliyrewardMsg = jsonObj22.getString("resultMsg");
			product.setDaliyrewardResult(daliyrewardResult);
			product.setDaliyrewardMsg(daliyrewardMsg);

			JSONArray jsonObjs211 = new JSONObject(strResult)
					.getJSONArray("newgainer");

			JSONObject jsonObj111 = (JSONObject) jsonObjs211.opt(0);
			String count = jsonObj111.getString("count");
			product.setCount(count);
			JSONArray jsonObjs2111 = new JSONObject(strResult)
					.getJSONArray("uncheckMsgCount");

			JSONObject jsonObj1113 = (JSONObject) jsonObjs2111.opt(0);
			String msgcount = jsonObj1113.getString("msgcount");
			product.setMsgcount(msgcount);

			JSONArray jsonObjs21111 = new JSONObject(strResult)
					.getJSONArray("friendCount");

			JSONObject jsonObj11131 = (JSONObject) jsonObjs21111.opt(0);
			String friendcount = jsonObj11131.getString("friendcount");
			product.setFriendCount(friendcount);
			List<GoGaoBean> listmsg = new ArrayList<GoGaoBean>();
			JSONArray jsonObjs3 = new JSONObject(strResult)
					.getJSONArray("msg");

			for (int i = 0; i < jsonObjs3.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs3.opt(i);

				String title = jsonObj1.getString("title");
				String datatype = jsonObj1.getString("datatype");
				String leadlink = jsonObj1.getString("leadlink");

				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listmsg.add(gogaoproduct);
			}
			product.setMsg(listmsg);
			List<GoGaoBean> listtask = new ArrayList<GoGaoBean>();
			JSONArray jsonObjs11 = new JSONObject(strResult)
					.getJSONArray("task");
			for (int i = 0; i < jsonObjs11.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs11.opt(i);
				String title = jsonObj1.getString("title");
				String datatype = jsonObj1.getString("datatype");
				String leadlink = jsonObj1.getString("leadlink");
				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listtask.add(gogaoproduct);
			}
			product.setTask(listtask);
			List<GoGaoBean> listsysmsg = new ArrayList<GoGaoBean>();
			JSONArray jsonObjs111 = new JSONObject(strResult)
					.getJSONArray("sysmsg");
			for (int i = 0; i < jsonObjs111.length(); i++) {
				JSONObject jsonObj1 = (JSONObject) jsonObjs111.opt(i);
				String title = jsonObj1.getString("title");
				String datatype = jsonObj1.getString("datatype");
				String leadlink = jsonObj1.getString("leadlink");
				GoGaoBean gogaoproduct = new GoGaoBean();
				gogaoproduct.setTitle(title);
				gogaoproduct.setDatatype(datatype);
				gogaoproduct.setLeadlink(leadlink);
				listsysmsg.add(gogaoproduct);
			}
			product.setSysmsg(listsysmsg);
		} catch (Exception e) {
			e.printStackTrace();

			// Same failure-reply fallback as parseJsonforAccountFragment: resultMsg must contain a
			// ';', or index 1 throws and null is returned.
			try {
				JSONArray jsonObjsResult = new JSONObject(strResult)
						.getJSONArray("result");
				JSONObject jsonObjResult = (JSONObject) jsonObjsResult.opt(0);
				boolean loginFlag = jsonObjResult.getBoolean("resultFlag");
				String type = jsonObjResult.getString("resultMsg").split(";")[0];
				String mesg = jsonObjResult.getString("resultMsg").split(";")[1];
				product.setLoginResult(loginFlag);
				product.setLoginResultType(type);
				product.setLoginResultMesg(mesg);
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

		return product;
	}
}
