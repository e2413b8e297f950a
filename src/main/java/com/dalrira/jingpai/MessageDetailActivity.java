/*
 * Shows one message in detail: on create it reads the user id from private preferences and the
 * message keys from the launching intent, then fetches the message on a background task and fills
 * the screen on the UI thread. The memo is split at ':' into a header for the top text view and a
 * body of ';'-separated rows, each split at '$', which the inner adapter renders with a red
 * trailing prompt. A parallel ';'-separated list of codes decides where a tapped row leads; when
 * the message carries a numeric issue id and a target, every code is replaced by that target and
 * the header becomes tappable too. The row listener and onClick map the same codes to the same
 * screens, so a change to one chain belongs in the other. The fields leadlink, list, message and
 * issue_id are only set once the fetch completes, and the adapter and both click handlers are
 * attached only after that point.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Implements View.OnClickListener so the header text view can use the activity itself as its
 * listener, which onPostExecute does only in the single-target case.
 */
public class MessageDetailActivity extends SherlockActivity implements View.OnClickListener {
	private String uid;
	private String role;
	private ListView message_list;
	/**
	 * Per-row navigation codes split from the bean's leadlink; row i of the list reads entry i,
	 * and onClick reads entry 0. Stays null until a successful fetch.
	 */
	private String[] leadlink = null;
	/**
	 * Body rows, each holding the '$'-split pieces of one ';'-separated segment; the adapter shows
	 * piece 1 of each.
	 */
	private List<String[]> list;
	/**
	 * Memo split at ':'; index 0 is the header text and index 1, when present, the row body.
	 */
	private String[] message;
	private TextView message_detail;
	private SharedPreferences use_info_pre;
	/**
	 * Intent extras: rdlogid is sent as keys, class as type and type as t in the request query.
	 */
	private String rdlogid, m_class, m_type;
	private RelativeLayout loadLayout;
	private LinearLayout message_detail_form;
	private MessageBean messageBean;
	/**
	 * Either the bean's issue id when the single-target condition holds, or the empty string;
	 * passed on to the detail, payment, logistics and similar screens.
	 */
	private String issue_id;
	/**
	 * Created empty and handed to submitRequest; every request value travels in the query string
	 * instead.
	 */
	private List<NameValuePair> params;

	/**
	 * Up/home sets RESULT_OK with an empty intent before finishing, so a caller that started this
	 * screen for a result sees success; the super call still runs for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Enables the up arrow whose android.R.id.home click is handled in onOptionsItemSelected.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);

		setContentView(R.layout.m_system_detail_activity);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MessageDetailActivity.this);
		// Refreshes the shared base URL from default preferences before the task builds its
		// request; a stored value wins over the built-in default.
		Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
				"http://auction.example:9080/");
		params = new ArrayList<NameValuePair>();
		// User identity comes from the private user_msg preferences; a missing uid becomes the
		// empty string and is still sent in the query.
		use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
		uid = use_info_pre.getString("uid", "");
		role = use_info_pre.getString("role", "");
		// These extras are null if the launcher omits them, and string concatenation then puts the
		// text null into the request URL.
		rdlogid = getIntent().getStringExtra("rdlogid");
		m_class = getIntent().getStringExtra("class");
		m_type = getIntent().getStringExtra("type");
		loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
		message_detail_form = (LinearLayout) findViewById(R.id.message_detail_form);
		message_detail = (TextView) findViewById(R.id.message_detail);
		message_list = (ListView) findViewById(R.id.message_list);

		// Without a connection no task runs, so only NetHelper's notice appears and the views are
		// left as the layout declares them.
		if (NetHelper.IsHaveInternet(MessageDetailActivity.this)) {
			new readOneShopTask().execute((Object) null);
		} else {
			NetHelper.ShowInternet(MessageDetailActivity.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the statistics service; it pairs with the onPause call below so
		// the visible period of this screen can be measured.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Fetches one message detail off the UI thread and builds the views from it; it writes
	 * messageBean in the background and reads it in onPostExecute, which AsyncTask runs on the UI
	 * thread after doInBackground returns.
	 */
	public class readOneShopTask extends AsyncTask<Object, Void, Void> {

		/**
		 * No set-up happens here; the loading layout is hidden only at the end of onPostExecute.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... params) {
			// Example: with class 2, type 5, uid 7 and rdlogid 9 the base URL gets
			// TaskMessage?act=detail&type=2&t=5&uid=7&keys=9 appended.
			String mystrUrl = Constants.JP_URL
					+ "TaskMessage?act=detail&type=" + m_class + "&t=" + m_type
					+ "&uid=" + uid + "&keys=" + rdlogid;
			HttpManager hm = new HttpManager(mystrUrl, MessageDetailActivity.this);
			// The varargs parameter is also named params, so the outer field is reached through
			// MessageDetailActivity.this; the task argument itself is ignored.
			String strResult = hm.submitRequest(MessageDetailActivity.this.params);
			StringGetJson stringGetJson = new StringGetJson();
			// A null bean is the failure signal checked in onPostExecute.
			messageBean = stringGetJson.parseJsonforSystem_Message_Detail(strResult);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On failure only a toast shows; the form stays hidden and the loader is still removed
			// below.
			if (messageBean == null) {
				Toast.makeText(MessageDetailActivity.this, "读取失败，请重试!",
						Toast.LENGTH_SHORT).show();
			} else {
				// Example: leadlink A16;A2 gives [A16, A2], so row 0 leads by A16 and row 1 by A2.
				leadlink = messageBean.leadlink.split(";");
				list = new ArrayList<String[]>();
				// Example: memo Header:r1$First;r2$Second gives header Header and body
				// r1$First;r2$Second.
				message = messageBean.Memo.split(":");
				// Plain header text with leading spaces as an indent; it is replaced by the styled
				// version when the single-target branch runs.
				message_detail.setText("       "+message[0]);
				issue_id = messageBean.issue_id;
				// Single-target case: a non-empty issue id that Tools.isNumeric accepts plus a
				// non-empty target make every row and the header lead to the same place.
				if (issue_id != null && !("").equals(issue_id) && !messageBean.target.equals("") && Tools.isNumeric(issue_id)) {
					// 所有链接统一指向target
					for (int i = 0; i < leadlink.length; i++) {
						// Overwrites by index so rows keep their positions; leadlink[0] then holds
						// the target that onClick reads.
						leadlink[i] = messageBean.target;
					}
					// Every space is stripped from the header before the suffix is added, so the
					// indent from the plain setText is dropped here.
					String pre_text = message[0].replace(" ", "")+"立即前往.";
					// 正文黑色，末尾提示语红色
					SpannableStringBuilder style=new SpannableStringBuilder(pre_text);
			        // Example: header Pay now becomes Paynow, length 6, so red covers index 6 to
			        // the end, which is the suffix, and black covers 0 to 6.
			        style.setSpan(new ForegroundColorSpan(Color.RED), message[0].replace(" ", "").length(), pre_text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, message[0].replace(" ", "").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			        message_detail.setText(style);
					// The header only becomes clickable in this branch, so onClick runs only while
					// every leadlink entry equals the target.
					message_detail.setOnClickListener(MessageDetailActivity.this);
				} else {
					// A blank issue id means the detail screens below receive an empty string
					// rather than an unchecked value.
					issue_id = "";
				}
				// Without a ':' there is no body, so no adapter or row listener is set and the
				// list shows nothing.
				if(message.length >= 2) {
					String[] mess = message[1].split(";");
					for(int i=0; i<mess.length; i++) {
						// The '$' is escaped because split takes a regular expression. Example:
						// r1$First becomes [r1, First].
						list.add(mess[i].split("\\$"));
					}
					
					// The adapter reads the list field directly, so list must be complete before
					// this point.
					MessageAdapter adapter = new MessageAdapter();
					message_list.setAdapter(adapter);
					
					// The tapped position indexes leadlink, so segment i of the body pairs with
					// code i of leadlink.
					message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Codes are matched in order as exact strings; a code that matches no
							// branch, or hits a branch with an empty body, does nothing.
							if (leadlink[position].equals("A1")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										DrawerLayoutActivity.class);
								// A1 and A2 open the same screen; only A1 passes first_view, and
								// only A2 closes this screen afterwards.
								intent.putExtra("first_view", true);
								startActivity(intent);
							} else if (leadlink[position].equals("A2")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										DrawerLayoutActivity.class);
								startActivity(intent);
								finish();
							} else if (leadlink[position].equals("A3")
									|| leadlink[position].equals("A4")) {
							} else if (leadlink[position].equals("A5")) {
								Intent intent = new Intent(MessageDetailActivity.this,
										PerfectUserInfoActivity.class);
								intent.putExtra("flag", true);
								// The result comes back under request code 10; the flag extra sets
								// this entry apart from A38, which opens the same screen without
								// it.
								startActivityForResult(intent, 10);
							} else if (leadlink[position].equals("A6")
									|| leadlink[position].equals("A7")) {

							} else if (leadlink[position].equals("A8")) { // 预付款
								Intent intent = new Intent(
										MessageDetailActivity.this,
										QuickCZActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A9")) { // 保证金
								Intent intent = new Intent(
										MessageDetailActivity.this,
										QuickCZActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A10")) { // 推广费账户
								Intent intent = new Intent(
										MessageDetailActivity.this,
										QuickCZActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A11")) { // 佣金提取界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										YongJinQuXianActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A12")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										ShopOfGetActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A13")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										QZNewVersion.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A14")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										ShareActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A15")) {// 联系客服界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										HomeContactActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A16")) {// 进入拍品详情界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										DetailForShopActivity.class);
								// Detail screens get issue_id, which is empty unless the
								// single-target condition held.
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							} else if (leadlink[position].equals("A17")) {// 进入历史拍品详情
								Intent intent = new Intent(
										MessageDetailActivity.this,
										DetailForHistoryShopActivity.class);
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							} else if (leadlink[position].equals("A18")
									|| leadlink[position].equals("A19")) {
							} else if (leadlink[position].equals("A20")) { // 消息提醒界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										MessageActivity.class);
								// A20 to A23 open the message screen at a tab: A20 and A21 both
								// use tab 0, A22 tab 1 and A23 tab 2.
								intent.putExtra("tab_num", 0);
								startActivity(intent);
							} else if (leadlink[position].equals("A21")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										MessageActivity.class);
								intent.putExtra("tab_num", 0);
								startActivity(intent);
							} else if (leadlink[position].equals("A22")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										MessageActivity.class);
								intent.putExtra("tab_num", 1);
								startActivity(intent);
							} else if (leadlink[position].equals("A23")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										MessageActivity.class);
								intent.putExtra("tab_num", 2);
								startActivity(intent);
							} else if (leadlink[position].equals("A24")
									|| leadlink[position].equals("A25")
									|| leadlink[position].equals("A26")) {// 专属客服，回拍规则界面，交易流程
							} else if (leadlink[position].equals("A27")) {// 关于拍拍界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										AboutActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A28")) {// 我的关注页面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										LikeShopActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A29")) { // 我的收拍界面
							} else if (leadlink[position].equals("A30")) {
								Intent intent = new Intent(
										MessageDetailActivity.this,
										NotifiySwitchActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A31")) { // 让价帮助
								Intent intent = new Intent(
										MessageDetailActivity.this,
										OfferHelperActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A32")) { // 工具箱
								Intent intent = new Intent(
										MessageDetailActivity.this,
										ToolActivity.class);
								startActivity(intent);
							} else if (leadlink[position].equals("A33")) {// 去支付页
								Intent intent = new Intent(
										MessageDetailActivity.this,
										PaymentForOrderActivity.class);
								// The key here is issueId, unlike the issue_id key used by the
								// detail and logistics screens.
								intent.putExtra("issueId", issue_id);
								startActivity(intent);
							} else if (leadlink[position].equals("A34")) { // 进入物流详情界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										LogisticsActivity.class);
								intent.putExtra("uid", uid);
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							}else if (leadlink[position].equals("A35")) {//去上传晒图
								Intent intent = new Intent(
										MessageDetailActivity.this,
										PhotosUpload.class);
								intent.putExtra("uid", uid);
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							}else if (leadlink[position].equals("A36")) {//进入我的晒单和分享界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										ModifyShinPicActivity.class);
								intent.putExtra("uid", uid);
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							}else if (leadlink[position].equals("A37")) {//去填写收货地址页面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										ChooseAddressActivity.class);
								intent.putExtra("issueId", issue_id);
								startActivity(intent);
							}else if (leadlink[position].equals("A38")) {//去填写兑换信息
								Intent intent = new Intent(
										MessageDetailActivity.this,
										PerfectUserInfoActivity.class);
								startActivity(intent);
							}else if (leadlink[position].equals("A39")) {//K币兑换券还没有上传晒图
								Intent intent = new Intent(
										MessageDetailActivity.this,
										SharePicAndOkWaitActivity.class);
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							}else if (leadlink[position].equals("A40")) { //代金券补差价去支付
								Intent intent = new Intent(
										MessageDetailActivity.this,
										PaymentForOrderActivity.class);
								intent.putExtra("issueId", issue_id);
								// A40 opens the same payment screen as A33 but adds flag false.
								intent.putExtra("flag", false);
								startActivity(intent);
							}else if (leadlink[position].equals("A41")) { //进入拍圈详情界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										QuanZiDetailActivity.class);
								// The circle detail screen receives the issue id under the key
								// pid.
								intent.putExtra("pid", issue_id);
								intent.putExtra("uid", uid);
								startActivity(intent);
							}else if (leadlink[position].equals("A42")) { //K币兑换券已经上传晒图
								Intent intent = new Intent(
										MessageDetailActivity.this,
										SharePicAndOkActivity.class);
								intent.putExtra("issue_id", issue_id);
								startActivity(intent);
							}else if (leadlink[position].equals("A43")) { //进入VIP界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										VipAboutActivity.class);
								startActivity(intent);
								
							}else if (leadlink[position].equals("A44")) { //进入代拍记录界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										PaiDianRecordActivity.class);
								startActivity(intent);
								
							}else if (leadlink[position].equals("A45")) { //进入佣金提现记录界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										YongJinRecordActivity.class);
								startActivity(intent);
								
							}else if (leadlink[position].equals("A46")) { //进入vip充值记录
								Intent intent = new Intent(
										MessageDetailActivity.this,
										VipForCzMessageActivity.class);
								startActivity(intent);
								
							}else if (leadlink[position].equals("A47")) { //跳转到建议界面
								Intent intent = new Intent(
										MessageDetailActivity.this,
										SuggestActivity.class);
								startActivity(intent);
								
							}
						}
					});
				}
				// The form is shown after any successful parse, even when the body had no rows.
				message_detail_form.setVisibility(View.VISIBLE);
			}
			// Runs on success and failure alike, so the loader is removed once the task completes.
			loadLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders each body row from the list field; it holds no data of its own and is only built
	 * after list is filled.
	 */
	public class MessageAdapter extends BaseAdapter {

		/**
		 * Row count equals the number of ';' segments in the body.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Items are not exposed; the row listener works from the position alone.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Ids are not used; every row reports 0.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			String[] myProduct = list.get(position);
			ViewHolder holder;
			// Views are recycled: a fresh row is inflated and its text view cached in a holder
			// only when none is passed in.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater mInflater = (LayoutInflater) MessageDetailActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = mInflater.inflate(R.layout.textview_view, null);
				holder.mName = (TextView) view.findViewById(R.id.item);
				view.setTag(holder);
			} else {
				// A recycled row already carries the holder set in the branch above.
				holder = (ViewHolder) view.getTag();
			}
			// 正文黑色，末尾提示语红色
			String pre_text = (myProduct[1].replace(" ", "") +"立即前往.");
			// Same colouring as the header: piece 1 of the row with spaces removed is black and
			// the suffix red.
			SpannableStringBuilder style=new SpannableStringBuilder(pre_text);
	        // Example: piece Check order becomes Checkorder, length 10, so red runs from index 10
	        // to the end of the text.
	        style.setSpan(new ForegroundColorSpan(Color.RED), myProduct[1].replace(" ", "").length(), pre_text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, myProduct[1].replace(" ", "").length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	        holder.mName.setText(style);
			return view;
		}

		/**
		 * Caches the row's text view so getView skips findViewById on recycled rows.
		 */
		public class ViewHolder {
			public TextView mName;
		}
	}

	/**
	 * Header tap handler, attached only in the single-target case, where every leadlink entry
	 * equals the target, so reading entry 0 is enough.
	 */
	@Override
	public void onClick(View view) {
		// This chain mirrors the row listener code for code; a change to one destination belongs
		// in both places.
		if (leadlink[0].equals("A1")) {

			Intent intent = new Intent(MessageDetailActivity.this,
					DrawerLayoutActivity.class);
			intent.putExtra("first_view", true);
			startActivity(intent);
		} else if (leadlink[0].equals("A2")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					DrawerLayoutActivity.class);
			startActivity(intent);
			// As in the row listener, A2 ends this screen after starting the drawer screen.
			finish();
		} else if (leadlink[0].equals("A3") || leadlink[0].equals("A4")) {

		} else if (leadlink[0].equals("A5")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					PerfectUserInfoActivity.class);
			intent.putExtra("flag", true);
			// Same request code 10 as the A5 branch of the row listener.
			startActivityForResult(intent, 10);
		} else if (leadlink[0].equals("A6") || leadlink[0].equals("A7")) {

		} else if (leadlink[0].equals("A8")) { // 预付款
			Intent intent = new Intent(MessageDetailActivity.this,
					QuickCZActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A9")) { // 保证金
			Intent intent = new Intent(MessageDetailActivity.this,
					QuickCZActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A10")) { // 推广费账户
			Intent intent = new Intent(MessageDetailActivity.this,
					QuickCZActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A11")) { // 佣金提取界面
			Intent intent = new Intent(MessageDetailActivity.this,
					YongJinQuXianActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A12")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					ShopOfGetActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A13")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					QZNewVersion.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A14")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					ShareActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A15")) {// 联系客服界面
			Intent intent = new Intent(MessageDetailActivity.this,
					HomeContactActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A16")) {// 进入拍品详情界面
			Intent intent = new Intent(MessageDetailActivity.this,
					DetailForShopActivity.class);
			intent.putExtra("issue_id", issue_id);

			startActivity(intent);
		}else if (leadlink[0].equals("A17")) {// 进入历史拍品界面
			Intent intent = new Intent(MessageDetailActivity.this,
					DetailForHistoryShopActivity.class);
			intent.putExtra("issue_id", issue_id);
			startActivity(intent);
		} else if (leadlink[0].equals("A18") || leadlink[0].equals("A19")) {

		} else if (leadlink[0].equals("A20")) { // 消息提醒界面
			Intent intent = new Intent(MessageDetailActivity.this,
					MessageActivity.class);
			intent.putExtra("tab_num", 0);
			startActivity(intent);
		} else if (leadlink[0].equals("A21")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					MessageActivity.class);
			intent.putExtra("tab_num", 0);
			startActivity(intent);
		} else if (leadlink[0].equals("A22")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					MessageActivity.class);
			intent.putExtra("tab_num", 1);
			startActivity(intent);
		} else if (leadlink[0].equals("A23")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					MessageActivity.class);
			intent.putExtra("tab_num", 2);
			startActivity(intent);
		} else if (leadlink[0].equals("A24") || leadlink[0].equals("A25")
				|| leadlink[0].equals("A26")) {// 专属客服，回拍规则界面，交易流程
			// 不存在
		} else if (leadlink[0].equals("A27")) {// 关于拍拍界面
			Intent intent = new Intent(MessageDetailActivity.this,
					AboutActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A28")) {// 我的关注页面
			Intent intent = new Intent(MessageDetailActivity.this,
					LikeShopActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A29")) { // 我的收拍界面
			// 不存在
		} else if (leadlink[0].equals("A30")) {
			Intent intent = new Intent(MessageDetailActivity.this,
					NotifiySwitchActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A31")) { // 让价帮助
			Intent intent = new Intent(MessageDetailActivity.this,
					OfferHelperActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A32")) { // 工具箱
			Intent intent = new Intent(MessageDetailActivity.this,
					ToolActivity.class);
			startActivity(intent);
		} else if (leadlink[0].equals("A33")) { // 去支付界面
			Intent intent = new Intent(MessageDetailActivity.this,
					PaymentForOrderActivity.class);
			// Uses the issueId key, as the row listener does for A33.
			intent.putExtra("issueId", issue_id);
			startActivity(intent);
		} else if (leadlink[0].equals("A34")) { // 进入物流详情界面
			Intent intent = new Intent(MessageDetailActivity.this,
					LogisticsActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("issue_id", issue_id);
			startActivity(intent);
		}else if (leadlink[0].equals("A35")) { //去上传晒图
			Intent intent = new Intent(MessageDetailActivity.this,
					PhotosUpload.class);
			intent.putExtra("uid", uid);
			intent.putExtra("issue_id", issue_id);
			startActivity(intent);
		}else if (leadlink[0].equals("A36")) { //进入我的晒单和分享界面
			Intent intent = new Intent(MessageDetailActivity.this,
					ModifyShinPicActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("issue_id", issue_id);
			startActivity(intent);
		}else if (leadlink[0].equals("A37")) { //填写收货地址界面
			Intent intent = new Intent(MessageDetailActivity.this,
					ChooseAddressActivity.class);
			intent.putExtra("issueId", issue_id);
			startActivity(intent);
		}else if (leadlink[0].equals("A38")) { //填写兑换信息页面
			Intent intent = new Intent(MessageDetailActivity.this,
					PerfectUserInfoActivity.class);
			startActivity(intent);
		}else if (leadlink[0].equals("A39")) { //进入晒单页面但是不必晒图
			Intent intent = new Intent(MessageDetailActivity.this,
					SharePicAndOkWaitActivity.class);
			intent.putExtra("issue_id", issue_id);
			startActivity(intent);
		}else if (leadlink[0].equals("A40")) { //代金券补差价去支付
			Intent intent = new Intent(MessageDetailActivity.this,
					PaymentForOrderActivity.class);
			intent.putExtra("issueId", issue_id);
			// flag false is the only difference from the A33 branch.
			intent.putExtra("flag", false);
			startActivity(intent);
		}else if (leadlink[0].equals("A41")) { //进入拍圈详情界面
			Intent intent = new Intent(MessageDetailActivity.this,
					QuanZiDetailActivity.class);
			intent.putExtra("pid", issue_id);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}else if (leadlink[0].equals("A42")) { //K币兑换券已经上传晒图
			Intent intent = new Intent(MessageDetailActivity.this,
					SharePicAndOkActivity.class);
			intent.putExtra("issue_id", issue_id);
			startActivity(intent);
		}else if (leadlink[0].equals("A43")) { //进入VIP界面
			Intent intent = new Intent(MessageDetailActivity.this,
					VipAboutActivity.class);
			startActivity(intent);
			
		}else if (leadlink[0].equals("A44")) { //进入代拍记录界面
			Intent intent = new Intent(MessageDetailActivity.this,
					PaiDianRecordActivity.class);
			startActivity(intent);
			
		}else if (leadlink[0].equals("A45")) { //进入佣金提现记录界面
			Intent intent = new Intent(MessageDetailActivity.this,
					YongJinRecordActivity.class);
			startActivity(intent);
			
		}else if (leadlink[0].equals("A46")) { //进入vip充值记录
			Intent intent = new Intent(MessageDetailActivity.this,
					VipForCzMessageActivity.class);
			startActivity(intent);
			
		}else if (leadlink[0].equals("A47")) { //跳转到建议界面
			Intent intent = new Intent(MessageDetailActivity.this,
					SuggestActivity.class);
			startActivity(intent);
			
		}
		
	}
}
