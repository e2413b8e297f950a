/*
 * Shows a list of daily tasks taken from an in-memory cache and lets the user act on each one.
 * readShopTask reads the cached task message off the UI thread, then binds DailyAdapter to the
 * slide-expandable list. Each row shows progress, a claim icon or a share icon, depending on the
 * task status. The claim and share icons run HTTP requests on plain threads, store the parsed
 * result in fields, and post to myhandler. The handler then updates counters, the dialog and
 * toasts on the UI thread. The row's expanded action button maps the task's leadlink code to
 * another activity and then finishes the host activity.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.DailyTaskBeanForDialog;
import com.dalrira.jingpai.bean.MessageForDialog;
import com.dalrira.jingpai.bean.PaiDianDetailBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.bean.TaskShareBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.util.RewoidCache;
import com.dalrira.jingpai.util.RewordTabNumCallback;
import com.dalrira.jingpai.util.ShareUtil;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.view.PerProgressBar;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment for the daily task tab; its fields are shared between the list binding, the click
 * listeners, the worker threads and myhandler.
 */
public class DailyRewordFragment extends SherlockFragment {
    /**
     * App id passed to WXAPIFactory and registerApp when the handler receives message 3.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private Activity context;
    private View loadMoreView;
    private LinkedList<PaiDianDetailBean> scroll_result;
    /**
     * Cached task message. It supplies the adapter's list, the leadlink codes used by the action
     * listener, and the daily and total counts that the claim thread changes.
     */
    private MessageForDialog Products = null;
    private String strResult;
    private Bitmap bmp;
    private SharedPreferences use_info_pre;
    private String uid;
    private String strUrl = "";
    private View doneView;
    /**
     * Backing list for DailyAdapter, taken from Products once the cache read finishes.
     */
    public List<DailyTaskBeanForDialog> messageBeanForDialogs;
    private ActionSlideExpandableListView message_listView2;
    private TextView list_footer_tv;
    private ProgressBar myprogress;
    private RelativeLayout loadLayout;
    private DailyAdapter dailyAdapter;
    /**
     * Request parameter list shared by the claim and share threads; each thread touches it only
     * inside a synchronized block on this list.
     */
    private List<NameValuePair> params;
    /**
     * Shown by an icon click and dismissed by myhandler once the worker thread posts its result.
     */
    private ProgressDialog progressDialog;
    private IWXAPI api;
    /**
     * Written by the share thread before it posts message 1, and read by the handler for that
     * message.
     */
    private TaskShareBean shareBean;
    private File shin_pic_file;
    /**
     * Written by the claim thread before it posts message 0, and read by the handler to choose
     * between success and error handling.
     */
    private RandBean is_ok_bean;
    
    private String role;
    int lastItem = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Kept so the worker threads can pass a Context to HttpManager and Config after this
        // method returns.
        context = getActivity();
        View view = inflater.inflate(R.layout.daily_reword_layout, container, false);
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Overwrites the global base URL with the saved value, or the built-in default if none is
        // saved, so every request built later in this fragment uses it.
        Constants.JP_URL = defaultSharedPreferences.getString(Constants.Base_URL, "http://jingpai.example:9080/");
        params=new ArrayList<NameValuePair>();
        // The uid is appended to every request URL; if no login data is stored, both uid and role
        // stay empty strings.
        use_info_pre = context.getSharedPreferences("user_msg", context.MODE_PRIVATE); // 登陆过后返回的uid和role
        uid = use_info_pre.getString("uid", "");
        role = use_info_pre.getString("role", "");
        strUrl = Constants.JP_URL + "TaskMessage?act=listtask&type=1&uid=" + uid;
        message_listView2 = (ActionSlideExpandableListView) view.findViewById(R.id.message_listView_dairyl);
        // isOpen reports every position as closed and the callback does nothing, so no expanded
        // state is restored when rows are rebound.
        message_listView2.initExpandableCallback(new AbstractSlideExpandableListAdapter.ExpandableCallback() {
            public boolean isOpen(int position) {
                return false;
            }

            public void callback(View v, int position) {

            }
        });
        // Handles clicks on the gotodo button inside an expanded row; the position indexes the
        // same task list that the adapter displays.
        message_listView2.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // The code is matched by exact string comparison. For example, "A5" opens
                // PerfectUserInfoActivity with flag=true and request code 10, while codes with an
                // empty branch or no branch start nothing.
                String leadlink = Products.getTaskBeanForDialogs().get(position).getLeadlink();
                if (leadlink.equals("A1")) {
                    // A1 asks DrawerLayoutActivity to close through the isColse extra; A2 does the
                    // same through the CtrolDrawer singleton and also sets first_view to false.
                    Intent intent = new Intent(getActivity(), DrawerLayoutActivity.class);
                    intent.putExtra("first_view", true);
                    intent.putExtra("isNew", false);
                    intent.putExtra("isColse", true);
                    startActivity(intent);
                } else if (leadlink.equals("A2")) {
                    Intent intent2 = new Intent(getActivity(), DrawerLayoutActivity.class);
                    intent2.putExtra("first_view", false);
                    intent2.putExtra("isNew", false);
                    CtrolDrawer.getInstance().setClose(true);
                    startActivity(intent2);
                } else if (leadlink.equals("A3")) {

                } else if (leadlink.equals("A4")) {

                } else if (leadlink.equals("A5")) {
                    Intent intent3 = new Intent(getActivity(), PerfectUserInfoActivity.class);
                    intent3.putExtra("flag", true);
                    startActivityForResult(intent3, 10);
                } else if (leadlink.equals("A6")) {

                } else if (leadlink.equals("A7")) {

                } else if (leadlink.equals("A8")) {
                    // A8, A9 and A10 lead to the same screen, each marked as coming from a task.
                    Intent intent5 = new Intent(getActivity(), QuickCZActivity.class);
                    intent5.putExtra("isFromTask", true);
                    startActivity(intent5);
                } else if (leadlink.equals("A9")) {
                    Intent intent5 = new Intent(getActivity(), QuickCZActivity.class);
                    intent5.putExtra("isFromTask", true);
                    startActivity(intent5);
                } else if (leadlink.equals("A10")) {
                    Intent intent5 = new Intent(getActivity(), QuickCZActivity.class);
                    intent5.putExtra("isFromTask", true);
                    startActivity(intent5);
                } else if (leadlink.equals("A11")) {
                    Intent intent9 = new Intent(getActivity(), YongJinQuXianActivity.class);
                    startActivity(intent9);
                } else if (leadlink.equals("A12")) {
                    Intent intent10 = new Intent(getActivity(), ShopOfGetActivity.class);
                    startActivity(intent10);
                } else if (leadlink.equals("A13")) {
                    Intent intent4 = new Intent(getActivity(), QZNewVersion.class);
                    startActivity(intent4);

                } else if (leadlink.equals("A14")) {
                    Intent intent5 = new Intent(getActivity(), ShareActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A15")) {
                    Intent intent5 = new Intent(getActivity(), HomeContactActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A16")) {

                } else if (leadlink.equals("A17")) {

                } else if (leadlink.equals("A18")) {

                } else if (leadlink.equals("A19")) {

                } else if (leadlink.equals("A20")) {
                    // A20 through A23 all open MessageActivity with no extras.
                    Intent intent5 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A21")) {
                    Intent intent5 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A22")) {
                    Intent intent5 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A23")) {
                    Intent intent5 = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A24")) {

                } else if (leadlink.equals("A25")) {

                } else if (leadlink.equals("A26")) {

                } else if (leadlink.equals("A27")) {
                    Intent intent10 = new Intent(getActivity(), AboutActivity.class);
                    startActivity(intent10);
                } else if (leadlink.equals("A28")) {
                    Intent intent4 = new Intent(getActivity(), LikeShopActivity.class);
                    startActivity(intent4);

                } else if (leadlink.equals("A29")) {

                } else if (leadlink.equals("A30")) {
                    Intent intent5 = new Intent(getActivity(), NotifiySwitchActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A31")) {
                    Intent intent5 = new Intent(getActivity(), OfferHelperActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A32")) {
                    Intent intent5 = new Intent(getActivity(), ToolActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A33")) {

                } else if (leadlink.equals("A34")) {

                } else if (leadlink.equals("A35")) {

                } else if (leadlink.equals("A36")) {

                } else if (leadlink.equals("A37")) {

                } else if (leadlink.equals("A38")) {
                    Intent intent10 = new Intent(getActivity(), PerfectUserInfoActivity.class);
                    startActivity(intent10);
                } else if (leadlink.equals("A39")) {

                } else if (leadlink.equals("A40")) {

                } else if (leadlink.equals("A41")) {

                } else if (leadlink.equals("A42")) {

                } else if (leadlink.equals("A43")) {
                    Intent intent9 = new Intent(getActivity(), VipAboutActivity.class);
                    startActivity(intent9);
                } else if (leadlink.equals("A44")) {
                    Intent intent5 = new Intent(getActivity(), PaiDianRecordActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A45")) {
                    Intent intent5 = new Intent(getActivity(), YongJinRecordActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A46")) {
                    Intent intent5 = new Intent(getActivity(), VipForCzMessageActivity.class);
                    startActivity(intent5);
                } else if (leadlink.equals("A47")) {
                    Intent intent2 = new Intent(getActivity(), SuggestActivity.class);
                    startActivity(intent2);
                }
                // Runs after the whole chain, whichever code matched, including codes that start
                // no activity.
                getActivity().finish();
            }
        }, R.id.gotodo);
        // Resets the counter on every view creation, then starts the cache read; the single null
        // argument is ignored by doInBackground.
        i = 1;
        new readShopTask().execute(new Object[] { null });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();
    }
    private int i = 1;

    /**
     * Reads the cached task message in doInBackground and binds the adapter in onPostExecute on
     * the UI thread. If the cache returns null, no adapter is set and the list stays empty.
     */
    public class readShopTask extends AsyncTask<Object, Void, Void> {
        private String strResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Object... params) {
            // 从缓存中取出任务数据
            Products = RewoidCache.getInstance().getMessage();

            return null;
        };

        @Override
        protected void onPostExecute(Void result) {
            // The adapter is created only for a non-null message, so DailyAdapter can assume
            // messageBeanForDialogs is set.
            if (Products != null) {
                messageBeanForDialogs = Products.getTaskBeanForDialogs();
                dailyAdapter = new DailyAdapter();
                message_listView2.setAdapter(dailyAdapter);
            }
        }

        ;
    }

    /**
     * Binds each DailyTaskBeanForDialog to a row. It also attaches the claim and share click
     * handlers, which capture the row's position and item.
     */
    private class DailyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (messageBeanForDialogs.size());
        }
        @Override
        public DailyTaskBeanForDialog getItem(int arg0) {
            return (messageBeanForDialogs.get(arg0));
        }
        @Override
        public long getItemId(int arg0) {
            // Row id is simply the position.
            return arg0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            // A fresh holder is filled only for newly inflated rows; recycled rows reuse the
            // holder stored in their tag below.
            ViewHolder myholder = new ViewHolder();
            final DailyTaskBeanForDialog item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dailr_reword_item, null);

                myholder.tasktitle = ((TextView) convertView.findViewById(R.id.tasktitle));
                myholder.rewardmemo = ((TextView) convertView.findViewById(R.id.rewardmemo));
                myholder.perTv = ((TextView) convertView.findViewById(R.id.perTv));
                myholder.taskmemo = ((TextView) convertView.findViewById(R.id.taskmemo));
                myholder.gotodo = ((Button) convertView.findViewById(R.id.gotodo));
                myholder.perbar =((PerProgressBar) convertView.findViewById(R.id.perbar));        
                myholder.xuanyao=((ImageView) convertView.findViewById(R.id.xuanyao));
                myholder.lingqu =((ImageView) convertView.findViewById(R.id.lingqu));
                
                convertView.setTag(myholder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.tasktitle.setText(item.getTasktitle());
            holder.rewardmemo.setText(item.getRewardmemo());
            holder.taskmemo.setText(item.getTaskmemo());
            // Progress has the form "done;total". For example, "3;5" shows "3/5" and fills the bar
            // to 3 of 5. Both parts must parse as integers.
            String arr = item.getProgress();
            String string1 = arr.split(";")[0];
            String string2 = arr.split(";")[1];
            holder.perTv.setText(string1+"/"+string2);
            holder.perbar.setProgress(Integer.parseInt(string1), Integer.parseInt(string2));
           // A status below 2 shows the progress bar and text, 2 to 4 shows the claim icon, and 5
           // shows the share icon. Any other value leaves visibility as it already was on the
           // recycled row.
           int status=Integer.parseInt(item.getTaskstatus());
           if (status>=2&&status<5) {
               holder.lingqu.setVisibility(View.VISIBLE);
               holder.perbar.setVisibility(View.GONE);
               holder.perTv.setVisibility(View.GONE);
               holder.xuanyao.setVisibility(View.GONE);
           }else if (status<2) {
               holder.lingqu.setVisibility(View.GONE);
               holder.perbar.setVisibility(View.VISIBLE);
               holder.perTv.setVisibility(View.VISIBLE);
               holder.xuanyao.setVisibility(View.GONE);
           }else if (status==5) {
               holder.lingqu.setVisibility(View.GONE);
               holder.perbar.setVisibility(View.GONE);
               holder.perTv.setVisibility(View.GONE);
               holder.xuanyao.setVisibility(View.VISIBLE);
           }
            // Listeners are set on every bind, so a recycled row's icons always act on the item at
            // their current position.
            holder.xuanyao.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // Indeterminate and cancelable; myhandler dismisses it when message 1 arrives.
                    progressDialog = ProgressDialog.show(getActivity(), null, "正在处理，请稍后....", true, true);
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Asks the server for share text and a link for this user; the parsed
                            // result, which may be null, goes to shareBean before message 1 is
                            // posted.
                            String url = Constants.JP_URL + "TaskMessage?act=sharemsg&uid=" + uid;
                            HttpManager httpManager_one = new HttpManager(url, context);
                            String delstrResult;
                            // The shared list is read under its lock so that a concurrent claim
                            // thread cannot clear or refill it mid-request.
                            synchronized (params) {
                                delstrResult = httpManager_one.submitRequest(params);
                            }
                            StringGetJson stringGetJson_one = new StringGetJson();
                            shareBean=stringGetJson_one.parseJsonforTaskShare(delstrResult);
                            
                            myhandler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            });
            holder.lingqu.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    progressDialog = ProgressDialog.show(getActivity(), null, "正在处理，请稍后....", true, true);
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {

                            // Claims the reward for this row's task; rewardid is sent blank.
                            String url = Constants.JP_URL + "Reward?act=recive&taskid="+item.getTaskid()+"&rewardid=&uid=" + uid;
                            String delstrResult;
                            // Clear, refill and submit all happen under one lock, so two quick
                            // claims cannot mix their parameters.
                            synchronized (params) {
                                params.clear();
                                params.add(new BasicNameValuePair("clienttype","0"));
                                params.add(new BasicNameValuePair("clientversion", Config.getVerName(context)));
                                HttpManager httpManager_one = new HttpManager(url, context);
                                delstrResult = httpManager_one.submitRequest(params);
                            }
                            StringGetJson stringGetJson_one = new StringGetJson();
                            is_ok_bean = stringGetJson_one.parseJsonforRand(delstrResult);
                            // On success, the local copy is updated without a reload. The task
                            // becomes status "5", so the next bind shows the share icon, and the
                            // daily count drops by one, for example "4" becomes "3".
                            if (is_ok_bean.resultFlag) {
                                Products.getTaskBeanForDialogs().get(position).setTaskstatus("5");
                                int count=Integer.parseInt(Products.getDaliyTaskCount())-1;
                                Products.setDaliyTaskCount(count+"");
                            }
                            //重新请求count接口,成功和失败都要
                            List<NameValuePair> params2=new ArrayList<NameValuePair>();
                            String strUrl2 = Constants.JP_URL + "TaskMessage?act=countreward&uid=" + uid + "&clientversion="
                                    + Config.getVerName(context);
                            HttpManager httpManager_count = new HttpManager(strUrl2, context);
                            String strResult2 = httpManager_count.submitRequest(params2);
                            StringGetJson stringGetJson2 = new StringGetJson();
                            count2 = stringGetJson2.parseJsonCount(strResult2);
                            // Message 0 is posted only after both is_ok_bean and count2 are
                            // written.
                            myhandler.sendEmptyMessage(0);
                        }
                    }).start();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tasktitle, rewardmemo, perTv, taskmemo;
            Button gotodo;
            PerProgressBar perbar;
            ImageView xuanyao,lingqu;
        }
    }
    /**
     * Latest badge counts from the countreward request; null when parsing yields nothing.
     */
    private Count count2;
    /**
     * Created when the fragment is constructed, so its messages run on that thread's looper.
     * Message 0 follows a claim, 1 follows a share request, and 3 shares an image to the timeline.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Global counts are pushed even when the fragment is detached, since this step
                // comes before the getActivity check.
                if (count2 != null) {
                    NumberCountCallBack.getInstance().getBakc()
                            .setCount(count2.getTaskcount(), count2.getMsgcount(), count2.getActivitycount());
                }
               
                // Stops here when detached, because the toasts and the dialog below need an
                // Activity.
                if (getActivity() == null) {
                    break;
                }
                // Pushes the daily and total task counts held in Products, which the claim thread
                // may already have decremented.
                RewordTabNumCallback.getInstance().getBack().count(Products.getDaliyTaskCount(), Products.getTaskCount());
                
            // On success, refreshing the adapter redraws the claimed row with status 5.
            if (is_ok_bean.resultFlag) {
                dailyAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "领取奖励成功", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }else {
                progressDialog.dismiss();
                // A failure message containing "14" opens JDDialog's integral overflow dialog; any
                // other message is shown as a toast.
                if (is_ok_bean.resultMsg.contains("14")) {
                    JDDialog jd=new JDDialog();
                    jd.showIntegraloverflowDialog(getActivity());
                }else {
                    Toast.makeText(getActivity(), is_ok_bean.resultMsg, Toast.LENGTH_SHORT).show();
                }
                
            }
                
                
                break;
            case 1:
                if (getActivity() == null) {
                    break;
                }
                // The dialog is dismissed only after the attached check, so a detached fragment
                // leaves it open.
                progressDialog.dismiss();
                // A null shareBean means the request or parsing failed; otherwise the message and
                // link are sent through ShareUtil with the launcher icon.
                if (shareBean!=null) {
                    ShareUtil.sendTaskReq(getActivity(), shareBean.getMag(), shareBean.getLink(), R.drawable.ic_launcher);
                }else {
                    Toast.makeText(getActivity(), "分享失败，请重试", Toast.LENGTH_SHORT).show();
                }
                
                break;
                
            // Registers the app id with the WeChat API before shareToTimeLine checks installation
            // support through it, then shares an image from a fixed file path.
            case 3:
                api = WXAPIFactory.createWXAPI(getActivity(), APP_ID, true);
                api.registerApp(APP_ID);
                shin_pic_file = new File("/sdcard/30Buy/jingpai30/shootpic.png");
                shareToTimeLine(shin_pic_file);
                break;
            default:
                break;
            }
            
        };
    };



    /**
     * 首先判断是否有安装微信，如果有安装就执行接下来的分享操作，如果没有安装则提示
     * 
     * @param file
     */
    private void shareToTimeLine(File file) {
        // 判断微信是否安装,并且支持朋友圈
        if (Tools.isWXAppInstalledAndSupported(getActivity(), api)) {
            // Targets the timeline share activity directly by component name and sends the image
            // file as an EXTRA_STREAM URI with a fixed text.
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, "我是文字");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(intent);

        } else {
            Toast.makeText(getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
        }
        // Dismissed on both branches, so the progress dialog closes whether or not the share
        // starts.
        progressDialog.dismiss();
    }

   

}
