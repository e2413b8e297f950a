/*
 * Runs one poll off the main thread: fetches announcements and drops those already recorded as
 * read. It then fetches the reward counts and, when the pop count is not "0", the detail of the
 * pop task. The notice list goes back as message 102. The counts and detail go into the fragment
 * fields count2 and messageBean, which are written before message 101 is sent, so the handler
 * reads this poll's values.
 */
package com.dalrira.jingpai;

import android.os.Message;

import com.dalrira.jingpai.bean.NoticeBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.update.Config;
import com.dalrira.jingpai.util.WoquSharePreferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 通知请求线程
 */
class NoticeFetchThread extends Thread                                                        {
    final NoticePollRunnable runnable;

    NoticeFetchThread(NoticePollRunnable noticepollrunnable)                                                        {
        runnable = noticepollrunnable;
    }

    public void run()                                                        {
        //通知
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Every request passes the same empty parameter list; the arguments are carried in the URL
        // query.
        String url = Constants.JP_URL + "Announcement?act=list";
        String noticeResult = new HttpManager(url, runnable.fragment.getActivity()).submitRequest(list);
        List<NoticeBean> noticeBeans = (new StringGetJson()).parseJsonforNotice(noticeResult);
        //判断通知内是否已经读过
        if (runnable.fragment.getActivity() != null) {
            WoquSharePreferences woqusharepreferences = new WoquSharePreferences(runnable.fragment.getActivity());
            if (noticeBeans != null) {
                // Example: ids [a, b, c] with a stored: a is removed at index 0, i goes back to -1
                // and then 0, so b, now at index 0, is still checked.
                for (int i = 0; i < noticeBeans.size(); i++) {
                    String id = noticeBeans.get(i).getId();
                    if (woqusharepreferences.isContainsId(id)) {
                        noticeBeans.remove(i);
                        i--;
                    } else {
                        // Unseen ids are recorded now, so the next poll drops them.
                        woqusharepreferences.addId(id);
                    }
                }
                Message message = new Message();
                message.what = 102;
                message.obj = noticeBeans;
                runnable.fragment.mHandler.sendMessage(message);
            }

        }
        url = Constants.JP_URL + "TaskMessage?act=countreward&uid=" + DrawerLayoutActivity.suid + "&clientversion=" + Config.getVerName(runnable.fragment.getActivity());
        String result = (new HttpManager(url, runnable.fragment.getActivity())).submitRequest(list);
        runnable.fragment.count2 = (new StringGetJson()).parseJsonCount(result);
        // Cleared first so a detail from an earlier poll is not shown with new counts.
        runnable.fragment.messageBean = null;
        if (runnable.fragment.count2 != null && !runnable.fragment.count2.getPopcount().equals("0")) {
                url = Constants.JP_URL + "TaskMessage?act=detail&keys=" + runnable.fragment.count2.getPopTaskId().getTasklogid() + "&uid=" + DrawerLayoutActivity.suid + "&type=1&clientversion=" + Config.getVerName(runnable.fragment.getActivity());
                result = (new HttpManager(url, runnable.fragment.getActivity())).submitRequest(list);
                runnable.fragment.messageBean = (new StringGetJson()).parseJsonforXSSystem_Message_Detail(result);
            }
        runnable.fragment.mHandler.sendEmptyMessage(101);
    }
}
