/*
 * Demo screen that drives a flip-style countdown held in two fragments. The first button press
 * only shows the text-view flip fragment if it is hidden. A later press, when no count is running,
 * starts a background thread that ticks once per second, decrements count and posts one flip to
 * the main thread. That fragment's flip callback tells the tens fragment to flip through
 * notifyTenDigit. When count reaches 0 the thread restores count and its flags, so the next press
 * starts a new run.
 */
package com.dalrira.jingpai.flipdemo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.fragment.FlipTenDigitFragment;
import com.dalrira.jingpai.fragment.FlipTextViewFragment;
import com.dalrira.jingpai.utils.UI;

/**
 * 使用思路：
 * 每秒计数一次，减去1,每次调用一次翻页一次即可。
 *当计数1减到0时，只调用一次
 *
 */
public class FlipFragmentActivity extends FragmentActivity {

    /**
     * Looked up again on every button press; both the worker thread and the main-thread handler
     * read these references.
     */
    private FlipTextViewFragment fragment;
    /**
     * Loop flag for the counting thread; it is cleared when count reaches 0 and set back to true
     * after the loop so the next run can loop again.
     */
    private boolean isFlip =true;
    /**
     * Set before the thread starts and cleared at its end, so presses during a run start no second
     * thread; volatile makes the worker's reset visible to the click handler.
     */
    private volatile boolean isCounting = false;
    private FlipTenDigitFragment flipTenDigitFragment;


   /**
    * Ticks left in a run: starting at 59, the first tick leaves 58 and the 59th leaves 0, so one
    * run posts 59 flips over about 59 seconds.
    */
   private int  count = 59;//默认减去秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_layout);
		Button button = UI.findViewById(this, R.id.toggle_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                // The fragments are fetched from the layout on each press rather than once in
                // onCreate.
                fragment = (FlipTextViewFragment) fragmentManager.findFragmentById(R.id.flip_text_view_fragment);
                flipTenDigitFragment = (FlipTenDigitFragment) fragmentManager.findFragmentById(R.id.flip_ten_fragment);
                // A hidden fragment is only shown on this press; counting begins on a later press.
                if (fragment.isHidden()) {
                    fragmentManager.beginTransaction().show(fragment).commit();
                    ((Button) v).setText(R.string.hide_fragment);
                } else if (!isCounting) {
                    isCounting = true;
                        /**
                         * 线程每次间隔1秒之后调用十位数和个位数的翻页操作！
                         * 每秒钟总计数-1,其中count是计数总数量
                         * count减到0时即停止翻页操作
                         */

                    new Thread(new Runnable()
                    {
                        @Override
                        public void run() {

                            while(isFlip){
                                try {
                                    // An interrupt is only printed; the tick still goes ahead as
                                    // if the full second had passed.
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                count--;

                                // The flip for the final tick is still posted below; only the next
                                // loop check stops the thread.
                                if(count==0){
                                    isFlip = false;
                                }
                                /**
                                 * 由于改变UI的操作都需要在UI线程运行
                                 * 故需要在主线程启动翻页操作
                                 */
                                new Handler(getMainLooper())
                                {
                                    // A fresh handler on the main looper is made each tick, so
                                    // this runs on the UI thread once per queued empty message.
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);

                                        fragment.startFilp(new FlipTextViewFragment.NotifyTenDigitReduce() {
                                            @Override
                                            public void notifyTenDigit() {//十位数字操作

                                                    // Called back by the text-view fragment's flip, so
                                                    // the tens fragment flips only when that callback
                                                    // fires.
                                                    flipTenDigitFragment.startFilp();

                                            }

                                            @Override
                                            public void end() {//翻页操作结束


                                            }
                                        });
                                    }
                                }.sendEmptyMessage(0);

                            }
                            // 计数结束，下一次点击重新开始
                            count = 59;
                            // These resets run after the loop ends, and isCounting clears last, so
                            // a new press already sees count and isFlip restored.
                            isFlip = true;
                            isCounting = false;

                        }
                    }).start();
                }
            }
        });
    }

}
