/*
 * Shows a dialog-sized screen of activity tasks and five reward tiers for the user saved in
 * preferences. onCreate sizes the window, reads the uid and starts readOneShopTask, which fetches
 * and parses the task list into Products on a background thread. Its onPostExecute either shows a
 * no-data or no-network message, or fills the reward tiles through initRewordInfo and binds
 * Adapter over the task beans. Tapping a claim button calls getReword, which posts on a worker
 * thread, marks that reward as status 5 on success, refreshes the counters and then signals
 * myhandler to redraw on the main thread. Each task row's go image opens another screen chosen by
 * the item's leadlink and then closes this one.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.dalrira.jingpai.bean.ActivityTaskBean;
import com.dalrira.jingpai.bean.ActivityTaskListBean;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Implements View.OnClickListener so the five claim buttons can share one onClick, which tells
 * them apart by view id.
 */
public class HyActivity extends SherlockActivity implements View.OnClickListener {
    /**
     * Taken from a singleton in onCreate. light(2) there and dark(2) in onDestroy bracket this
     * screen's lifetime, so the two calls must stay paired.
     */
    private DrawerWithMessageCallback.FixMessageIconCallBakc callback;
    /**
     * Read once from the "user_msg" preferences. A missing key gives an empty string, and that
     * string is still appended to every request URL.
     */
    private String uid, role;
    private SharedPreferences use_info_pre;
    /**
     * Written by the claim thread only when a claim succeeds, and read by myhandler. It is never
     * cleared, so after a failed claim the handler pushes the counts from the last successful one
     * again.
     */
    protected Count count2;
    private RoundProgressBar bar;
    private RelativeLayout loadLayout;
    private ImageView nodataimage;
    private TextView textView;
    /**
     * Holds the parsed task and reward lists, shared by the load task, Adapter, initRewordInfo,
     * onClick and the claim thread. It stays null until the first load finishes.
     */
    public ActivityTaskListBean Products;
    /**
     * Result of the latest claim request. It is set on the worker thread and read on the main
     * thread by myhandler after the message is sent.
     */
    protected RandBean is_ok_bean;
    /**
     * Empty list passed as the body of each request on this screen; the claim thread shadows it
     * with its own empty list for the count request.
     */
    private List<NameValuePair> params;
    private String strUrl;
    /**
     * Created only after a successful load; myhandler calls notifyDataSetChanged on it after each
     * claim.
     */
    public Adapter adapter;
    private ImageView close_dialog_btn;
    private ActionSlideExpandableListView listView;
    private TextView currentHy;// 当前活跃度
    /**
     * Tier images. A tier's image is switched to its _done drawable once its reward reaches status
     * 5.
     */
    private ImageView reword_5;
    private ImageView reword_10;
    private ImageView reword_25;
    private ImageView reword_60;
    private ImageView reword_100;

    /**
     * Tier labels; each gets its bonus text from initRewordInfo.
     */
    private TextView reword_5_tx;
    private TextView reword_10_tx;
    private TextView reword_25_tx;
    private TextView reword_60_tx;
    private TextView reword_100_tx;
    /**
     * Claim buttons, shown only for statuses 2 to 4. Their ids are what onClick switches on.
     */
    private ImageView reword_5_lingqu;
    private ImageView reword_10_lingqu;
    private ImageView reword_25_lingqu;
    private ImageView reword_60_lingqu;
    private ImageView reword_100_lingqu;

    private ProgressDialog progressDialog;// 操作中提示

    /**
     * Sizes the window, reads the user identity, binds views and then starts the load. The view
     * lookups come first because onPostExecute writes to these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_layout_with_close);
        WindowManager m = this.getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window becomes 65% of the display height and 90% of its width, truncated by the int
        // casts. For example, a 1280x720 display gives a window 832 high and 648 wide.
        p.height = (int) (d.getHeight() * 0.65);
        p.width = (int) (d.getWidth() * 0.9);
        p.alpha = 1.0f;
        p.dimAmount = 0.7f;
        // Moves the window 100 px from its gravity position, while dimAmount 0.7 darkens the
        // screen behind it.
        p.y = 100;
        getWindow().setAttributes(p);
        callback = DrawerWithMessageCallback.getInstance().getBakc();
        callback.light(2);
        use_info_pre = getSharedPreferences("user_msg",
                Context.MODE_PRIVATE);
        uid = use_info_pre.getString("uid", "");
        role = use_info_pre.getString("role", "");
        // Built once with the uid read above; readOneShopTask reads this field rather than
        // building its own URL.
        strUrl = Constants.JP_URL + "TaskMessage?act=listactivitytask&type=1&uid="
                + uid;
        params = new ArrayList<NameValuePair>();

        loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
        bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        nodataimage = (ImageView) findViewById(R.id.nodataimage);
        textView = (TextView) findViewById(R.id.textmark);

        close_dialog_btn = (ImageView) findViewById(R.id.close_dialog_btn);
        currentHy = (TextView) findViewById(R.id.currentHy);
        close_dialog_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                HyActivity.this.onBackPressed();
            }
        });
        listView = (ActionSlideExpandableListView) findViewById(R.id.message_listView);
        // isOpen answers false for every position and callback does nothing, so this callback
        // never reports any row as open.
        listView.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
            @Override
            public void callback(View target, int position) {

            }

            @Override
            public boolean isOpen(int position) {
                return false;
            }
        });
        reword_5 = (ImageView) findViewById(R.id.reword_5);
        reword_10 = (ImageView) findViewById(R.id.reword_10);
        reword_25 = (ImageView) findViewById(R.id.reword_25);
        reword_60 = (ImageView) findViewById(R.id.reword_60);
        reword_100 = (ImageView) findViewById(R.id.reword_100);

        reword_5_lingqu = (ImageView) findViewById(R.id.reword_5_lingqu);
        reword_10_lingqu = (ImageView) findViewById(R.id.reword_10_lingqu);
        reword_25_lingqu = (ImageView) findViewById(R.id.reword_25_lingqu);
        reword_60_lingqu = (ImageView) findViewById(R.id.reword_60_lingqu);
        reword_100_lingqu = (ImageView) findViewById(R.id.reword_100_lingqu);
        reword_5_tx = (TextView) findViewById(R.id.reword_5_tx);
        reword_10_tx = (TextView) findViewById(R.id.reword_10_tx);
        reword_25_tx = (TextView) findViewById(R.id.reword_25_tx);
        reword_60_tx = (TextView) findViewById(R.id.reword_60_tx);
        reword_100_tx = (TextView) findViewById(R.id.reword_100_tx);

        // Starts the loading animation, which onPostExecute ends with either startFinalProgress or
        // startFinalWithNoDataProgress. The readOneShopTask started next must run after all the
        // findViewById calls above.
        bar.startFirstProgress();
        // 初始化数据商品数据
        new readOneShopTask().execute((Object) null);
    }

    /**
     * Reads the reward list in reverse tier order: index 4 feeds the reword_5 views, 3 feeds
     * reword_10, and so on up to index 0 for reword_100. The list must hold at least five beans,
     * or get throws.
     */
    private void initRewordInfo() {
        // Each bonus is split on commas. If the first field is "0", the second field is shown with
        // the 佣金 label; otherwise the first field is shown with the 拍点 label. For example, "0,30"
        // shows 30 with 佣金, and "15,0" shows 15 with 拍点. A bonus whose first field is "0" must
        // contain a comma, or index 1 throws.
        reword_5_tx.setText(Products.getActivityRewardBeans().get(4).getBonus().split(",")[0].equals("0") ?
                Products.getActivityRewardBeans().get(4).getBonus().split(",")[1] + "\n佣金" : Products.getActivityRewardBeans().get(4).getBonus().split(",")[0] + "\n拍点");

        reword_10_tx.setText(Products.getActivityRewardBeans().get(3).getBonus().split(",")[0].equals("0") ?
                Products.getActivityRewardBeans().get(3).getBonus().split(",")[1] + "\n佣金" : Products.getActivityRewardBeans().get(3).getBonus().split(",")[0] + "\n拍点");

        reword_25_tx.setText(Products.getActivityRewardBeans().get(2).getBonus().split(",")[0].equals("0") ?
                Products.getActivityRewardBeans().get(2).getBonus().split(",")[1] + "\n佣金" : Products.getActivityRewardBeans().get(2).getBonus().split(",")[0] + "\n拍点");

        reword_60_tx.setText(Products.getActivityRewardBeans().get(1).getBonus().split(",")[0].equals("0") ?
                Products.getActivityRewardBeans().get(1).getBonus().split(",")[1] + "\n佣金" : Products.getActivityRewardBeans().get(1).getBonus().split(",")[0] + "\n拍点");

        reword_100_tx.setText(Products.getActivityRewardBeans().get(0).getBonus().split(",")[0].equals("0") ?
                Products.getActivityRewardBeans().get(0).getBonus().split(",")[1] + "\n佣金" : Products.getActivityRewardBeans().get(0).getBonus().split(",")[0] + "\n拍点");

        // Each task status must be an integer string. parseInt throws NumberFormatException
        // otherwise, for example on an empty string.
        int reword_5_status = Integer.parseInt(Products.getActivityRewardBeans().get(4).getTaskstatus());
        int reword_10_status = Integer.parseInt(Products.getActivityRewardBeans().get(3).getTaskstatus());
        int reword_25_status = Integer.parseInt(Products.getActivityRewardBeans().get(2).getTaskstatus());
        int reword_60_status = Integer.parseInt(Products.getActivityRewardBeans().get(1).getTaskstatus());
        int reword_100_status = Integer.parseInt(Products.getActivityRewardBeans().get(0).getTaskstatus());

        // Statuses 2, 3 and 4 show the claim button and route its click to onClick. In every other
        // case the button is hidden, so no click can reach onClick.
        if (reword_5_status >= 2 && reword_5_status < 5) {
            reword_5_lingqu.setVisibility(View.VISIBLE);
            reword_5_lingqu.setOnClickListener(this);
        } else {
            reword_5_lingqu.setVisibility(View.GONE);
        }
        if (reword_10_status >= 2 && reword_10_status < 5) {
            reword_10_lingqu.setVisibility(View.VISIBLE);
            reword_10_lingqu.setOnClickListener(this);
        } else {
            reword_10_lingqu.setVisibility(View.GONE);
        }
        if (reword_25_status >= 2 && reword_25_status < 5) {
            reword_25_lingqu.setVisibility(View.VISIBLE);
            reword_25_lingqu.setOnClickListener(this);
        } else {
            reword_25_lingqu.setVisibility(View.GONE);
        }
        if (reword_60_status >= 2 && reword_60_status < 5) {
            reword_60_lingqu.setVisibility(View.VISIBLE);
            reword_60_lingqu.setOnClickListener(this);
        } else {
            reword_60_lingqu.setVisibility(View.GONE);
        }
        if (reword_100_status >= 2 && reword_100_status < 5) {
            reword_100_lingqu.setVisibility(View.VISIBLE);
            reword_100_lingqu.setOnClickListener(this);
        } else {
            reword_100_lingqu.setVisibility(View.GONE);
        }
        // Status 5 swaps the tile to its done image. Nothing here puts the earlier image back, so
        // a tile stays done for the life of these views.
        if (reword_5_status == 5) {
            reword_5.setBackgroundResource(R.drawable.reword_5_done);
        }
        if (reword_10_status == 5) {
            reword_10.setBackgroundResource(R.drawable.reword_10_done);
        }
        if (reword_25_status == 5) {
            reword_25.setBackgroundResource(R.drawable.reword_25_done);
        }
        if (reword_60_status == 5) {
            reword_60.setBackgroundResource(R.drawable.reword_60_done);
        }
        if (reword_100_status == 5) {
            reword_100.setBackgroundResource(R.drawable.reword_100_done);
        }

    }

    /**
     * Undoes the light(2) call made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        callback.dark(2);
    }

    /**
     * doInBackground writes Products on a background thread, and onPostExecute reads it on the
     * main thread. AsyncTask runs the second only after the first returns.
     */
    public class readOneShopTask extends AsyncTask<Object, Void, Void> {
        private String strResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Object... arg0) {
            HttpManager httpManager = new HttpManager(strUrl,
                    HyActivity.this);
            // Sends the shared empty params list and hands the raw response straight to the
            // parser.
            strResult = httpManager.submitRequest(params);
            Products = new StringGetJson().parseJsonforActivityTask(strResult);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null Products is the only failure signal checked here.
            if (Products == null) {
                // Detaches any adapter so no stale rows remain.
                listView.setAdapter(null);
                loadLayout.setVisibility(View.VISIBLE);
                if (Products == null) {
                    // Picks the message by checking network availability when the request ends:
                    // with a connection the server is treated as having no data, and without one a
                    // network message is shown.
                    if (NetHelper.IsHaveInternet(HyActivity.this)) {
                        bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
                                textView, "亲，暂时没有数据哦"); // 表示没有数据
                    } else {
                        bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
                                textView, "亲，当前网络不给力");
                    }
                } else {
                    bar.startFinalWithNoDataProgress(loadLayout, nodataimage,
                            textView, "亲，暂时没有数据哦"); // 表示没有数据
                }
            } else {
                // 初始化拍点、佣金
                initRewordInfo();
                // Runs after initRewordInfo has filled the tiles, so the header and tiles come
                // from the same parse.
                currentHy.setText("当前活跃度:" + Products.getActivity());
                bar.startFinalProgress(loadLayout);
                // The adapter is created only here, so getCount never runs while Products is null.
                adapter = new Adapter();
                listView.setAdapter(adapter);

            }

        }

    }

    /**
     * Reads Products on every call instead of keeping a copy, so a status changed by the claim
     * thread shows up on the next notifyDataSetChanged. Item ids are simply positions.
     */
    private class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Products.getActivityTaskBeans().size();
        }

        @Override
        public ActivityTaskBean getItem(int position) {
            return Products.getActivityTaskBeans().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A new holder is made on every call, but it is filled and stored as the tag only when
            // a row is inflated. A recycled view keeps the holder it got then, which is read back
            // just below.
            ViewHolder newHolder = new ViewHolder();
            final ActivityTaskBean item = getItem(position);
            if (view == null) {
                view = LayoutInflater.from(HyActivity.this).inflate(
                        R.layout.hy_item, null);
                newHolder.tasktitle = (TextView) view
                        .findViewById(R.id.tasktitle);
                newHolder.rewardmemo = (TextView) view
                        .findViewById(R.id.rewardmemo);
                newHolder.perTv = (TextView) view
                        .findViewById(R.id.perTv);
                newHolder.taskmemo = (TextView) view
                        .findViewById(R.id.taskmemo);
                newHolder.gotodo = (Button) view.findViewById(R.id.gotodo);
                newHolder.perbar = (TextView) view.findViewById(R.id.perbar);
                newHolder.go = (ImageView) view
                        .findViewById(R.id.xuanyao);
                newHolder.compelect = (ImageView) view
                        .findViewById(R.id.lingqu);
                view.setTag(newHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tasktitle.setText(item.getTasktitle());
            holder.rewardmemo.setText(item.getRewardmemo());
            holder.taskmemo.setText(item.getTaskmemo());
            // Progress has the form "done;total". For example, "3;10" shows as "3/10". A value
            // without a semicolon makes index 1 throw.
            String progress = item.getProgress();
            String min = progress.split(";")[0];
            String max = progress.split(";")[1];
            // perTv is hidden on every row; only perbar shows the progress.
            holder.perTv.setVisibility(View.GONE);
            holder.perbar.setText(min + "/" + max);
            // A status below 5 shows the go image, and status 5 shows the claimed mark instead.
            // For a status above 5 neither branch runs, so the row keeps the visibility left by
            // whichever item last used the recycled view.
            int taskstatus = Integer.parseInt(item.getTaskstatus());
            if (taskstatus < 5) {
                holder.compelect.setVisibility(View.GONE);
                holder.perbar.setVisibility(View.VISIBLE);
                holder.perTv.setVisibility(View.GONE);
                holder.go.setVisibility(View.VISIBLE);
            } else if (taskstatus == 5) {
                holder.compelect.setVisibility(View.VISIBLE);
                holder.perbar.setVisibility(View.VISIBLE);
                holder.perTv.setVisibility(View.GONE);
                holder.go.setVisibility(View.GONE);
            }
            // The listener is set again on every bind, so it captures this row's item rather than
            // the recycled view's previous one.
            holder.go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // equals is called on leadlink, so it must not be null. Codes are matched
                    // exactly, and codes with no branch or an empty branch open nothing.
                    String leadlink = item.getLeadlink();
                    // 跳转到首页-拟拍卖
                    if (leadlink.equals("A1")) {
                        Intent intent = new Intent(HyActivity.this,
                                DrawerLayoutActivity.class);
                        // A1 and A2 open the same screen. A1 passes first_view true plus an
                        // isColse extra, while A2 passes first_view false and signals closing
                        // through the CtrolDrawer singleton instead.
                        intent.putExtra("first_view", true);
                        intent.putExtra("isNew", false);
                        intent.putExtra("isColse", true);
                        startActivity(intent);
                    }
                    // 跳转到首页-拍卖中
                    else if (leadlink.equals("A2")) {
                        Intent intent = new Intent(HyActivity.this,
                                DrawerLayoutActivity.class);
                        intent.putExtra("first_view", false);
                        intent.putExtra("isNew", false);
                        CtrolDrawer.getInstance().setClose(true);
                        startActivity(intent);

                    }
                    //围观拍品，参与竞拍
                    else if (leadlink.equals("A3") || leadlink.equals("A4")) {
                    }
                    // 个人信息基本资料
                    else if (leadlink.equals("A5")) {
                        Intent intent = new Intent(HyActivity.this,
                                PerfectUserInfoActivity.class);
                        intent.putExtra("flag", true);
                        // The only target here started for a result, with request code 10; the
                        // finish() below still runs right after.
                        startActivityForResult(intent, 10);
                    } else if (leadlink.equals("A6") || leadlink.equals("A7")) {
                    } else if (leadlink.equals("A8")) {
                        //跳转充值界面-购买VIP
                        Intent intent = new Intent(HyActivity.this,
                                QuickCZActivity.class);
                        // A8, A9 and A10 open the same recharge screen with the same isFromTask
                        // extra.
                        intent.putExtra("isFromTask", true);
                        startActivity(intent);
                    } else if (leadlink.equals("A9")) {
                        //跳转充值界面-购买SVIP
                        Intent intent = new Intent(HyActivity.this,
                                QuickCZActivity.class);
                        intent.putExtra("isFromTask", true);
                        startActivity(intent);

                    } else if (leadlink.equals("A10")) {
                        // 购买钻石VIP
                        Intent intent = new Intent(HyActivity.this,
                                QuickCZActivity.class);
                        intent.putExtra("isFromTask", true);
                        startActivity(intent);
                    }
                    // 去我的竞拍-中标记录的佣金--提现
                    else if (leadlink.equals("A11")) {
                        Intent intent = new Intent(HyActivity.this,
                                YongJinQuXianActivity.class);
                        startActivity(intent);
                    }
                    //发布转让 ；跳转到发布拍品， 佣金/拍点兑换
                    else if (leadlink.equals("A12")) {
                        Intent intent = new Intent(HyActivity.this,
                                ShopOfGetActivity.class);
                        startActivity(intent);
                    }
                    else if (leadlink.equals("A13")) {
                        //跳转社区
                        Intent intent = new Intent(HyActivity.this,
                                QZNewVersion.class);
                        startActivity(intent);
                    }
                    // 跳转到分享界面
                    else if (leadlink.equals("A14")) {
                        //跳转分享
                        Intent intent = new Intent(HyActivity.this,
                                ShareActivity.class);
                        startActivity(intent);
                    }
                    // 跳转到官方客服界面
                    else if (leadlink.equals("A15")) {
                        Intent intent = new Intent(HyActivity.this,
                                HomeContactActivity.class);
                        startActivity(intent);
                    }
                    else if (leadlink.equals("A16") || leadlink.equals("A17")
                            || leadlink.equals("A18") || leadlink.equals("A19")) {

                    }

                    // 跳转消息界面-消息通知界面啊
                    else if (leadlink.equals("A20") || leadlink.equals("A21")
                            || leadlink.equals("A22") || leadlink.equals("A23")) {
                        Intent intent = new Intent(HyActivity.this,
                                MessageActivity.class);
                        startActivity(intent);
                    }
                    // 未绑定支付宝、未绑定手机、未绑定邮箱
                    else if (leadlink.equals("A24") || leadlink.equals("A25")
                            || leadlink.equals("A26")) {

                    }
                    //关于我们
                    else if (leadlink.equals("A27")) {

                        Intent intent = new Intent(HyActivity.this,
                                AboutActivity.class);
                        startActivity(intent);

                    }
                    //点赞
                    else if (leadlink.equals("A28")) {
                        Intent intent = new Intent(HyActivity.this,
                                LikeShopActivity.class);
                        startActivity(intent);
                    }
                    // 分享到朋友圈
                    else if (leadlink.equals("A29")) {
                    }
                    //强制推送
                    else if (leadlink.equals("A30")) {
                        Intent intent = new Intent(HyActivity.this,
                                NotifiySwitchActivity.class);
                        startActivity(intent);

                    }
                    //拍品助手
                    else if (leadlink.equals("A31")) {
                        Intent intent = new Intent(HyActivity.this,
                                OfferHelperActivity.class);
                        startActivity(intent);

                    }
                    //常用工具
                    else if (leadlink.equals("A32")) {
                        Intent intent = new Intent(HyActivity.this,
                                ToolActivity.class);
                        startActivity(intent);

                    }
                    //1，2，3，4，5星用户
                    else if (leadlink.equals("A33") || leadlink.equals("A34")
                            || leadlink.equals("A35") || leadlink.equals("A36")
                            || leadlink.equals("A37")) {

                    }
                    //收藏了拍品；
                    else if (leadlink.equals("A38")) {
                        Intent intent = new Intent(HyActivity.this,
                                PerfectUserInfoActivity.class);
                        startActivity(intent);
                    }
                    // 关注商户，关注粉丝
                    else if (leadlink.equals("A39") || leadlink.equals("A40")
                            || leadlink.equals("A41") || leadlink.equals("A42")) {

                    }
                    //VIP特权
                    else if (leadlink.equals("A43")) {
                        Intent intent = new Intent(HyActivity.this,
                                VipAboutActivity.class);
                        startActivity(intent);
                    }
                    //拍点记录
                    else if (leadlink.equals("A44")) {
                        Intent intent = new Intent(HyActivity.this,
                                PaiDianRecordActivity.class);
                        startActivity(intent);

                    }
                    // 去我的竞拍-中标记录的--中标记录
                    else if (leadlink.equals("A45")) {
                        Intent intent = new Intent(HyActivity.this,
                                YongJinRecordActivity.class);
                        startActivity(intent);
                    }
                    // 钻石会员续期；VIP和SVip到期
                    else if (leadlink.equals("A46")) {
                        Intent intent = new Intent(HyActivity.this,
                                VipForCzMessageActivity.class);
                        startActivity(intent);
                    }
                    //一键吐槽（意见反馈）
                    else if (leadlink.equals("A47")) {
                        Intent intent = new Intent(HyActivity.this,
                                SuggestActivity.class);
                        startActivity(intent);
                    }
                    // 跳转到朋友圈
                    else if (leadlink.equals("A50")) {
                        Intent intent = new Intent(HyActivity.this,
                                QZNewVersion.class);
                        startActivity(intent);
                    }
                    //跳转晒宝箱
                    else if (leadlink.equals("A51")) {
                        Intent intent = new Intent(HyActivity.this,
                                BaiBaoXActivity.class);
                        startActivity(intent);
                    }

                    // Runs after every branch, including empty and unmatched codes, so any tap on
                    // the go image closes this screen.
                    finish();
                }
            });
            holder.compelect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }

            });
            return view;
        }

        /**
         * Caches a row's subviews as that row view's tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tasktitle;// 任务标题
            TextView rewardmemo;// 奖励描述
            TextView taskmemo;// 任务描述
            Button gotodo;// 前往按钮
            TextView perbar; // 百分比
            TextView perTv; // 文字百分比
            ImageView go;// 前往完成
            ImageView compelect;// 领取

        }

    }

    /**
     * position must be the reward-list index whose taskid is passed, because a successful claim
     * marks that same index as status 5. The worker thread writes is_ok_bean, count2 and Products,
     * which myhandler then reads on the main thread.
     */
    private void getReword(final String taskId, final int position) {
        // Shows an indeterminate dialog with no title that the user can cancel. The thread keeps
        // running either way, and the handler dismisses the dialog later.
        progressDialog = ProgressDialog.show(this, null, "正在处理，请稍后....", true, true);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The claim request carries the task id and the uid in its query string.
                String url = Constants.JP_URL
                        + "Reward?act=recive&taskid=" + taskId
                        + "&rewardid=" + "&uid=" + uid;
                HttpManager add_one_product_http = new HttpManager(
                        url, HyActivity.this);
                String delstrResult = add_one_product_http
                        .submitRequest(params);
                is_ok_bean = new StringGetJson().parseJsonforRand(delstrResult);
                if (is_ok_bean.resultFlag) {
                    // The status is updated locally to "5", so initRewordInfo can then hide this
                    // tier's claim button and show its done image without reloading the list.
                    Products.getActivityRewardBeans().get(position).setTaskstatus("5");
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Only after a successful claim, fetches updated counters, passing the app's
                    // version name from Config.
                    String strUrl1 = Constants.JP_URL
                            + "TaskMessage?act=countreward&uid=" + uid + "&clientversion=" + Config.getVerName(HyActivity.this);
                    HttpManager httpManager1 = new HttpManager(strUrl1, HyActivity.this);
                    String strResult1 = httpManager1.submitRequest(params);
                    count2 = new StringGetJson().parseJsonCount(strResult1);
                }
                // Sent whether or not the claim succeeded, so the progress dialog is dismissed
                // either way.
                myhandler.sendEmptyMessage(0);
            }
        });

        thread.start();
    }

    /**
     * Created during field initialization, which happens on the main thread, so handleMessage runs
     * there and may touch views.
     */
    private Handler myhandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // count2 stays null until a claim has succeeded; the three counters are then
                    // pushed to the NumberCountCallBack singleton.
                    if (count2 != null)
                        NumberCountCallBack.getInstance().getBakc()
                                .setCount(count2.getTaskcount(), count2.getMsgcount(), count2.getActivitycount());
                    if (is_ok_bean.resultFlag) {
                        // Redraws the tiles from the locally updated status.
                        initRewordInfo();
                    }
                    progressDialog.dismiss();
                    // adapter is non-null here, because claim buttons get listeners only from
                    // initRewordInfo, and that runs in the same onPostExecute call that then
                    // creates the adapter.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Maps each claim button id to its reward-list index, in the same reversed order as
     * initRewordInfo, and passes that index so the worker marks the matching entry.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reword_5_lingqu:
                getReword(Products.getActivityRewardBeans().get(4).getTaskid(), 4);
                break;
            case R.id.reword_10_lingqu:
                getReword(Products.getActivityRewardBeans().get(3).getTaskid(), 3);
                break;
            case R.id.reword_25_lingqu:
                getReword(Products.getActivityRewardBeans().get(2).getTaskid(), 2);
                break;
            case R.id.reword_60_lingqu:
                getReword(Products.getActivityRewardBeans().get(1).getTaskid(), 1);
                break;
            case R.id.reword_100_lingqu:
                getReword(Products.getActivityRewardBeans().get(0).getTaskid(), 0);
                break;

        }
    }
}
