/*
 * Shows one category of the user's feedback conversation (type 0 to 3) and lets the user post a
 * new message to it. onCreateView reads the stored uid and base URL, sets the hint for the
 * category, shows a blocking progress dialog and starts readTask, which loads the thread and binds
 * it to the list. send posts the text on a worker thread, then hands the parsed reply to mHandler
 * on the UI side, which reloads the list on success. The background work and the UI callbacks
 * share fields (memo, type, sendBean, Products, strUrl) instead of passing values between them.
 */
package com.dalrira.jingpai;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalrira.jingpai.adapter.ChatSuggestViewAdapter;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.SuggestChatBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.view.ToastShow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * The lint check is silenced because of the constructor that takes the category; the argument
 * Bundle it writes is what keeps the category across recreation.
 */
@SuppressLint("ValidFragment")
public class SuggestFragment extends SherlockFragment implements
		View.OnClickListener {

	private static final String IMAGE_FILE_NAME_1 = "faceImage_1.jpg";// 定义头像文件名
	private static final int IMAGE_REQUEST_CODE = 10;// 请求图库code
	private static final int CAMERA_REQUEST_CODE = 11;// 请求相机code
	public static final int RESULT_PAY_OK = 20;
	private ProgressDialog progressDialog;
	private int flag = -1;
	private SharedPreferences use_info_pre;// 获取SharedPreferences用于本地存储
	private String uid;// 存放用户uid
	private EditText mEditTextContent;
	private ListView mListView;
	private TextView mBtnSend;
	private TextView submit;
	private FinalBitmap fb;
	private String items[] = { "从图片库中选择", "拍摄照片" };// 照片方式选择框内容
	private RandBean sendBean;
	private StringBuffer b;
	private ArrayList<String> list;

	private ToastShow toast;
	private List<NameValuePair> params;// 创建一个参数存放器
	private String issue_id;

	private ChatSuggestViewAdapter mAdapter;

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public SuggestFragment() {
	}

	@SuppressLint("ValidFragment")
	public SuggestFragment(int flag) {
		// The field gives the value at once, while the Bundle copy is the one onCreate reads back.
		this.type = flag;
		Bundle args = new Bundle();
		args.putInt("type", flag);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page the system recreates comes back through the empty constructor, with its type here.
		type = getArguments().getInt("type");
	}

	@Override
	public SherlockFragmentActivity getSherlockActivity() {
		return super.getSherlockActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.m_suggest_new_activity,
				container, false);

		use_info_pre = getSherlockActivity().getSharedPreferences("user_msg",
				Context.MODE_PRIVATE);
		// With no stored uid this is the empty string, and it goes into every request URL as it
		// is.
		uid = use_info_pre.getString("uid", "");
	
		params = new ArrayList<NameValuePair>();
		mListView = ((ListView) view.findViewById(R.id.listview));

		mBtnSend = ((TextView) view.findViewById(R.id.btn_send));
		mBtnSend.setOnClickListener(this);
		mEditTextContent = ((EditText) view
				.findViewById(R.id.et_sendmessage));

		// A static shared with readTask and send, overwritten each time the view is built; the
		// given address is used only when no base URL preference has been saved.
		Constants.JP_URL = PreferenceManager.getDefaultSharedPreferences(
				getSherlockActivity()).getString(Constants.Base_URL,
				"http://shop.example:9080/");
		fb = FinalBitmap.create(getSherlockActivity());
		params = new ArrayList<NameValuePair>();

		toast = new ToastShow(getSherlockActivity());
		// Send starts disabled; the watcher below turns it on only while the field holds text.
		mBtnSend.setEnabled(false);
		
		 mEditTextContent.addTextChangedListener(new TextWatcher() {  
		        public void onTextChanged(CharSequence s, int start, int before, int count) {  
		            // s is the whole current text, so typing "a" enables and recolours the button
		            // and deleting it again disables it and turns it grey.
		            if(!s.toString().equals("")){  
		            	mBtnSend.setBackgroundResource(R.drawable.selector_button);  
		            	mBtnSend.setTextColor(getResources().getColor(R.color.zhongse));
		            	mBtnSend.setEnabled(true);
		            }else{  
		            	mBtnSend.setBackgroundResource(R.drawable.account_btn_gray);  
		            	
		            	mBtnSend.setEnabled(false);
		            	mBtnSend.setTextColor(0xff555555);
		            }  
		        }  
		          
		        public void beforeTextChanged(CharSequence s, int start, int count,  
		                int after) {  
		        }  
		          
		        public void afterTextChanged(Editable s) {  
		        }
		}); 
		// Each known category gets its own hint and a first load; any other type gets neither,
		// leaving an empty list with no dialog.
		if (type == 0) {
			mEditTextContent.setHint("请留下您的建议，我们尽快回复!");
			type = 0;
			strUrl = Constants.JP_URL
					+ "Suggest?act=list&uid="
					+ uid
					+ "&type="
					+ type
					+ "&pn=PageNum&limit=500";

			// Not cancelable, so the screen stays blocked until readTask's onPostExecute dismisses
			// the dialog.
			progressDialog = ProgressDialog.show(getSherlockActivity(), null,
					"正在加载，请稍后....", true, false);
			mListView.removeFooterView(loadMoreView);
			new readTask().execute(new Object[] { null });
		} else if (type == 1) {
			mEditTextContent.setHint("发现错误?我们尽快修改!");
			type = 1;
			strUrl = Constants.JP_URL
					+ "Suggest?act=list&uid="
					+ uid
					+ "&type="
					+ type
					+ "&pn=PageNum&limit=500";

			progressDialog = ProgressDialog.show(getSherlockActivity(), null,
					"正在加载，请稍后....", true, false);
			mListView.removeFooterView(loadMoreView);
			new readTask().execute(new Object[] { null });
		} else if (type == 2) {
			mEditTextContent.setHint("我们来解答您的使用困难!");
			type = 2;
			strUrl = Constants.JP_URL
					+ "Suggest?act=list&uid="
					+ uid
					+ "&type="
					+ type
					+ "&pn=PageNum&limit=500";
			progressDialog = ProgressDialog.show(getSherlockActivity(), null,
					"正在加载，请稍后....", true, false);
			mListView.removeFooterView(loadMoreView);
			new readTask().execute(new Object[] { null });
		} else if (type == 3) {
			mEditTextContent.setHint("用户倾听,我们将做得更好!");
			type = 3;
			strUrl = Constants.JP_URL
					+ "Suggest?act=list&uid="
					+ uid
					+ "&type="
					+ type
					+ "&pn=PageNum&limit=500";
			progressDialog = ProgressDialog.show(getSherlockActivity(), null,
					"正在加载，请稍后....", true, false);
			mListView.removeFooterView(loadMoreView);
			new readTask().execute(new Object[] { null });
		}
		return view;
	}

	private String memo;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_send:
			memo = mEditTextContent.getText().toString();
			// Only the exact empty string is rejected here; spaces are stripped later, inside
			// send.
			if (memo.equals("")) {
				mEditTextContent.setError("不能为空");
				mEditTextContent.requestFocus();
			} else {
				send();
			}
			break;
		default:
			break;
		}
	}
	private void send() {
		// This dialog can be cancelled, and the request runs off the UI thread; if it throws, no
		// message is sent, so only the user can close the dialog.
		progressDialog = ProgressDialog.show(getSherlockActivity(), null,
				"正在提交，请稍后....", true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Removes every space, including those between words: "hi there" is sent as
				// "hithere".
				memo = memo.replace(" ", "");
				try {
					// Only memo is URL-encoded as UTF-8; uid and type are appended to the query as
					// they are.
					baseUrl = Constants.JP_URL +"Suggest?act=add&memo="+URLEncoder.encode(memo, "UTF-8")+"&uid="+uid+"&type="+type;
					
					HttpManager mHttpManager = new HttpManager(baseUrl,
							getSherlockActivity());
					String strResult = mHttpManager.submitRequest(params);
					sendBean = new StringGetJson().parseJsonforRand(strResult);
					// sendBean is handed over through a field, and message 0 tells the handler to
					// read it.
					mHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private String baseUrl;
	private int type = 0;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Runs on the thread whose looper the Handler was bound to when the fragment was
			// built, so it can touch the views.
			progressDialog.dismiss();
			InputMethodManager imManager = (InputMethodManager) getSherlockActivity()
					.getSystemService(getSherlockActivity().INPUT_METHOD_SERVICE);
			IBinder mBinder = getSherlockActivity().getCurrentFocus()
					.getWindowToken();
			imManager.hideSoftInputFromWindow(
					mBinder,
					InputMethodManager.HIDE_NOT_ALWAYS);
			switch (msg.what) {
			case 0:
				// A null bean means the reply could not be parsed. If resultFlag is set, the field
				// is cleared and page 1 is reloaded so the new message shows up. resultMsg is
				// shown whether the flag is set or not.
				if (sendBean!=null) {
					if (sendBean.resultFlag) {
						ishaveImg = false;
						mEditTextContent.setText("");
						mListView.removeFooterView(loadMoreView);
						new readTask().execute(new Object[] { null});
					}
					toast.toastShow(sendBean.resultMsg);
					
				} else {
					toast.toastShow("提交失败");
				}
				break;
			case 1:
				ishaveImg = false;
				mEditTextContent.setText("");
				toast.toastShow("提交成功");				
				mListView.removeFooterView(loadMoreView);
				new readTask().execute(new Object[] { null});
				break;
			case 2:
				toast.toastShow("提交失败");
				break;

			default:
				break;
			}
		}
	};

	private String strResult;
	private String strUrl = "";
	private LinkedList<SuggestChatBean> scroll_result;
	private View loadMoreView;
	private View doneView;
	private String path;
	// 滚动的
	int lastItem = 0;
	private int pageIndex = 1;

	public class readTask extends AsyncTask<Object, Void, Void> {
		private String strResult;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			int pageNum = 1;
			// Rebuilds the template from the current base URL, uid and type, so that scrollTask's
			// later page substitution uses the same query.
			strUrl = Constants.JP_URL + "Suggest?act=list&uid="
					+ uid + "&type=" + type
					+ "&pn=PageNum&limit=500";
			// Fills the placeholder, giving pn=1&limit=500, which brings back up to 500 entries in
			// one page.
			String mystrUrl = strUrl.replace("PageNum", "" + pageNum);
			HttpManager httpManager = new HttpManager(mystrUrl,
					getSherlockActivity());
			strResult = httpManager.submitRequest(params);
			// Written on the background thread and read in onPostExecute, after the task has
			// finished.
			Products = new StringGetJson().parseJsonforSuggestEntity(strResult);
			return null;
		}

		protected void onPostExecute(Void result) {

			// Both null and empty clear the list, but only null (no usable reply) triggers the
			// network check; either way the dialog is dismissed below.
			if (Products == null || Products.size() == 0) {
				mListView.setAdapter(null);	
				if (Products == null) {
					NetHelper.IsHaveInternet(getSherlockActivity());
				}
			} else {
				// Both footers are inflated only when there is data to show; the scroll handling
				// swaps between them.
				loadMoreView = getSherlockActivity().getLayoutInflater()
						.inflate(R.layout.footer, null);
				doneView = getSherlockActivity().getLayoutInflater().inflate(
						R.layout.done_footer, null);
				// The adapter wraps Products itself, so items that scrollTask appends appear after
				// notifyDataSetChanged.
				mAdapter = new ChatSuggestViewAdapter(getSherlockActivity(),
						Products,
						fb);
				mListView.setAdapter(mAdapter);
			}

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	/**
	 * Loads the next page when the list comes to rest with its last visible position equal to the
	 * adapter count. For example, with 8 rows (0 to 7) and a footer at position 8, seeing the
	 * footer gives lastItem 8, which equals the count of 8 and triggers a load.
	 */
	private class scrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// With no rows there is nothing to page, so the done footer replaces the loading one
			// and the listener is removed.
			if (mAdapter.getCount() == 0) {
				mListView.removeFooterView(loadMoreView);
				mListView.addFooterView(doneView, null, false);// 给listView对象添加底部视图
				mListView.setOnScrollListener(null);// 移除滚动监听
			}
			lastItem = (firstVisibleItem + visibleItemCount - 1);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (lastItem == mAdapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				new scrollTask().execute(new Object[] { null });
			}

		}

	}

	private LinkedList<SuggestChatBean> Products = null;
	private String actionUrl = "";

	// 开启异步线程，获取下一页数据
	public class scrollTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... arg0) {
			// Advanced before the request, so the first scroll asks for pn=2, the next for pn=3,
			// and so on.
			pageIndex++;
			String strl = strUrl.replace("PageNum", "" + pageIndex);

			HttpManager httpManager = new HttpManager(strl,
					getSherlockActivity());// 创建网络连接管理器对象
			strResult = httpManager.submitRequest(params);// 获取服务器响应

			scroll_result = new StringGetJson()
					.parseJsonforSuggestEntity(strResult);
			return null;
		}

		protected void onPostExecute(Void result) {
			// Appends into the same list the adapter holds rather than replacing it, so rows
			// already shown keep their positions.
			if (scroll_result != null && !scroll_result.isEmpty()) {
				for (SuggestChatBean myProduct : scroll_result) {
					Products.add(myProduct);
				}
			}
			// A null or empty page is taken as the end of the thread: the done footer goes in and
			// the listener is detached, so no further requests follow.
			if (scroll_result == null || scroll_result.isEmpty()) {
				mListView.removeFooterView(loadMoreView);// 去除底部视图
				mListView.addFooterView(doneView, null, false);// 给listView对象添加底部视图
				mListView.setOnScrollListener(null);// 移除滚动监听
			}
			// Called even when nothing was appended, which is harmless because the adapter
			// re-reads an unchanged list.
			mAdapter.notifyDataSetChanged();
		}

	}

	boolean ishaveImg = false;

}
