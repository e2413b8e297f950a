/*
 * Shows a paged list of records fetched from the server for the user id stored in the "user_msg"
 * preferences. onCreate builds a request URL template in which the literal "PageNum" is replaced
 * per page, and starts readTask to fetch page 1 off the UI thread. readTask hands the parsed list
 * to the adapter and picks the footer. Only when the first page has more than nine rows does it
 * attach scrollListener, which starts scrollTask once the footer is on screen and scrolling stops.
 * scrollTask bumps the shared pageNum, appends the next page to the same Products list and
 * refreshes the adapter; an empty page ends paging.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.adapter.VipBrokerageDetailAdapter;
import com.dalrira.jingpai.bean.BrokerageDetailBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;

/*VIP充值明细*/
public class VipForCzMessageActivity extends SherlockActivity {

    private ListView listView;
    private View loadMoreView;//底部加载项
    private View doneView;//加载已完成
    private RelativeLayout loadLayout;//加载效果
    /**
     * All rows shown so far; the adapter wraps this same list, so scrollTask appends here and then
     * calls notifyDataSetChanged. Null until readTask parses page 1.
     */
    private LinkedList<BrokerageDetailBean> Products = null;
    /**
     * Latest page from scrollTask; null or empty means there are no more pages.
     */
    private LinkedList<BrokerageDetailBean> scroll_result;
    private String strResult;
    private List<NameValuePair> params;
    /**
     * URL template: the literal "PageNum" is replaced with the page number on each request.
     */
    private String strUrl = "";
    private SharedPreferences use_info_pre;//用户信息预设
    private VipBrokerageDetailAdapter mMyAdapter;
    private String uid;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//给左上角图标的左边加上一个返回的图标

        getSupportActionBar().setLogo(R.drawable.white_logo_fuck);

        setContentView(R.layout.m_paidian_activity);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Base server address, read from default preferences with a built-in fallback; it must be
        // set before strUrl is built below.
        Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://shop.example:9080/");
        use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        loadMoreView = getLayoutInflater().inflate(R.layout.footer, null);
        doneView = getLayoutInflater().inflate(R.layout.done_footer, null);

        // Stays empty and is sent with every request; all arguments travel in the query string.
        params = new ArrayList();
        use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        // Falls back to "" when no user is stored, and the URL is still built with an empty uid.
        uid = use_info_pre.getString("uid", "");
        // For page 2 the query ends in "&pn=2&limit=10", so a full page holds ten rows.
        strUrl = Constants.JP_URL
                + "UserInfo?act=viplog&uid="
                + uid
                + "&pn=PageNum&limit=10";

        loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
        listView = (ListView) findViewById(R.id.message_listView);

        // The loading overlay stays visible until readTask's onPostExecute hides it.
        new readTask().execute(new Object[]{null});
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    //第一次加载数据
    public class readTask extends AsyncTask<Object, Void, Void> {
        /**
         * Shadows the activity's strResult; only scrollTask writes the outer field.
         */
        private String strResult;

        @Override
        protected Void doInBackground(Object... args) {
            // Always page 1; the outer pageNum also starts at 1, so the first scrollTask asks for
            // page 2.
            int pageNum = 1;
            String mystrUrl = strUrl.replace("PageNum", pageNum + "");
            strResult = new HttpManager(mystrUrl, VipForCzMessageActivity.this).submitRequest(params);
            // Written on the background thread and read in onPostExecute on the UI thread.
            Products = new StringGetJson().parseJsonVipBrokerage(strResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a null or empty result no adapter is set; only the overlay is hidden.
            if (Products != null && !Products.isEmpty()) {
                mMyAdapter = new VipBrokerageDetailAdapter(VipForCzMessageActivity.this, Products);
                // With limit=10, nine rows or fewer means page 1 was the last: 7 rows get the done
                // footer and no listener, 10 rows get the load-more footer and the scroll
                // listener.
                if (Products.size() <= 9) {
                    listView.setAdapter(null);
                    // Footers are added before setAdapter, as Android versions before 4.4 require;
                    // false makes the footer unselectable.
                    listView.addFooterView(doneView, null, false);
                    listView.setAdapter(mMyAdapter);
                    listView.setOnScrollListener(null);
                } else {
                    listView.addFooterView(loadMoreView, null, false);
                    listView.setAdapter(mMyAdapter);
                    listView.setOnScrollListener(new scrollListener());
                }
            }
            loadLayout.setVisibility(View.GONE);
        }
    }

    //滑动监听
    private class scrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // An empty adapter swaps to the done footer and detaches this listener, so no page is
            // requested.
            if (mMyAdapter.getCount() == 0) {
                listView.removeFooterView(loadMoreView);
                listView.addFooterView(doneView, null, false);
                listView.setOnScrollListener(null);
            }
            // Position of the last visible row, footer included: first 5 with 6 visible gives 10,
            // the footer's position when 10 rows are loaded.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The footer sits at position getCount(), so this fires when it is visible and the
            // list has come to rest; each such idle event starts a new scrollTask.
            if (lastItem == mMyAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                new scrollTask().execute(new Object[]{null});
            }

        }
    }

    //滑动添加数据的异步加载
    public class scrollTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... args) {
            // Shared field, incremented on the background thread: the first scroll load requests
            // page 2, the next page 3.
            pageNum++;
            String strl = strUrl.replace("PageNum", pageNum + "");
            strResult = new HttpManager(strl, VipForCzMessageActivity.this).submitRequest(params);
            scroll_result = new StringGetJson().parseJsonVipBrokerage(strResult);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty page ends paging: done footer instead of load-more, and no scroll listener.
            if (scroll_result == null || scroll_result.isEmpty()) {
                listView.removeFooterView(loadMoreView);
                listView.addFooterView(doneView, null, false);
                listView.setOnScrollListener(null);
            } else {
                // Appends to the list the adapter already holds, so no new adapter is needed.
                for (BrokerageDetailBean myProduct : scroll_result) {
                    Products.add(myProduct);
                }
            }
            // Runs in both branches so the list redraws with new rows or the new footer.
            mMyAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Written by onScroll and read by onScrollStateChanged.
     */
    int lastItem = 0;
    /**
     * Last page number requested; scrollTask raises it before each request.
     */
    private int pageNum = 1;

}
