/*
 * Shows the signed-in user's friend list, one page at a time, with a highlighted referral notice
 * and a link to the share screen. onCreateView builds the request URL from stored preferences and
 * starts readShopTask, which fetches page 1 into the shared Products list and attaches
 * FriendAdapter to the list. When that first page is full, scrollListener starts a scrollTask each
 * time the user stops at the end of the list; it appends the next page to Products and refreshes
 * the adapter. Tapping a row opens the friend's detail screen, and each row's button opens the
 * friend-apply screen with that friend's pid.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.bean.QuanZiBean;
import com.dalrira.jingpai.bean.ResultBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.view.HeadImageViewByWidth;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

/**
 * 朋友圈的
 * */
public class QuanZiActivity extends SherlockFragment implements
        View.OnClickListener {
    /**
     * URL template in which the literal "PageNum" is replaced by the page number before each
     * request; built once in onCreateView.
     */
    private String strUrl = "";
    /**
     * Index of the last visible row, updated by scrollListener.onScroll.
     */
    int lastItem = 0;
    /**
     * Number of the page most recently requested by scrollTask; reset to 1 in onCreateView and
     * incremented before each scroll request, so the first scroll asks for page 2.
     */
    private int i = 1;
    private String strResult;
    private ListView shop_List;
    private View doneView;
    private View loadMoreView;
    private FriendAdapter mMyAdapter;
    /**
     * Backing list shared by both adapters and the item-click handler; replaced by readShopTask
     * and grown by scrollTask, always on the UI thread in onPostExecute.
     */
    private LinkedList<QuanZiBean> Products = null;
    private FinalBitmap fb;
    private LinkedList<ResultBean> parseJsonResultBean;
    private ProgressDialog progressDialog;
    /**
     * Request parameters passed to every HttpManager call; created empty, and the query itself is
     * carried in the URL.
     */
    private List<NameValuePair> params;
    /**
     * Result of the latest scrollTask page, checked in its onPostExecute to decide between
     * appending and ending the paging.
     */
    private LinkedList<QuanZiBean> scroll_result;
    private TextView share_title;
    private SharedPreferences pre;
    private String uid;
    private TextView no_friend_title;
    private LinearLayout go_share;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Calls the fragment's onCreate from inside onCreateView, so it runs again each time the
        // view is built.
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(
                R.layout.m_quanzi_activity,
                container, false);
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // Stores the server base URL in the global Constants.JP_URL, falling back to the default
        // when no value is saved; strUrl below depends on it.
        Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL,
                "http://shop.example:9080/");
        params = new ArrayList<NameValuePair>();
        fb = FinalBitmap.create(getActivity());
        pre = getActivity().getSharedPreferences("user_msg",
                Context.MODE_PRIVATE);
        // The user id comes from the private "user_msg" preferences and is an empty string when no
        // one has signed in; it goes into both the list URL and the detail intent.
        uid = pre.getString("uid", "");
        i = 1;
        // With uid "42" and page 2, this template becomes
        // ...FriendZone?uid=42&act=list&pn=2&limit=10, so the server returns at most ten friends
        // per page.
        strUrl = Constants.JP_URL + "FriendZone?uid=" + uid
                + "&act=list&pn=PageNum&limit=10";
        shop_List = (ListView) view
                .findViewById(R.id.m_shop_list);
        shop_List.requestFocus();
        String message = "      亲：即日起每介绍一个好友注册【我趣】，你可获得2元佣金，之后此好友每次充值金额的20%也都会成为你的佣金哟。心动不如马上行动！";
        // Both substrings must stay in the text: if either is missing, indexOf gives -1 and
        // setSpan throws.
        int[] indexs = { message.indexOf("2元"), message.indexOf("20%") };
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        ForegroundColorSpan span_2 = new ForegroundColorSpan(Color.RED);
        // Colours the two characters starting at the first match, i.e. the "2元" amount.
        builder.setSpan(span_2, indexs[0], indexs[0] + 2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan span_20 = new ForegroundColorSpan(Color.RED);
        // Colours the three characters of "20%".
        builder.setSpan(span_20, indexs[1], indexs[1] + 3,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        share_title = (TextView) view.findViewById(R.id.share_title);
        share_title.setText(builder);
        no_friend_title = (TextView) view.findViewById(R.id.no_friend_title);
        go_share = (LinearLayout) view.findViewById(R.id.go_share);
        go_share.setOnClickListener(this);
        // Starts the first page load; the list is wired up only after this task finishes.
        new readShopTask().execute(new Object[] { null });
        return view;
    }

    private void applyForFriend(String pid) {
    }

    /**
     * Runs on the UI thread for messages sent to it. What 0 dismisses any progress dialog,
     * refreshes the list, and shows a success toast when the first parsed result bean is present
     * and flagged true; what 1 only refreshes the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                mMyAdapter.notifyDataSetChanged();
                // Checks the size first and then for null, so an empty or null-headed result skips
                // the toast instead of throwing.
                if (parseJsonResultBean.size() != 0
                        && parseJsonResultBean.get(0)!=null&&parseJsonResultBean.get(0).isResultFlag()) {
                    new ToastShow(getActivity())
                            .toastShow("申请提交成功");
                }

                break;
            case 1:
                mMyAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }

    };

    /**
     * Loads the first page off the UI thread, then decides in onPostExecute whether the list pages
     * further.
     */
    public class readShopTask extends AsyncTask<Object, Void, Void> {

        private String strResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // ①重写后台线程方法
        @Override
        protected Void doInBackground(Object... arg0) {
            // This local i hides the field, so this task always requests page 1 and leaves the
            // scroll page counter alone.
            int i = 1;
            String mystrUrl = strUrl.replace("PageNum", "" + i);
            strResult = new HttpManager(mystrUrl, getActivity())
                    .submitRequest(params);
            Products = new StringGetJson()
                    .parseJsonforQuanZiShop(strResult);
            return null;
        }

        // ②重写post方法
        @Override
        protected void onPostExecute(final Void unused) {
            // The fragment may have been detached while the request ran; without this check
            // getActivity() below would be null.
            if (getActivity() == null) {
                return;
            }
            // An empty or failed first page shows the no-friends text and leaves the list unwired.
            if (Products == null || Products.size() == 0) {
                no_friend_title.setVisibility(View.VISIBLE);
            } else {
                loadMoreView = getActivity().getLayoutInflater().inflate(
                        R.layout.footer, null);
                doneView = getActivity().getLayoutInflater().inflate(
                        R.layout.done_footer, null);
                shop_List.setVisibility(View.VISIBLE);
                no_friend_title.setVisibility(View.GONE);
                // The adapter is created only once Products holds data, because getCount reads
                // Products.size().
                mMyAdapter = new FriendAdapter();
                // 如果只有一页
                if (Products.size() <= 9) {
                    shop_List.setAdapter(null);
                    shop_List.setAdapter(mMyAdapter);
                    shop_List.addFooterView(doneView, null, false);
                    shop_List
                            .setOnScrollListener(null);
                } else {
                    try {
                        shop_List.removeAllViews();
                    } catch (Exception e) {
                    }
                    // The load-more footer is added before setAdapter; the false argument keeps
                    // the footer from being selected like a row.
                    shop_List.addFooterView(loadMoreView, null, false);
                    shop_List.setAdapter(mMyAdapter);
                    // Paging is driven from here on by scrollListener, which scrollTask detaches
                    // once a page comes back empty.
                    shop_List
                            .setOnScrollListener(new scrollListener());

                }
                shop_List
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                                Intent intent = new Intent();
                                intent.setClass(getActivity(),
                                        QuanZiDetailActivity.class);
                                // arg2 is the row position and indexes Products directly; the
                                // footer is not a data row.
                                intent.putExtra("pid", Products.get(arg2).pid);
                                intent.putExtra("uid", uid);
                                startActivity(intent);
                            }
                        });
            }

        }
    }

    /**
     * Renders each friend's status from the isnormal and isguest flags and a role badge, using the
     * list_quanzi_view layout and the same Products list.
     */
    public class HotShopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Products.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a bean, as FriendAdapter.getItem also does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewHolder holder;
            // A null convertView means a new row: inflate it and cache its child views in a tag;
            // otherwise reuse the cached holder.
            if (convertView == null) {
                view = inflater
                        .inflate(R.layout.list_quanzi_view, parent, false);
                holder = new ViewHolder();
                holder.m_name = (TextView) view
                        .findViewById(R.id.m_name);
                holder.m_price = (TextView) view
                        .findViewById(R.id.m_price);
                holder.m_time = (TextView) view
                        .findViewById(R.id.m_time);
                holder.image = (ImageView) view.findViewById(R.id.m_pic);
                holder.m_newpeople = (TextView) view
                        .findViewById(R.id.m_newpeople);
                holder.m_level = (ImageView) view.findViewById(R.id.m_level);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.m_name.setText(Products.get(position).user_name);
            holder.m_time.setText(Products.get(position).time);
            // The four flag combinations are covered one to one: neither flag, normal only, guest
            // only, both; only the last shows the earned amount from sum_money.
            if (!Products.get(position).isnormal
                    && !Products.get(position).isguest) {
                holder.m_price.setText("您的好友什么都没做");
            } else if (Products.get(position).isnormal
                    && !Products.get(position).isguest) {
                holder.m_price.setText("未完成<名声鹊起>任务");
            } else if (!Products.get(position).isnormal
                    && Products.get(position).isguest) {
                holder.m_price.setText("未完成<初出茅庐>任务");
            } else if (Products.get(position).isnormal
                    && Products.get(position).isguest) {
                holder.m_price.setText("为您带来"
                        + Products.get(position).sum_money + "元佣金");
            }
            // role must not be null here. "n" and "g" show a text label and hide the level icon;
            // any other role shows an icon chosen by level.
            if (Products.get(position).role.equals("n")) {
                holder.m_level.setVisibility(View.GONE);
                holder.m_newpeople.setVisibility(View.VISIBLE);
                holder.m_newpeople.setText("普通用户");
            } else if (Products.get(position).role.equals("g")) {
                holder.m_level.setVisibility(View.GONE);
                holder.m_newpeople.setVisibility(View.VISIBLE);
                holder.m_newpeople.setText("新手用户");
            } else {
                holder.m_level.setVisibility(View.VISIBLE);
                holder.m_newpeople.setVisibility(View.GONE);
                // level must parse as an integer, or parseInt throws NumberFormatException. Values
                // 1 to 16 pick the matching drawable; any other value leaves the icon as it was,
                // which on a reused row is the previous friend's icon.
                switch (Integer.parseInt(Products.get(position).level)) {
                case 1:
                    holder.m_level.setImageResource(R.drawable.level_01);
                    break;
                case 2:
                    holder.m_level.setImageResource(R.drawable.level_02);
                    break;
                case 3:
                    holder.m_level.setImageResource(R.drawable.level_03);
                    break;
                case 4:
                    holder.m_level.setImageResource(R.drawable.level_04);
                    break;
                case 5:
                    holder.m_level.setImageResource(R.drawable.level_05);
                    break;
                case 6:
                    holder.m_level.setImageResource(R.drawable.level_06);
                    break;
                case 7:
                    holder.m_level.setImageResource(R.drawable.level_07);
                    break;
                case 8:
                    holder.m_level.setImageResource(R.drawable.level_08);
                    break;
                case 9:
                    holder.m_level.setImageResource(R.drawable.level_09);
                    break;
                case 10:
                    holder.m_level.setImageResource(R.drawable.level_10);
                    break;
                case 11:
                    holder.m_level.setImageResource(R.drawable.level_11);
                    break;
                case 12:
                    holder.m_level.setImageResource(R.drawable.level_12);
                    break;
                case 13:
                    holder.m_level.setImageResource(R.drawable.level_13);
                    break;
                case 14:
                    holder.m_level.setImageResource(R.drawable.level_14);
                    break;
                case 15:
                    holder.m_level.setImageResource(R.drawable.level_15);
                    break;
                case 16:
                    holder.m_level.setImageResource(R.drawable.level_16);
                    break;
                default:
                    break;
                }
            }

            // Loads the avatar into the row's image view through FinalBitmap, which handles the
            // fetch and caching.
            fb.display(holder.image, Products.get(position).image);
            return view;
        }

        public class ViewHolder {
            public TextView m_name, m_newpeople, m_price, m_time;
            public ImageView image;
            public ImageView m_level;

        }
    }

    /**
     * Requests the next page when scrolling settles with the footer, the last child, in view.
     */
    private class scrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // Detaches itself if the adapter has no rows, so empty lists never trigger paging.
            if (mMyAdapter.getCount() == 0) {
                // no data
                shop_List.setOnScrollListener(null);
            }
            // Example: first visible 5 with 6 visible gives lastItem 10.
            lastItem = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount() counts the footer, so this is true when the footer is the last visible
            // child; every state change that meets it starts another scrollTask.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                new scrollTask().execute(new Object[] { null });
            }
        }

    }

    /**
     * Fetches the next page in the background and, on the UI thread, either appends it or ends
     * paging.
     */
    public class scrollTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... arg0) {
            // Advances the shared page counter before building the URL; after page 1, successive
            // calls ask for pn=2, pn=3 and so on.
            i++;
            String strl = strUrl.replace("PageNum", "" + i);
            strResult = new HttpManager(strl, getActivity())
                    .submitRequest(params);
            scroll_result = new StringGetJson()
                    .parseJsonforQuanZiShop(strResult);
            return null;

        }

        @Override
        protected void onPostExecute(Void unused) {
            // A null or empty page means no more data: swap the load-more footer for the done
            // footer and remove the scroll listener.
            if (scroll_result == null || scroll_result.isEmpty()) {
                // removeFooterView returns true only the first time, so the done footer is added
                // at most once.
                if (shop_List.removeFooterView(loadMoreView)) {
                    shop_List.addFooterView(doneView, null, false);
                }
                shop_List.setOnScrollListener(null);
            } else {
                // Appends the new friends to the end of Products, keeping earlier pages and their
                // positions.
                Iterator<QuanZiBean> iter = scroll_result.iterator();
                while (iter.hasNext()) {
                    QuanZiBean myproduct = (QuanZiBean)iter.next();// 迭代列表元素
                    Products.add(myproduct);
                }
            }

            // Runs in both branches so the list re-reads Products after a page is appended or the
            // footer is changed.
            mMyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on the go_share layout, the only view registered with this listener, open the
        // share screen.
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        startActivity(intent);
    }

    /**
     * 朋友圈好友列表的适配器
     * */
    public class FriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Products is non-null here because readShopTask sets this adapter only after a
            // non-empty load.
            return Products.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Reads the bean before binding so the button listener below can capture it for this
            // row.
            final QuanZiBean quanZiBean = Products.get(arg0);
            ViewHolder viewHolder = null;
            // Reuses the recycled row and its tagged holder when present, avoiding repeated
            // inflation and findViewById.
            if (arg1 == null) {
                arg1 = LayoutInflater.from(getActivity()).inflate(
                        R.layout.list_quanzi_view_version2, null);
                viewHolder = new ViewHolder();
                viewHolder.lasttime = (TextView) arg1
                        .findViewById(R.id.lasttime);
                viewHolder.imageVip = (ImageView) arg1.findViewById(R.id.imageVip);
                viewHolder.friend_name = (TextView) arg1
                        .findViewById(R.id.friend_phone);
                viewHolder.friend_level = (TextView) arg1
                        .findViewById(R.id.remsg);
                viewHolder.yongjin_text = (TextView) arg1
                        .findViewById(R.id.yongjin_text);
                viewHolder.frined_headimg = (HeadImageViewByWidth) arg1
                        .findViewById(R.id.frined_headimg);
                viewHolder.add_friend = (Button) arg1
                        .findViewById(R.id.add_friend);
                arg1.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) arg1.getTag();
            }
            viewHolder.lasttime.setText(quanZiBean.getUpdate_date());
            viewHolder.friend_name.setText(quanZiBean.user_name);
            viewHolder.friend_level.setText("等级:" + quanZiBean.level);

            // sum_money is passed as text, so setText shows it as given by the parser.
            viewHolder.yongjin_text.setText(quanZiBean.sum_money);

            fb.display(viewHolder.frined_headimg, quanZiBean.image);

            // Only the exact role "vip" gets the filled icon; every other role, including "n" and
            // "g", gets the plain one. role must not be null.
            if (quanZiBean.role.equals("vip")) {
                viewHolder.imageVip.setBackgroundResource(R.drawable.vip_icon);
            } else {
                viewHolder.imageVip.setBackgroundResource(R.drawable.vip_icon_n);
            }

            // A fresh listener is set on every bind so a reused row's button opens the apply
            // screen for the friend now shown, not the earlier one.
            viewHolder.add_friend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), AddFriendApplyActivity.class);
                    intent.putExtra("pid", quanZiBean.pid);
                    startActivity(intent);
                }
            });

            return arg1;
        }

        public class ViewHolder {
            public Button add_friend;
            public TextView lasttime;
            public TextView friend_name;
            public TextView friend_level;
            public TextView yongjin_text;
            public HeadImageViewByWidth frined_headimg;
            public ImageView imageVip;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the fragment as resumed to the statistics service; it must pair with the onPause
        // call below.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the visit that onResume opened, so the statistics service can record how long the
        // fragment was shown.
        StatService.onPause(this);
    }
}
