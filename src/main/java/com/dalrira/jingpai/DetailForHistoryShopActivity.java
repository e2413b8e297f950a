/*
 * Shows the detail page of an auction issue that has already ended, with its image gallery,
 * prices, shop info, bid history, a like counter, a share action and a direct-buy panel. onCreate
 * inflates a header layout and starts readOneShopTask, which fetches the item detail and then its
 * first five bids on a worker thread. onPostExecute fills the header, picks the bid-history
 * adapter and attaches the header to the outer list. Like checks, like toggles and share-message
 * loading run on plain threads. They write results into fields and post a message to one of two
 * main-thread Handlers, which update the views.
 */
package com.dalrira.jingpai;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.dalrira.jingpai.adapter.ShopDetailGalleryAdapter;
import com.dalrira.jingpai.adapter.ShopGalleryAdapter;
import com.dalrira.jingpai.bean.ChujiaHistoryBean;
import com.dalrira.jingpai.bean.DetailShopBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.GotoBuyShopDialog;
import com.dalrira.jingpai.util.IsOverShopUtils;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Utility;
import com.dalrira.jingpai.view.FlowIndicator;
import com.dalrira.jingpai.view.PicGallery;
import com.dalrira.jingpai.view.RoundProgressBar;
import com.dalrira.jingpai.view.ToastShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;

public class DetailForHistoryShopActivity extends Woqu4Activity implements
        View.OnClickListener {

    /**
     * Current like state for the product. Check requests and the add/delete handler cases set it,
     * and onClick reads it to choose between a delete and an add request.
     */
    private boolean IsCollection = false;
    /**
     * Results of the last add and delete requests, written on a worker thread before messages 1
     * and 2 are sent. The handler changes the count only when the matching flag is true.
     */
    private boolean IsAddCollection;
    private boolean IsDellCollection;
    private RelativeLayout gotoshop;
    private ImageView liupai_img;
    private ImageView nodataimage;

    /**
     * First page of bids for the issue. It is only assigned when the detail request parsed, so it
     * may still be null inside onPostExecute.
     */
    private LinkedList<ChujiaHistoryBean> history_product;
    private SimpleAdapter adapter = null;
    private LinearLayout chujia_history_title;

    /**
     * Result code passed to setResult when the back key closes the screen.
     */
    static final int REQUEST_OK = 0;
    static final int DIALOG_DISS = 1;
    static final int SCROLL_ACTION = 0;
    private String issue_id;
    /**
     * Like count shown in m_hots. It is seeded from product.hots, moved by one on each confirmed
     * add or delete, and returned to the caller as the "love_num" extra on back.
     */
    private int hots;
    private TextView productcomefrom;
    private TextView shichangjiage;

    private RoundProgressBar bar;
    private RelativeLayout loadLayout;
    private FinalBitmap fb;
    /**
     * Shared request-parameter list passed to every HttpManager call. Nothing in this class adds
     * to it, so every query value travels in the URL strings.
     */
    private List<NameValuePair> params;
    private ProgressDialog progressDialog;

    /**
     * Written on the task's worker thread in doInBackground. It stays null until that finishes,
     * and also if the detail response does not parse.
     */
    private DetailShopBean product;
    // 定时器
    Timer mTimer;
    PicGallery mGallery;
    FlowIndicator mMyView;
    private TextView m_product_name;
    private TextView m_time_title;

    ShopGalleryAdapter mGalleryAdapter;
    ShopDetailGalleryAdapter mmGalleryAdapter;
    private TextView super_buy_btn;
    private TextView super_baoming_btn;

    private TextView priceView;
    private TextView market_priceView;
    private TextView nameView;
    public ListView shop_List;

    private ImageView ok;
    /**
     * Header layout inflated in onCreate. Most widgets below are looked up inside it rather than
     * in the activity layout, and it is attached to shop_List only once data arrives.
     */
    private View view;
    private ImageView love_pic;
    private TextView m_hots;
    private LinearLayout ok_by_super;
    private RelativeLayout shopinfo_layout;

    private RelativeLayout super_buy_layout;
    private TextView textView;

    /**
     * The first onResume follows onCreate, and onPostExecute already checks the like state once
     * data is loaded. This flag skips the duplicate check on that first resume.
     */
    private boolean isFirst = true;

    private ToastShow toastShow;
    private ListView list_history;

    /**
     * Chooses which detail endpoint readOneShopTask calls: the Collect detail keyed by issue_id,
     * or the History detail.
     */
    private boolean fromlike;
    private ShareActionProvider actionProvider;
    /**
     * Share text and link loaded by createShareIntent. Once non-null it is reused without another
     * request.
     */
    protected TaskShareBean shareBean;

    /**
     * Created during field initialisation, so it is bound to the main thread's looper. Worker
     * threads post what values 0 (repaint like icon), 1 (add confirmed) and 2 (delete confirmed)
     * here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 判读是否收藏
                    if (IsCollection) {

                        love_pic.setBackgroundResource(R.drawable.likeicon);
                    } else {
                        love_pic.setBackgroundResource(R.drawable.likeicon_n);

                    }
                    break;
                case 1:// 添加收藏
                    if (IsAddCollection) {
                        String hots_num = null;
                        // The count is bumped before formatting. For example, 9 becomes 10 and
                        // shows as "010", and 99 becomes 100 and shows as "100".
                        hots++;

                        // Pads the count to three digits. Values of 100 or more are shown
                        // unpadded.
                        if (hots < 10) {
                            hots_num = "00" + hots;
                        } else if (hots >= 10 && hots < 100) {
                            hots_num = "0" + hots;
                        } else {
                            hots_num = "" + hots;
                        }
                        toastShow.toastShow("喜欢成功");
                        love_pic.setBackgroundResource(R.drawable.likeicon);

                        m_hots.setText(hots_num);
                        // Flipping the state makes the next tap on the count send a delete instead
                        // of an add.
                        IsCollection = true;

                    }

                    break;
                case 2:// 删除收藏
                    // If the server did not confirm the delete, nothing changes on screen and
                    // IsCollection stays true.
                    if (IsDellCollection) {
                        hots--;
                        String hots_num = null;
                        if (hots < 10) {
                            hots_num = "00" + hots;
                        } else if (hots >= 10 && hots < 100) {
                            hots_num = "0" + hots;
                        } else {
                            hots_num = "" + hots;
                        }
                        toastShow.toastShow("喜欢取消");
                        love_pic.setBackgroundResource(R.drawable.likeicon_n);

                        m_hots.setText(hots_num);
                        IsCollection = false;

                    }
                    break;

            }
        }

    };

    /**
     * Inflates the share menu and keeps its ShareActionProvider. createShareIntent needs that
     * field set before its message 3 arrives, so the provider is fetched first.
     */
    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {

       getSupportMenuInflater().inflate(R.menu.share_action_provider, menu);
       MenuItem actionItem = menu.findItem(R.id.menu_item_share_action_provider_action_bar);
       actionProvider = (ShareActionProvider) actionItem.getActionProvider();
       createShareIntent(menu);
       // Intercepts the chosen share target. goon is true only when the target's component class
       // name equals that one timeline-share class, in which case ShareUtil.sendTaskReq sends
       // shareBean's message and link. Every other target returns false.
       actionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
              @Override
              public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                    boolean goon=false;
                   if(intent.getComponent().getClassName().equals("com.tencent.mm.ui.tools.ShareToTimeLineUI")){
                       goon=true;
                       ShareUtil.sendTaskReq(DetailForHistoryShopActivity.this, shareBean.getMag(), shareBean.getLink(),R.drawable.logo);
                   }
                return goon;
              }
       });
       
       return true;
       
   }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_detail_history_activity);
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Sets the shared base URL from preferences, falling back to a built-in default. This must
        // run before readOneShopTask starts, because every request URL in this class is prefixed
        // with Constants.JP_URL.
        Constants.JP_URL = sp.getString(Constants.Base_URL,
                "http://shop.example:9080/");
        fromlike = getIntent().getBooleanExtra("fromlike", false);
        toastShow = new ToastShow(this);
        fb = FinalBitmap.create(this);
        params = new ArrayList<NameValuePair>();

        issue_id = getIntent().getStringExtra("issue_id");

        loadLayout = (RelativeLayout) findViewById(R.id.m_loading);
        shop_List = (ListView) findViewById(R.id.m_shop_list);
        bar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);
        nodataimage = (ImageView) findViewById(R.id.nodataimage);
        textView = (TextView) findViewById(R.id.textmark);
        // Inflated with no parent, since the view later becomes a list header. All findViewById
        // calls that follow on view search this header, not the content view.
        view = getLayoutInflater().inflate(R.layout.history_deal_activity, null);
        mGallery = (PicGallery) view.findViewById(R.id.home_gallery);
        love_pic = (ImageView) view.findViewById(R.id.love_pic);
        mMyView = (FlowIndicator) view.findViewById(R.id.myView);
        ok = (ImageView) view.findViewById(R.id.ok);
        chujia_history_title = (LinearLayout) view
                .findViewById(R.id.chujia_history_title);
        m_product_name = (TextView) view.findViewById(R.id.m_title);
        shopinfo_layout = (RelativeLayout) view
                .findViewById(R.id.shopinfo_layout);
        productcomefrom = (TextView) view.findViewById(R.id.productcomefrom);
        shichangjiage = (TextView) view.findViewById(R.id.shichangjiage);
        gotoshop = (RelativeLayout) view.findViewById(R.id.gotoshop);
        gotoshop.setOnClickListener(this);
        liupai_img = (ImageView) view.findViewById(R.id.liupai_img);
        m_hots = (TextView) view.findViewById(R.id.love_num);
        m_hots.setOnClickListener(this);
        // A long press on the like count opens LikeShopActivity instead of toggling the like.
        m_hots.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Intent suggestIntent = new Intent(
                        DetailForHistoryShopActivity.this,
                        LikeShopActivity.class);
                startActivity(suggestIntent);
                return true;
            }
        });
        m_time_title = (TextView) view.findViewById(R.id.m_time_title);
        priceView = (TextView) view.findViewById(R.id.price);
        market_priceView = (TextView) view.findViewById(R.id.market_price);
        nameView = (TextView) view.findViewById(R.id.name);
        ok_by_super = (LinearLayout) view.findViewById(R.id.ok_by_super);
        super_buy_layout = (RelativeLayout) view
                .findViewById(R.id.super_buy_layout);
        super_buy_btn = (TextView) view.findViewById(R.id.super_buy_btn);
        super_baoming_btn = (TextView) view
                .findViewById(R.id.super_baoming_btn);
        list_history = (ListView) view.findViewById(R.id.list_history);

        // Without a connection no request is made, so the header is never built or attached.
        if (NetHelper.IsHaveInternet(this)) {
            bar.startFirstProgress();
            // The single null argument is ignored by doInBackground.
            new readOneShopTask().execute(new Object[] { null });
        }
        // IsOverShopUtils is only updated when the extra is true, so a false or missing extra
        // leaves its state as it was.
        boolean isGobackToList = getIntent().getBooleanExtra("isGobackToList",
                false);
        if (isGobackToList) {
            IsOverShopUtils.getIntance().setOVer(isGobackToList);
        }
    }

    /**
     * Re-checks the like state each time the screen comes back, for example after
     * LikeShopActivity, because it may have changed elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 再次请求是否已经收藏了
        if (NetHelper.IsHaveInternet(this)) {
            if (isFirst) {
                isFirst = false;// 第一次请求而已
            } else {
                // The first load may not have finished yet. Without product and its product_id
                // there is nothing to check.
                if (product != null && product.product_id != null) {

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String strUrl = Constants.JP_URL + "Collect?act=check&uid="
                                    + woquSharePreferences.getUid()
                                    + "&product_id=" + product.product_id;
                            String strResult = new HttpManager(
                                    strUrl,
                                    DetailForHistoryShopActivity.this)
                                    .submitRequest(params);
                            // IsCollection is written on this worker thread, and message 0 then
                            // repaints the icon on the main thread.
                            IsCollection = new StringGetJson()
                                    .parseJsonforIsOK(strResult);
                            handler.sendEmptyMessage(0);

                        }
                    }).start();

                }
            }
        }
    }

    /**
     * Row adapter for issue_type "2" bid history. It copies rows from getData once, in the
     * constructor, so later changes to history_product are not reflected.
     */
    private class CjHistoryAdapter extends BaseAdapter {

        private List<Map<String, Object>> data;

        public CjHistoryAdapter() {
            // getData needs a non-null history_product. chujiaHistorySetAdapter only builds this
            // adapter when the list is non-empty.
            data = getData();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Map<String, Object> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> item = getItem(position);
            // Recycled rows are reused. Child views are looked up again on every call because no
            // holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(
                        DetailForHistoryShopActivity.this).inflate(
                        R.layout.bail_for_shop_item, null);
            }

            RelativeLayout bail_item_bg = (RelativeLayout) convertView
                    .findViewById(R.id.bail_item_bg);
            RelativeLayout bail_btn_layout = (RelativeLayout) convertView
                    .findViewById(R.id.bail_btn_layout);

            ImageView bail_user_img = (ImageView) convertView
                    .findViewById(R.id.bail_user_img);
            TextView bail_user_name = (TextView) convertView
                    .findViewById(R.id.bail_user_name);
            TextView bail_user_phone = (TextView) convertView
                    .findViewById(R.id.bail_user_phone);
            TextView bail_user_level = (TextView) convertView
                    .findViewById(R.id.bail_user_level);
            TextView bail_user_vip = (TextView) convertView
                    .findViewById(R.id.bail_user_vip);
            TextView finaltext = (TextView) convertView
                    .findViewById(R.id.finaltext);

            // 设置数据
            bail_user_name.setText("昵称:"
                    + item.get("people").toString());
            bail_user_phone.setText("手机:"
                    + item.get("phone").toString());
            bail_user_level.setText("等级"
                    + item.get("level").toString());
            bail_user_vip.setText("VIP:"
                    + item.get("level").toString());
            finaltext.setText(item.get("price").toString());

            // FinalBitmap loads the image from the URL in the "image" entry into the row's avatar.
            fb.display(bail_user_img, item.get("image").toString());

            // The first row gets the highlighted backgrounds and every other row gets grey ones.
            // Both branches set both backgrounds, so a recycled row never keeps a stale style.
            if (position == 0) {
                bail_item_bg
                        .setBackgroundResource(R.drawable.message_shape_item_style);
                bail_btn_layout
                        .setBackgroundResource(R.drawable.bail_shape_item_for_shop);

            } else {
                bail_item_bg
                        .setBackgroundResource(R.drawable.bail_stype_bg_gray);
                bail_btn_layout
                        .setBackgroundResource(R.drawable.bail_shape_item_for_shop_gray);

            }

            return convertView;

        }

    }

    /**
     * Loads the detail and bid history on the worker thread, then builds the whole header in
     * onPostExecute on the main thread.
     */
    public class readOneShopTask extends AsyncTask<Object, Void, Void> {
        /**
         * Holds each raw response in turn. The like-check thread started in onPostExecute reuses
         * it as well.
         */
        private String strResult;

        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Object... arg0) {

            String mystrUrl = null;
            // With fromlike the Collect detail endpoint is keyed by "keys", otherwise the History
            // endpoint is keyed by "issueId". Both pass the user id.
            if (fromlike) {
                mystrUrl = Constants.JP_URL
                        + "Collect?act=detail&uid=" + woquSharePreferences.getUid()
                        + "&keys=" + issue_id;

            } else {
                mystrUrl = Constants.JP_URL
                        + "History?act=detail&issueId=" + issue_id + "&uid="
                        + woquSharePreferences.getUid();

            }

            // Blocking request. This is safe here only because doInBackground runs off the main
            // thread.
            strResult = new HttpManager(mystrUrl,
                    DetailForHistoryShopActivity.this)
                    .submitRequest(params);
            product = new StringGetJson()
                    .parseJsonforDetailHistoryShop(strResult);
            // Bids are requested only for a parsed detail, using the issue id from the response
            // rather than from the Intent, for page 1 with a limit of 5.
            if (product != null) {
                String history_strUrl = Constants.JP_URL
                        + "Auction?act=history&id=" + product.issue_id
                        + "&pn=" + 1 + "&limit=" + 5;
                strResult = new HttpManager(history_strUrl,
                        DetailForHistoryShopActivity.this)
                        .submitRequest(params);
                history_product = new StringGetJson()
                        .parseJsonforHistoryChujia(strResult);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On a failed detail load the loading overlay is ended and nothing else is filled in.
            if (product == null) {
                bar.startFinalProgress(loadLayout);
                return;
            }
            // The else-if condition is the exact complement of the first test. An empty history on
            // issue_type "2" hides the history title.
            if (history_product != null && history_product.size() != 0) {// 使适配器和数据一样
                chujiaHistorySetAdapter();
            } else if (history_product == null
                    || history_product.size() == 0) {// 如果没有历史的竞拍历史但当前为闪拍要把列表头部的提示干掉
                if (product.issue_type.equals("2")) {
                    chujia_history_title.setVisibility(View.GONE);
                }
            }

            // State "1" shows one end-of-auction icon; any other state shows the other.
            if (product.getState().equals("1"))
                ok.setBackgroundResource(R.drawable.ic_jingpai_lp);
            else
                ok.setBackgroundResource(R.drawable.ic_jingpai_over);
            // An empty shop name hides the shop row. For issue_type "2", bail() later hides it
            // regardless.
            if (product.shopname.length() == 0) {
                shopinfo_layout.setVisibility(View.GONE);
            } else {
                shopinfo_layout.setVisibility(View.VISIBLE);
                productcomefrom.setText(product.shopname + "("
                        + product.website + ")");
            }
            shichangjiage.setText(product.market_price);
            // With no link the go-to-shop row is disabled, so its onClick case never runs with an
            // empty link.
            if (product.link.length() == 0)
                gotoshop.setEnabled(false);

            // Always true here, because a null product returned early above.
            if (product != null) {

                // An empty uid means no user is logged in, so the like state is not checked and
                // the icon keeps its layout default.
                if (!woquSharePreferences.getUid().equals("")) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            String strUrl = Constants.JP_URL + "Collect?act=check&uid="
                                    + woquSharePreferences.getUid()
                                    + "&product_id=" + product.product_id;
                            strResult = new HttpManager(
                                    strUrl,
                                    DetailForHistoryShopActivity.this)
                                    .submitRequest(params);
                            IsCollection = new StringGetJson()
                                    .parseJsonforIsOK(strResult);
                            handler.sendEmptyMessage(0);
                        }
                    }).start();
                }

                m_product_name.setText(product.product_name);

                priceView.setText(product.buy_price);
                market_priceView.setText(product.market_price);
                // Strikes through the market price so it reads as the crossed-out original.
                market_priceView.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG);

                String hots_num = null;
                // product.hots must be a decimal integer, or parseInt throws. For example, "7"
                // pads to "007", and parsing that back gives hots = 7.
                int love_num = Integer.parseInt(product.hots);
                if (love_num < 10) {
                    hots_num = "00" + love_num;
                } else if (love_num >= 10 && love_num < 100) {
                    hots_num = "0" + love_num;
                } else {
                    hots_num = "" + love_num;
                }
                hots = Integer.parseInt(hots_num);
                m_hots.setText(hots_num);

                nameView.setText(product.gainer);
                // Gallery pages come from the ';'-separated image list. For example, "a.jpg;b.jpg"
                // gives 2 pages, and the indicator count is taken from the adapter so the two
                // match.
                String[] array = product.image.split(";");
                // This local shadows the field. It stays -1 when product.issue_id is not a valid
                // integer, because the parse error is swallowed.
                int issue_id=-1;
                try{
                    issue_id = Integer.parseInt(product.issue_id);
                } catch (Exception e){
                    
                }
                mGalleryAdapter = new ShopGalleryAdapter(
                        DetailForHistoryShopActivity.this, array,issue_id);
                mMyView.setCount(mGalleryAdapter.getCount());
                mGallery.setAdapter(mGalleryAdapter);
                // Keeps the dot indicator in step with the gallery page the user flings to.
                mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                        mMyView.setSeletion(arg2);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });
                m_time_title.setText(product.start_datetime);

                // longimage holds the detail images, also ';'-separated. The empty string and the
                // literal "null" both mean there are none.
                String[] images = product.longimage.split(";");
                if (product.longimage.equals("")
                        || product.longimage.equals("null")) {
                    // The header is added before setAdapter in both branches, because ListView on
                    // older platforms rejects headers added after an adapter. With a null adapter
                    // the list shows only the header.
                    shop_List.addHeaderView(view);
                    shop_List.setAdapter(null);

                } else {
                    mmGalleryAdapter = new ShopDetailGalleryAdapter(
                            DetailForHistoryShopActivity.this, images);
                    shop_List.addHeaderView(view);
                    shop_List.setAdapter(mmGalleryAdapter);
                }
            }

            // Runs for every loaded item: it builds the direct-buy panel for issue_type "2" and
            // hides it for any other type.
            bail();// 闪拍

            bar.startFinalProgress(loadLayout);
        }
    }

    /**
     * Chooses the bid-history adapter by issue type. For issue_type "2" the custom row adapter is
     * used and the title is hidden; otherwise a SimpleAdapter is used and the title is shown.
     */
    private void chujiaHistorySetAdapter() {

        if (product.issue_type.equals("2")) {
            // 如果是闪拍。竞拍历史写在上面,适配器换用
            chujia_history_title.setVisibility(View.GONE);
            CjHistoryAdapter cjadapter = new CjHistoryAdapter();
            list_history.setAdapter(cjadapter);
        } else {
            // 为竞拍列表分配适配器
            chujia_history_title.setVisibility(View.VISIBLE);
            // The key array and id array pair up by index: "price" goes to R.id.price, "phone" to
            // R.id.phone, and so on through "from" to R.id.from.
            adapter = new SimpleAdapter(this, getData(),
                    R.layout.chujia_list_view, new String[] { "price",
                            "phone", "people", "time", "from" }, new int[] {
                            R.id.price, R.id.phone, R.id.people, R.id.time,
                            R.id.from });
            list_history.setAdapter(adapter);
        }

        // Runs after either branch, so it works with the adapter that was just set.
        Utility.setListViewHeightBasedOnChildren(list_history);
    }

    // 展现闪拍
    private void bail() {

        // For issue_type "2", state "1" labels the entry button 流拍 and shows the unsold mark, and
        // state "0" labels it 竞拍结束. Any other state leaves the label empty.
        if (product.issue_type.equals("2")) {
            String baoming_test = "";
            if (product.state.equals("1")) {
                baoming_test = "流拍";
                liupai_img.setVisibility(View.VISIBLE);
            } else if (product.state.equals("0")) {
                baoming_test = "竞拍\n结束";
            }
            shopinfo_layout.setVisibility(View.GONE);
            ok_by_super.setVisibility(View.VISIBLE);
            // buycheap status -2 hides the panel, and -1 shows it greyed with both buttons
            // unclickable. Statuses 0, 1 and 2 behave the same: the buy button is enabled and
            // calls buyWithLowPrice. Any other value leaves the panel visible with its layout
            // defaults.
            if (product.getBuycheapStatus() == -2) {
                ok_by_super.setVisibility(View.GONE);
            } else if (product.getBuycheapStatus() == -1) {
                super_baoming_btn.setText(baoming_test);
                super_buy_btn.setText("直接\n购买");
                // Both buttons are made unclickable, so the grey panel ignores taps even if a
                // listener was set earlier.
                super_buy_btn.setClickable(false);
                super_baoming_btn.setClickable(false);
                super_buy_layout.setBackgroundResource(R.drawable.super_not_buy);
                super_buy_btn.setTextColor(0xff555555);
                super_baoming_btn.setTextColor(0xff555555);
            } else if (product.getBuycheapStatus() == 0) {
                super_baoming_btn.setText(baoming_test);
                super_buy_btn.setText("直接\n购买");
                super_buy_btn.setClickable(true);
                super_baoming_btn.setClickable(false);
                super_buy_layout.setBackgroundResource(R.drawable.super_have_buy);
                super_buy_btn.setTextColor(0xff754401);
                super_baoming_btn.setTextColor(0xff555555);
                super_buy_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyWithLowPrice();
                    }
                });

            } else if (product.getBuycheapStatus() == 1) {
                super_baoming_btn.setText(baoming_test);
                super_buy_btn.setText("直接\n购买");
                super_buy_btn.setClickable(true);
                super_baoming_btn.setClickable(false);
                super_buy_layout.setBackgroundResource(R.drawable.super_have_buy);
                super_buy_btn.setTextColor(0xff754401);
                super_baoming_btn.setTextColor(0xff555555);
                super_buy_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyWithLowPrice();
                    }
                });
            } else if (product.getBuycheapStatus() == 2) {
                super_baoming_btn.setText(baoming_test);
                super_buy_btn.setText("直接\n购买");
                super_buy_btn.setClickable(true);
                super_baoming_btn.setClickable(false);
                super_buy_layout.setBackgroundResource(R.drawable.super_have_buy);
                super_buy_btn.setTextColor(0xff754401);
                super_baoming_btn.setTextColor(0xff555555);
                super_buy_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buyWithLowPrice();
                    }
                });
            }
        } else {
            ok_by_super.setVisibility(View.GONE);
        }
    }

    // 直接购买
    private RandBean buyUpRand;

    /**
     * Sends the direct-buy request for this issue and product through CysHttpRequest, which shows
     * the given progress text. A failure callback does nothing.
     */
    private void buyWithLowPrice() {
        String strUrl = Constants.JP_URL
                + "UserProducts?act=buycheap&issue_id=" + product.issue_id
                + "&productid=" + product.product_id + "&uid="
                + woquSharePreferences.getUid();
        CysHttpRequest.doRequest(this, strUrl, "正在购买中...",
                new CysHttpRequest.OnNetCallBack() {

                    @Override
                    public void onRequest(String data) {
                        // The callback expects parseJsonforRand to return a non-null bean, since
                        // resultFlag is read straight away.
                        buyUpRand = new StringGetJson().parseJsonforRand(data);
                        if (buyUpRand.resultFlag == true) {
                            Intent intent = new Intent(
                                    DetailForHistoryShopActivity.this,
                                    ChooseAddressActivity.class);
                            // On success the server's resultMsg is passed on as the issue id for
                            // the address screen.
                            intent.putExtra("issueId", buyUpRand.resultMsg);
                            intent.putExtra("isSuper", true);
                            startActivity(intent);
                        } else if (buyUpRand.resultMsg.contains("我拍到的")) {
                            new JDDialog()
                                    .showOneAlertDialog(
                                            DetailForHistoryShopActivity.this,
                                            "购买失败",
                                            buyUpRand.resultMsg,
                                            "马上去",
                                            new InterfaceOffer.OneAlertDialogInterface() {

                                                @Override
                                                public void positiveButton() {
                                                    Intent intent = new Intent(
                                                            DetailForHistoryShopActivity.this,
                                                            ShopOfGetActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                        } else {
                            new ToastShow(DetailForHistoryShopActivity.this)
                                    .toastShow(buyUpRand.resultMsg);
                        }

                    }

                    @Override
                    public void fail(String error) {

                    }
                });
    }

    /**
     * Builds one map per bid, keyed for both the SimpleAdapter and CjHistoryAdapter.
     * history_product must be non-null, and an empty list gives an empty result.
     */
    private List<Map<String, Object>> getData() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = null;

        for (int i = 0; i < history_product.size(); i++) {
            map = new HashMap<String, Object>();
            // The amount gets a yuan sign prefix. For example, product_money "12.00" becomes
            // "￥12.00".
            map.put("price", "￥" + history_product.get(i).product_money);
            map.put("phone", history_product.get(i).phone);
            map.put("people", history_product.get(i).user_name);
            map.put("time", history_product.get(i).datetime);
            map.put("from", history_product.get(i).from);
            map.put("level", history_product.get(i).level);
            map.put("image", history_product.get(i).image);
            list.add(map);
        }
        return list;

    }

    @Override
    public void onClick(View v) {
        Intent LoginIntent;
        switch (v.getId()) {
            case R.id.love_num:
                if (!woquSharePreferences.getUid().equals("")) {
                    // Which request is sent depends on IsCollection, which the last check or the
                    // last confirmed add or delete set.
                    if (IsCollection) {

                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                String strUrl = Constants.JP_URL
                                        + "Collect?act=delete&uid="
                                        + woquSharePreferences.getUid()
                                        + "&product_id=" + product.product_id;
                                String strResult = new HttpManager(
                                        strUrl,DetailForHistoryShopActivity.this)
                                        .submitRequest(params);
                                IsDellCollection = new StringGetJson()
                                        .parseJsonforIsOK(strResult);
                                handler.sendEmptyMessage(2);
                            }
                        }).start();

                    } else {

                        // 添加喜欢
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                String strUrl = Constants.JP_URL + "Collect?act=add&uid="
                                        + woquSharePreferences.getUid()
                                        + "&product_id=" + product.product_id;
                                String strResult = new HttpManager(
                                        strUrl,DetailForHistoryShopActivity.this)
                                        .submitRequest(params);
                                IsAddCollection = new StringGetJson()
                                        .parseJsonforIsOK(strResult);
                                handler.sendEmptyMessage(1);
                            }
                        }).start();

                    }
                } else {
                    LoginIntent = new Intent(
                            DetailForHistoryShopActivity.this,
                            LoginActivity.class);
                    startActivity(LoginIntent);
                }

                break;
            case R.id.gotoshop:// 前往购买
                // Opens the go-to-buy dialog with "shopname(website)" as the label and the product
                // link.
                GotoBuyShopDialog.showIsGotoBuy(DetailForHistoryShopActivity.this, product.shopname + "(" + product.website + ")", product.link);
                break;

            // Reloads the page with a new task after a connectivity check. Without a connection it
            // only shows a toast.
            case R.id.refresh_btn:
                if (!NetHelper.IsHaveInternet(DetailForHistoryShopActivity.this)) {
                    Toast.makeText(DetailForHistoryShopActivity.this,
                            "亲，您的网络未连接，请检查是否打开", Toast.LENGTH_SHORT).show();
                    return;
                }
                new readOneShopTask().execute(new Object[] { null });
                break;

        }
    }
    
    /**
     * With no logged-in user nothing is loaded, so the share provider never receives an intent.
     * Otherwise the share message is fetched once on a worker thread, or reused when already
     * cached, and message 3 hands it to myhandler.
     */
    private  void createShareIntent( Menu item) {
        if (!woquSharePreferences.getUid().equals("")) {
            if (shareBean == null) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        String url = Constants.JP_URL + "Auction?act=sharemsg&uid="
                                + woquSharePreferences.getUid() + "&id="
                                + issue_id;
                        String delstrResult = new HttpManager(
                                url,DetailForHistoryShopActivity.this)
                                .submitRequest(params);
                        shareBean = new StringGetJson()
                                .parseJsonforTaskShare(delstrResult);
                        
                        myhandler.sendEmptyMessage(3);
                    }
                }).start();
            } 
            else{
                myhandler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Main-thread handler for message 3. It builds a send intent from shareBean and hands it to
     * actionProvider, which onCreateOptionsMenu assigned before createShareIntent ran.
     */
    private Handler myhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:// 分享任务
                    // A failed share-message load leaves shareBean null, so no intent is set.
                    if (shareBean != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        // A logged-in user shares the server's message and link; a logged-out user
                        // gets the fixed invitation text.
                        if (!woquSharePreferences.getUid().equals("")) {
                            shareIntent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    shareBean.getMag() + " "
                                            + shareBean.getLink());
                        } else {
                            shareIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            "我在【我趣购物】发现很多很有趣的商品，推荐你也来看一下，查看地址  http://w.shop.example/down.jsp ,你进来后我们都能获得好礼，快快进来吧。");
                        }
                        shareIntent.setType("image/png");
                        // Names the file the provider uses to keep its share-target history.
                        actionProvider.setShareHistoryFileName("share_history.xml");
                        actionProvider.setShareIntent(shareIntent);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Back hands the current like count to the caller as the "love_num" string extra with result
     * code REQUEST_OK. It then finishes and applies the slide-down animation. Every other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean visible = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            visible = true;
            Intent intent = new Intent();
            intent.putExtra("love_num", hots + "");
            setResult(REQUEST_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
        } else
            visible = super.onKeyDown(keyCode, event);
        return visible;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
