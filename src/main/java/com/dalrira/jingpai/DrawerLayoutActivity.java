/*
 * Runs the app's home screen: a DrawerLayout whose left drawer holds account, personal, service
 * and tool rows, with a PlanetFragment hosting a ViewPager in the content frame. onCreate reads
 * the server base URL and the user_msg preferences, binds the views, shows the fragment and, for a
 * signed-in user, requests the account. Replies come back on mHandler_CYS, which copies the
 * AccountBean into Products and the m* fields and redraws the drawer through setUserInfo. Drawer
 * clicks either expand one of three submenus, with open and close keeping at most one visible and
 * the arrows in step, or start other screens. The fragment registers callbacks in shared
 * singletons, through which it locks or unlocks the drawer and receives notices.
 */
package com.dalrira.jingpai;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.Zxing.Demo.CaptureActivity;
import com.dalrira.jingpai.adapter.HomeViewPagerAdapter;
import com.dalrira.jingpai.bean.AccountBean;
import com.dalrira.jingpai.bean.Count;
import com.dalrira.jingpai.bean.DailyBean;
import com.dalrira.jingpai.bean.FightFriend;
import com.dalrira.jingpai.bean.MessageBean;
import com.dalrira.jingpai.bean.NoticeBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.core.HttpManager;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.service.GetMessageService;
import com.dalrira.jingpai.util.CtrolDrawer;
import com.dalrira.jingpai.util.DrawerContext;
import com.dalrira.jingpai.util.DrawerMenuCallback;
import com.dalrira.jingpai.util.DrawerWithMessageCallback;
import com.dalrira.jingpai.util.NetHelper;
import com.dalrira.jingpai.util.NumberCountCallBack;
import com.dalrira.jingpai.util.Tools;
import com.dalrira.jingpai.util.ViewPagerInterface;
import com.dalrira.jingpai.util.WoquBitmapCache;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.MViewPager;
import com.dalrira.jingpai.view.MyLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements View.OnClickListener so that one onClick switch serves the drawer rows, the two
 * account buttons and the five entries of the tools popup; the view id alone decides the action.
 */
public class DrawerLayoutActivity extends SherlockFragmentActivity
        implements View.OnClickListener {

    /**
     * Menu-bar button created in onCreateOptionsMenu; it toggles popupWindow, and the popup's
     * dismiss listener resets its background, so it must exist before the popup is first
     * dismissed.
     */
    Button button;


    /**
     * Lets the page fragments reload their lists for today, tomorrow and the day after;
     * mHandler_CYS calls all three right after opening the daily sign-in screen.
     */
    public interface TodayRefreshCallBack {
        void refresh();

        void refresh_the_day_after_tomorrow();

        void refresh_tomorrow();
    }

    public interface finishDrawerLayoutAndRreset {
        void finish();
    }

    private TodayRefreshCallBack callBack2;
    public finishDrawerLayoutAndRreset callback;

    private MenuItem item;
    private MenuItem item_2;
    private String uid;
    private SharedPreferences use_info_pre;
    /**
     * Static copy of uid, set once in onCreate, so code without a reference to this instance can
     * read it.
     */
    static String suid;
    /**
     * Static so code holding no reference to the activity can close or lock the drawer; each
     * onCreate overwrites it with the newest instance's layout.
     */
    public static DrawerLayout mDrawerLayout;
    /**
     * The left drawer view; every open, close and lock call passes it to say which drawer is
     * meant.
     */
    static View mListView;
    static int cuurentPage = 0;
    protected RandBean ResultBean;

    protected LinkedList<DailyBean> parseJsonResultBean;

    private ActionBarDrawerToggle mDrawerToggle;
    static ActionBar mActionBar;

    private LinearLayout layout_login, layout_account, layout_geren, layout_quanzi, layout_kefu, layout_fenxiang, layout_lishi, layout_gongju, layout_quit;
    private RelativeLayout layout_guanyu;
    private LinearLayout layout_account_item, layout_geren_item, layout_kefu_item, layout_jiangli_item, layout_xitongxiaoxi_item, layout_xiaoxi_item;
    private RelativeLayout layout_paidian_item, layout_yongjin_item, layout_bail_item, layout_bail_dj_item, layout_xihuande_item, layout_paidaode_item, layout_jingpaizhushou_item, layout_yijianfankui_item, layout_gaoshi_item, layout_haoping_item;
    private LinearLayout layout_baibaoxiang, layout_xinshouhelp;
    private TextView name, paidian, yongjin, bail, baillock, paidaode, xihuande, jingpaizhushou, vip_level, vip_value;
    private TextView jiangli_image, xitong_image;
    private ImageView photoSrc;
    private ImageView vip_icon;
    private RelativeLayout v_img_bar;
    private ImageView zhjiantou, gerenjiantou, kefujiantou;
    private ImageView zhjiantou_donw, gerenjiantou_donw, kefujiantou_donw;
    private ImageView gerenPoint, paidaoPoint, xihuanPoint, jsPoint, gaoshiPoint, haopingPoint, kefuPoint, quanziPoint;
    private ImageView yijianPoint;
    private ImageView chongzhibtn, tixianbtn;
    private ImageView v_img;
    private Button saoyisao;
    private View haoping_about_line;
    private ProgressDialog progressDialog;
    /**
     * Request body shared by login_type, which replaces it on a worker thread, and getNewApplist,
     * which sends it.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();
    private String wiyima;
    /**
     * Request code for the login and profile screens started by open(…,4) and login_type;
     * onActivityResult refreshes the account only for this code.
     */
    public final static int REQUEST_CODE = 0;
    public final static int RESULT_OK = 1;
    public final static int REQUEST_UPDATE = 2;
    /**
     * Dim-screen wake lock acquired in onResume and released in onPause, so it is held only while
     * the activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    private FinalBitmap fb;
    String count = "0";
    /**
     * Count shown on the system-message badge when mHandler_CYS handles message 50; zero hides the
     * badge.
     */
    private int noComplete = 0;
    private boolean isShowRead;
    private SharedPreferences.Editor use_editor;
    private String mname;
    private String mintegral;
    private String mpassword;
    private String mmoney;
    private String mimage;
    private String mvip;
    private String mgrade;
    private String mlevel;
    private String mcontinuous;
    private String ua;
    private boolean islogin;

    private PopupWindow popupWindow;

    /**
     * Latest account snapshot, assigned on the main thread by mHandler_CYS and also by
     * login_type's worker thread; it stays null until the first reply, which is why the withdrawal
     * and rating clicks check it first.
     */
    private AccountBean Products;

    private String[] datas = {"1", "2", "3"};
    private TextView paidian_num, yongjin_num;
    private PlanetFragment fragment;

    /**
     * Main-thread handler for two UI messages: 0 installs a custom action view on item, which must
     * already be assigned; 1 opens the sign-in dialog when islogin is false, user_msg has isok
     * true and the stored role is not "g".
     */
    private Handler mHandler = new Handler()

    {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    View view = getLayoutInflater().inflate(R.layout.settings_action_provider, null);
                    item.setActionView(view);
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

                    break;
                case 1:
                    if (!islogin) {
                        isok = use_info_pre.getBoolean("isok", false);
                        if (isok) {
                            if (!use_info_pre.getString("role", "").equals("g"))
                                showLoginDialog(DrawerLayoutActivity.this);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        ;

    };

    private final static int CAMERA_REQUEST_CODE = 11;
    private final static int IMAGE_REQUEST_CODE = 10;
    private final static int RESULT_REQUEST_CODE = 12;

    ActionBar.Tab tab;

    private LinkedList<FightFriend> parseJsonforFightFriend;
    /**
     * firstLogic writes true under this key in the default preferences on every launch.
     */
    private static final String PREFERENCE_KEY_SHORTCUT_EXISTS = "IsShortCutExists";   //是否已创建快捷方式

    /**
     * Order matters: views are bound before selectItem and firstLogic, since selectItem closes the
     * drawer through mDrawerLayout and firstLogic hides or fills drawer rows; uid is read before
     * the service starts and before any account request uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.drawerlayout_activity);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // This later call wins, so the action bar shows the logo and up indicator without a title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setLogo(R.drawable.white_logo_fuck);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created here but acquired only in onResume; FLAG_KEEP_SCREEN_ON also keeps the screen on
        // while this window is visible.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Creates the WeChat SDK client with signature checking switched on by the third argument,
        // then registers APP_ID with it.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);


        // Sets the channel name reported to the Baidu statistics SDK.
        StatService.setAppChannel(this, "RepleceWithYourChannel", true);


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Server base URL, which the Base_URL key of the default preferences can override; every
        // request built in this class appends a path to it, so it must be set before any of them
        // run.
        Constants.JP_URL = sharedPreferences.getString(Constants.Base_URL, "http://shop.example:9080/");
        // Publishes this activity through two singletons, ExitApplication's activity list and
        // DrawerContext, which other classes can read.
        ExitApplication.getInstance().addActivity(this);
        DrawerContext.getInstance().setContext(this);

        // user_msg is the per-user store holding login state (isok), uid, role and cached account
        // fields; the logout paths clear it but keep the phone keys.
        use_info_pre = getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        use_editor = use_info_pre.edit();

        uid = use_info_pre.getString("uid", "");
        suid = uid;
        // Starts GetMessageService on every onCreate; startService on a service that is already
        // running only delivers another start request.
        startService(new Intent(this, GetMessageService.class));

        findViewAndInit();
        initAllLayout();
        selectItem(0);
        firstLogic();
        // When the launching intent carries isRandLogin, a dialog asks the user to change the
        // password at once; its button opens MyInfoEditorActivity and passes the same flag on.
        isRandLogin = getIntent().getBooleanExtra("isRandLogin", false);
        if (isRandLogin) {

            // The window's content is replaced after show(), so the one_alertdialog layout takes
            // the place of the default alert layout; every custom dialog in this class follows
            // this order.
            final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.one_alertdialog);
            TextView title = (TextView) window.findViewById(R.id.title);
            TextView message = (TextView) window.findViewById(R.id.message);
            final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
            cancel.setText("马上去");
            title.setText("修改密码");
            message.setText("为了您的帐号安全,请立即修改密码");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    Intent intent = new Intent(DrawerLayoutActivity.this, MyInfoEditorActivity.class);
                    intent.putExtra("isRandLogin", true);
                    startActivity(intent);
                }
            });

        }
        LayoutInflater inflater = getLayoutInflater();
        // Tools popup anchored under the menu-bar button; it is built once here and reused,
        // focusable and touchable outside, so a tap elsewhere closes it.
        View inflate = inflater.inflate(R.layout.popupwindows4men,
                null);
        popupWindow = new PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);

        // A background drawable is needed for outside touches to dismiss the popup on older
        // Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Restores the button's normal background however the popup closes, whether by an outside
        // tap, the toggle or loss of focus.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                button.setBackgroundResource(R.drawable.utils_normal);
            }
        });

        ImageView gowuliu = (ImageView) inflate.findViewById(R.id.gowuliu);
        ImageView gosaoyisao = (ImageView) inflate.findViewById(R.id.gosaoyisao);
        ImageView goquanzi = (ImageView) inflate.findViewById(R.id.goquanzi);
        ImageView gobijiwang = (ImageView) inflate.findViewById(R.id.gobijiwang);
        ImageView gohelp = (ImageView) inflate.findViewById(R.id.gohelp);

        // All five popup entries go through onClick and are told apart by their ids.
        gowuliu.setOnClickListener(this);
        gobijiwang.setOnClickListener(this);
        gosaoyisao.setOnClickListener(this);

        goquanzi.setOnClickListener(this);
        gohelp.setOnClickListener(this);

    }

    /**
     * Binds the drawer and installs the lock-mode callback and the toggle; it must run before
     * anything that opens, closes or locks the drawer.
     */
    private void findViewAndInit() {

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mListView = findViewById(R.id.left_drawer);

        // Lock callback used by PlanetFragment: flag 0, the value of LOCK_MODE_UNLOCKED, unlocks
        // the drawer; any other flag locks it closed, so swipes cannot open it.
        DrawerMenuCallback.getInstance().setChangeBack(new DrawerMenuCallback.ChangeDrawerLayoutMode() {
            @Override
            public void changeMode(int flag) {
                if (flag == 0) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mListView);
                } else {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mListView);
                }
            }
        });
        // The drawer stays locked closed until PlanetFragment's onCreateView unlocks it through
        // the callback above.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mListView);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // The two string resources serve as the accessibility descriptions for the open and close
        // states.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer,
                R.string.about_update, R.string.text_about) {

            // Collapses the account submenu when the drawer closes: open(…,0) toggles it, so
            // calling it only while it is visible hides it.
            @Override
            public void onDrawerClosed(View view) {

                if (layout_account_item.getVisibility() == View.VISIBLE) {
                    open(layout_account_item, 0);
                }

            }


            // Expands the account submenu each time the drawer opens; because open(…,0) also runs
            // close(), the personal and service submenus are hidden at the same time.
            @Override
            public void onDrawerOpened(View drawerView) {

                if (layout_account_item.getVisibility() == View.GONE) {
                    open(layout_account_item, 0);
                }
            }

            @Override
            public void setDrawerIndicatorEnabled(boolean enable) {
                super.setDrawerIndicatorEnabled(enable);
            }

            @Override
            public boolean isDrawerIndicatorEnabled() {
                return super.isDrawerIndicatorEnabled();

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        };
        // The toggle serves both as the drawer listener and as the home-icon indicator;
        // onPostCreate and onConfigurationChanged keep its state in step.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }


    /**
     * Adds one always-visible item whose action view holds the tools button; a tap toggles the
     * popup under the button and swaps in the pressed background, which the popup's dismiss
     * listener later reverts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //扫一扫按钮监听
        View view = getLayoutInflater().inflate(R.layout.menu_saoyisao_style, null);
        button = (Button) view.findViewById(R.id.saoyisao);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {

                    popupWindow.showAsDropDown(v);
                    button.setBackgroundResource(R.drawable.utils_press);
                }
            }
        });

        menu.add(0, 10, 0, "系统消息")
                .setActionView(view)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Touches that reach the activity itself first close an open popup and report the event
     * unhandled; the default handling runs only when no popup is showing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return false;
        } else {
            return super.onTouchEvent(event);
        }

    }

    /**
     * Only the home icon is handled, toggling the drawer; every other item falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleNavigationDrawerToggle();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open, so repeated taps on the
     * home icon alternate.
     */
    private void handleNavigationDrawerToggle() {
        if (mDrawerLayout.isDrawerOpen(mListView))
            mDrawerLayout.closeDrawer(mListView);
        else {
            mDrawerLayout.openDrawer(mListView);
        }

    }

    /*
     * 退出询问框
     */
    private void QiutDialog() {
        // Sign-out confirmation: the button reads history_phone and jihuo_phone, clears user_msg,
        // writes those two back and finishes the activity.
        final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
        dlg.setCancelable(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.one_alertdialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        TextView message = (TextView) window.findViewById(R.id.message);
        title.setText("退出");
        message.setText("您是否注销当前账户并退出程序?");
        final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

                String history_phone = use_info_pre.getString("history_phone", "");
                String jihuo_phone = use_info_pre.getString("jihuo_phone", "");
                // Editor.clear() is applied before the puts when commit runs, whatever the call
                // order, so the two saved phone values survive it.
                use_editor.clear();
                use_editor.putString("history_phone", history_phone);
                use_editor.putString("jihuo_phone", jihuo_phone);
                use_editor.commit();
                finish();


            }
        });
    }

    /**
     * Deletes a file, or recurses into each entry of a directory, only while external storage is
     * mounted; a path that does not exist is left alone.
     */
    public  void deleteFile(File file) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (file.exists()) { // 文件存在
                if (file.isFile()) { // 该路径是文件
                    file.delete(); // 删除该文件
                } else if (file.isDirectory()) { // 该路径是文件夹
                    File[] files = file.listFiles(); // 获取该目录下的所有文件和文件夹
                    for (int i = 0; i < files.length; i++) { // 递归删除每一个文件和文件夹中的内容
                        deleteFile(files[i]);
                    }
                }
            }
        }
    }

    private boolean isok;
    private boolean isRandLogin = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the sign-in screen start from any Context, including one that is
     * not an Activity.
     */
    public void showLoginDialog(Context context) {
        Intent intent = new Intent(context,
                SignInDialog.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Back never leaves directly but goes through ExitApp's double-press check. Other keys return
     * false without calling super, so no default key handling runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            ExitApp();

            return true;

        }
        return false;
    }

    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long exitTime = 0;

    /**
     * Exits only on a second press within 2000 ms. Example: a press at 10000 ms gives 10000 - 0 >
     * 2000, so the hint shows and exitTime becomes 10000; a press at 11500 gives 1500, so the
     * bitmap cache is cleared and the activity finishes; a press at 13000 instead would give 3000
     * and show the hint again.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(DrawerLayoutActivity.this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();

        } else {
            WoquBitmapCache.getInstance().clearCache();
            finish();
        }
    }

    /**
     * Checked on every start so this screen closes once the application reports need2Exit.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyApplication application = (MyApplication) getApplication();
        if (application.need2Exit()) {
            finish();
        }
    }


    /**
     * Builds a fresh PlanetFragment carrying position as ARG_PLANET_NUMBER, swaps it into
     * content_frame, records the transaction on the back stack and closes the drawer; onCreate
     * calls it with 0.
     */
    public void selectItem(int position) {

        fragment = new PlanetFragment();
        Bundle args = new Bundle();
        args.putInt(PlanetFragment.ARG_PLANET_NUMBER, position);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentManager.beginTransaction().detach(fragment).replace(R.id.content_frame, fragment).attach(fragment).addToBackStack(null).commit();

        mDrawerLayout.closeDrawer(mListView);


    }

    /**
     * syncState runs after the activity's state is restored, so the indicator matches whether the
     * drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binds every drawer view and listener. layouts and imageViews receive the three expandable
     * submenus and their arrows in the order account, personal, service, and close() walks
     * layouts; badges start hidden, and setUserInfo shows them from account data.
     */
    private void initAllLayout() {
        layout_login = (LinearLayout) findViewById(R.id.layout_login);//登录
        layout_account = (LinearLayout) findViewById(R.id.layout_account);//账户管理
        layout_geren = (LinearLayout) findViewById(R.id.layout_geren);//个人功能
        layout_quanzi = (LinearLayout) findViewById(R.id.layout_quanzi);//圈子功能
        layout_lishi = (LinearLayout) findViewById(R.id.layout_lishi);//拍卖历史
        layout_fenxiang = (LinearLayout) findViewById(R.id.layout_fenxiang);//分享
        layout_kefu = (LinearLayout) findViewById(R.id.layout_kefu);//客服
        layout_gongju = (LinearLayout) findViewById(R.id.layout_gongju);//工具
        layout_guanyu = (RelativeLayout) findViewById(R.id.layout_guanyu);//关于
        layout_quit = (LinearLayout) findViewById(R.id.layout_quit);//注销
        layout_baibaoxiang = (LinearLayout) findViewById(R.id.layout_baibaoxiang);
        layout_xinshouhelp = (LinearLayout) findViewById(R.id.layout_xinshouhelp);

        v_img_bar = (RelativeLayout) findViewById(R.id.v_img_bar);
        v_img = (ImageView) findViewById(R.id.v_img);
        //二级列表
        layout_account_item = (LinearLayout) findViewById(R.id.layout_account_item);
        layout_xiaoxi_item = (LinearLayout) findViewById(R.id.layout_xiaoxi_item);
        layout_geren_item = (LinearLayout) findViewById(R.id.layout_geren_item);
        layout_kefu_item = (LinearLayout) findViewById(R.id.layout_kefu_item);
        // Only these three are registered, so close() collapses only them; the message submenu
        // takes no part in the one-open-at-a-time behaviour.
        layouts.add(layout_account_item);
        layouts.add(layout_geren_item);
        layouts.add(layout_kefu_item);

        //账户管理二级菜单
        layout_paidian_item = (RelativeLayout) findViewById(R.id.layout_paidian_item);
        layout_yongjin_item = (RelativeLayout) findViewById(R.id.layout_yongjin_item);
        layout_bail_item = (RelativeLayout) findViewById(R.id.layout_bail_item);
        layout_bail_dj_item = (RelativeLayout) findViewById(R.id.layout_bail_dj_item);


        //消息二级菜单
        layout_jiangli_item = (LinearLayout) findViewById(R.id.layout_jiangli_item);
        layout_xitongxiaoxi_item = (LinearLayout) findViewById(R.id.layout_xitongxiaoxi_item);
        //设置监听
        layout_login.setOnClickListener(this);
        layout_account.setOnClickListener(this);
        layout_geren.setOnClickListener(this);
        layout_kefu.setOnClickListener(this);
        layout_fenxiang.setOnClickListener(this);
        layout_lishi.setOnClickListener(this);
        layout_quanzi.setOnClickListener(this);
        layout_guanyu.setOnClickListener(this);
        layout_gongju.setOnClickListener(this);
        layout_quit.setOnClickListener(this);
        layout_baibaoxiang.setOnClickListener(this);
        layout_xinshouhelp.setOnClickListener(this);


        //个人功能二级菜单
        layout_paidaode_item = (RelativeLayout) findViewById(R.id.layout_paidaode_item);
        layout_xihuande_item = (RelativeLayout) findViewById(R.id.layout_xihuande_item);
        layout_jingpaizhushou_item = (RelativeLayout) findViewById(R.id.layout_jingpaizhushou_item);

        layout_paidaode_item.setOnClickListener(this);
        layout_xihuande_item.setOnClickListener(this);
        layout_jingpaizhushou_item.setOnClickListener(this);


        //客服服二级菜单
        layout_yijianfankui_item = (RelativeLayout) findViewById(R.id.layout_yijianfankui_item);
        layout_gaoshi_item = (RelativeLayout) findViewById(R.id.layout_gaoshi_item);
        layout_haoping_item = (RelativeLayout) findViewById(R.id.layout_haoping_item);


        layout_yijianfankui_item.setOnClickListener(this);
        layout_gaoshi_item.setOnClickListener(this);
        layout_haoping_item.setOnClickListener(this);

        jiangli_image = (TextView) findViewById(R.id.jiangli_image);
        //设置消息提示图标
        xitong_image = (TextView) findViewById(R.id.xitong_image);
        // Both badges start hidden; setUserInfo and message 50 show the system badge when their
        // counts are non-zero.
        xitong_image.setVisibility(View.GONE);
        jiangli_image.setVisibility(View.GONE);
        //三个箭头
        zhjiantou = (ImageView) findViewById(R.id.zhjiantou);
        gerenjiantou = (ImageView) findViewById(R.id.gerenjiantou);
        kefujiantou = (ImageView) findViewById(R.id.kefujiantou);
        imageViews.add(zhjiantou);
        imageViews.add(gerenjiantou);
        imageViews.add(kefujiantou);
        zhjiantou_donw = (ImageView) findViewById(R.id.zhjiantou_down);
        gerenjiantou_donw = (ImageView) findViewById(R.id.gerenjiantou_down);
        kefujiantou_donw = (ImageView) findViewById(R.id.kefujiantou_down);
        //设置监听
        layout_paidian_item.setOnClickListener(this);

        layout_yongjin_item.setOnClickListener(this);
        layout_bail_item.setOnClickListener(this);

        layout_bail_dj_item.setOnClickListener(this);

        layout_jiangli_item.setOnClickListener(this);
        layout_xitongxiaoxi_item.setOnClickListener(this);
        //登录信息
        name = (TextView) findViewById(R.id.name);
        vip_level = (TextView) findViewById(R.id.vip_level);
        vip_value = (TextView) findViewById(R.id.vip_value);
        photoSrc = (ImageView) findViewById(R.id.photoSrc);
        //用户信息设置
        paidian = (TextView) findViewById(R.id.paidian);
        yongjin = (TextView) findViewById(R.id.yongjin);
        bail = (TextView) findViewById(R.id.bailValue);
        baillock = (TextView) findViewById(R.id.baillockValue);

        paidaode = (TextView) findViewById(R.id.paidaode);
        xihuande = (TextView) findViewById(R.id.xihuande);
        jingpaizhushou = (TextView) findViewById(R.id.jingpaizhushou);

        //vip
        vip_icon = (ImageView) findViewById(R.id.vip_icom);
        //小红点
        gerenPoint = (ImageView) findViewById(R.id.gerenPoint);
        paidaoPoint = (ImageView) findViewById(R.id.paidaoPoint);
        xihuanPoint = (ImageView) findViewById(R.id.xihuanPoint);
        jsPoint = (ImageView) findViewById(R.id.jpPoint);
        quanziPoint = (ImageView) findViewById(R.id.quanziPoint);
        kefuPoint = (ImageView) findViewById(R.id.kefu_img);
        haopingPoint = (ImageView) findViewById(R.id.haopingPoint);
        gaoshiPoint = (ImageView) findViewById(R.id.gaoshiPoint);
        chongzhibtn = (ImageView) findViewById(R.id.chongzhibtn);
        chongzhibtn.setOnClickListener(this);
        tixianbtn = (ImageView) findViewById(R.id.tixianbtn);
        tixianbtn.setOnClickListener(this);
        haoping_about_line = findViewById(R.id.haoping_about_line);

    }

    /**
     * Plays the alpha_translate animation on a submenu as it becomes visible.
     */
    private void load_start_Animation(LinearLayout layout) {
        Animation animation = AnimationUtils.loadAnimation(DrawerLayoutActivity.this, R.anim.alpha_translate);
        layout.startAnimation(animation);
    }

    /*
     * 根据需要伸缩打开关闭二级菜单，三个箭头跟着改变
     */
    private void open(LinearLayout layout, int postion) {
        switch (postion) {
            case 0:
                open(layout_account_item, zhjiantou);
                close(layout_account_item, zhjiantou);
                ShowJiantouRight();
                break;

            case 1:
                close(layout_geren_item, gerenjiantou);
                break;
            case 2:
                // Example: with account open, the user taps personal. open shows personal with a
                // down arrow, close hides account and service and sets the personal arrow to
                // right, then ShowJiantouRight turns it back down and sets the other two to right.
                open(layout_geren_item, gerenjiantou);
                gerenPoint.setVisibility(View.GONE);
                close(layout_geren_item, gerenjiantou);
                ShowJiantouRight();
                break;
            case 3:
                open(layout_kefu_item, kefujiantou);
                kefuPoint.setVisibility(View.GONE);
                close(layout_kefu_item, kefujiantou);
                ShowJiantouRight();
                break;
            case 4:
                // Signed in: with no stored email, no stored password and a username not starting
                // with "fu", PerfectUserInfoActivity opens; otherwise MyInfoActivity. Both return
                // to onActivityResult under REQUEST_CODE.
                if (isok) {
                    Intent intent;
                    if (use_info_pre.getString("email", "").equals("") && use_info_pre.getString("password", "").equals("") && !use_info_pre.getString("username", "").startsWith("fu")) {
                        intent = new Intent(DrawerLayoutActivity.this, PerfectUserInfoActivity.class);
                    } else {
                        intent = new Intent(DrawerLayoutActivity.this, MyInfoActivity.class);

                    }
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    // Signed out: LoginActivity opens with close=false, and its result also
                    // arrives under REQUEST_CODE.
                    Intent intent = new Intent(DrawerLayoutActivity.this, LoginActivity.class);
                    intent.putExtra("close", false);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one submenu: a visible one becomes gone with a right arrow, and a gone one becomes
     * visible with a down arrow and the entry animation.
     */
    private void open(LinearLayout layout, ImageView imageView) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_right));

        } else {
            imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_down));
            layout.setVisibility(View.VISIBLE);
            load_start_Animation(layout);
        }

    }

    /**
     * Hides every registered submenu whose id differs from layout's. Each hide also sets the
     * passed arrow to right; ShowJiantouRight, which every toggling caller runs afterwards, then
     * sets all three arrows from their submenus' real visibility.
     */
    private void close(LinearLayout layout, ImageView imageView) {
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getId() != layout.getId()) {
                layouts.get(i).setVisibility(View.GONE);
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_right));

            }
        }

    }

    /**
     * Derives each arrow from its submenu's visibility alone: visible gives down, and gone or
     * invisible gives right.
     */
    private void ShowJiantouRight() {
        if (layout_account_item.getVisibility() == View.VISIBLE) {
            zhjiantou.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_down));
        } else {
            zhjiantou.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_right));
        }
        if (layout_geren_item.getVisibility() == View.VISIBLE) {
            gerenjiantou.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_down));
        } else {
            gerenjiantou.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_right));
        }
        if (layout_kefu_item.getVisibility() == View.VISIBLE) {
            kefujiantou.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_down));
        } else {
            kefujiantou.setBackgroundDrawable(getResources().getDrawable(R.drawable.jiantou_right));
        }

    }


    /**
     * Dispatches on view id across the drawer rows, the account buttons and the popup entries; an
     * id with no case is ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            case R.id.layout_login:
                open(null, 4);
                break;

            case R.id.layout_account:
                open(layout_account_item, 0);
                break;
            case R.id.layout_paidian_item: {
                Intent intent = new Intent(DrawerLayoutActivity.this, PaiDianRecordActivity.class);
                startActivity(intent);
            }
            break;
            // Top-up needs a stored password: role lv or vip opens QuickCZActivity, role n shows
            // the complete-profile prompt, and any other role shows the beginner notice. With no
            // password the complete-profile prompt shows whatever the role.
            case R.id.chongzhibtn:

                if (!use_info_pre.getString("password", "").equals("")) {
                    if (use_info_pre.getString("role", "").equals("lv") || use_info_pre.getString("role", "").equals("vip")) {
                        Intent intent = new Intent(this, QuickCZActivity.class);
                        startActivity(intent);
                    } else if (use_info_pre.getString("role", "").equals("n")) {
                        goToZiLiao();
                    } else {
                        goToXinShou();
                    }
                } else {
                    goToZiLiao();
                }
                break;
            case R.id.tixianbtn:

                // Nothing happens until Products is loaded. isauth "2" allows withdrawal; otherwise the
                // identity-verification dialog is shown.
                if (Products == null) break;
                if (Products.isauth.equals("2")) {
                    Intent intent = new Intent(DrawerLayoutActivity.this, YongJinQuXianActivity.class);
                    startActivity(intent);
                } else {
                    JDDialog dialog = new JDDialog();
                    dialog.showGotoIdentityAuthentication(DrawerLayoutActivity.this);
                }

                break;
            case R.id.layout_yongjin_item: {
                Intent intent = new Intent(DrawerLayoutActivity.this, YongJinRecordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_bail_item: {

                // Role n is treated as an incomplete profile, so both bail rows show the
                // complete-info dialog instead of opening BailDetailFragMentActivity.
                if (use_info_pre.getString("role", "").equals("n")) {
                    new JDDialog().showCompleteInfo(DrawerLayoutActivity.this);
                } else {

                    Intent intent = new Intent(DrawerLayoutActivity.this, BailDetailFragMentActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.layout_bail_dj_item: {
                if (use_info_pre.getString("role", "").equals("n")) {
                    new JDDialog().showCompleteInfo(DrawerLayoutActivity.this);
                } else {
                    Intent intent = new Intent(DrawerLayoutActivity.this, BailDetailFragMentActivity.class);

                    startActivity(intent);
                }
            }
            break;
            case R.id.layout_jiangli_item: {
                Intent intent = new Intent(DrawerLayoutActivity.this, MessageActivity_system.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_xitongxiaoxi_item: {
                Intent intent = new Intent(DrawerLayoutActivity.this, SystemMessageActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_geren:
                open(layout_geren_item, 2);

                break;


            case R.id.layout_paidaode_item: {
                // Opening a personal entry clears only its own red point; gerenPoint and the
                // action-bar logo keep their current state.
                paidaoPoint.setVisibility(View.GONE);
                Intent intent = new Intent(DrawerLayoutActivity.this, ShopOfGetActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_xihuande_item: {
                xihuanPoint.setVisibility(View.GONE);
                Intent intent = new Intent(DrawerLayoutActivity.this, LikeShopActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_jingpaizhushou_item: {
                jsPoint.setVisibility(View.GONE);
                Intent intent = new Intent(DrawerLayoutActivity.this, OfferHelperActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.layout_quanzi: {
                //消除打点
                quanziPoint.setVisibility(View.GONE);
                Intent intent2 = new Intent(DrawerLayoutActivity.this, QZNewVersion.class);
                startActivity(intent2);
            }
            break;

            case R.id.layout_baibaoxiang: {
                Intent intent = new Intent(DrawerLayoutActivity.this, BaiBaoXActivity.class);
                startActivity(intent);
            }
            break;
            // Opens the help page and also reports to the server that help was seen; if the reply
            // succeeds, message 102 clears ishelp.
            case R.id.layout_xinshouhelp: {
                Intent helpIntent = new Intent();
                helpIntent.setClass(DrawerLayoutActivity.this, WebActivity.class);
                helpIntent.putExtra("url", "http://w.shop.example/wap/pages/help/help.html");
                startActivity(helpIntent);
                chageIshelp();
            }
            break;
            case R.id.layout_fenxiang: {
                Intent intent1 = new Intent(DrawerLayoutActivity.this, ShareActivity.class);
                startActivity(intent1);
                // Slides the share screen in from below; history uses the same pair of animations.
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }
            break;
            case R.id.layout_kefu:
                // Toggles the service submenu; case 3 also clears kefuPoint.
                open(layout_kefu_item, 3);

                break;
            case R.id.layout_yijianfankui_item: {
                //意见反馈
                Intent intent = new Intent(DrawerLayoutActivity.this, SuggestActivityFragment.class);
                startActivity(intent);
            }
            break;
            case R.id.layout_gaoshi_item: {
                // Marks every returned notice id as seen, then notifies the listener, which
                // PlanetFragment sets to show them in the notice dialog. A null or empty list, or
                // a failure, does nothing.
                String noticeUrl = Constants.JP_URL + "Announcement?act=list";
                CysHttpRequest.doRequest(DrawerLayoutActivity.this, noticeUrl, new CysHttpRequest.OnNetCallBack() {
                    @Override
                    public void onRequest(String data) {
                        List<NoticeBean> noticeBeans = new StringGetJson().parseJsonforNotice(data);
                        WoquSharePreferences preferences = new WoquSharePreferences(DrawerLayoutActivity.this);
                        if (noticeBeans != null && noticeBeans.size() > 0) {
                            for (int i = 0; i < noticeBeans.size(); i++) {
                                String noticeBeanId = noticeBeans.get(i).getId();
                                preferences.addId(noticeBeanId);
                            }
                            if (InterfaceOffer.getInstance().getNoticeListener() != null) {
                                InterfaceOffer.getInstance().getNoticeListener().noticeReceiver(noticeBeans);
                            }
                        }

                    }

                    @Override
                    public void fail(String error) {

                    }
                });
            }
            break;
            case R.id.layout_haoping_item: {
                //消除打点
                haopingPoint.setVisibility(View.GONE);
                Uri uri = Uri.parse("market://details?id=" + getPackageName());

                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(DrawerLayoutActivity.this, "对不起,找不到应用市场!", Toast.LENGTH_SHORT).show();
                }

                // Runs whether or not a store opened, once Products is loaded; Products.count
                // must parse as an integer.
                if (Products != null)
                    Tools.UpdateisGiveFiveCursor(DrawerLayoutActivity.this, Products.pid, 1, Integer.parseInt(Products.count));
            }
            break;
            case R.id.layout_guanyu: {
                Intent intent3 = new Intent(DrawerLayoutActivity.this, AboutActivity.class);
                startActivity(intent3);
            }
            break;

            case R.id.layout_gongju: {
                Intent intent5 = new Intent(DrawerLayoutActivity.this, ToolActivity.class);
                startActivity(intent5);
            }
            break;
            case R.id.layout_lishi: {
                Intent intent4 = new Intent(DrawerLayoutActivity.this, HistoryActivity.class);
                startActivity(intent4);
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
            }
            break;
            case R.id.layout_quit:
                // Roles other than n are logged out: the stored phone is kept as history_phone and
                // phone_num and the image as history_image, everything else in user_msg is
                // cleared, and LoginActivity opens with the phone filled in.
                if (!use_info_pre.getString("role", "").equals("n")) {

                    String history_phone = use_info_pre.getString("phone", "");
                    use_info_pre.getString("phone", "");
                    String image = use_info_pre.getString("image", "");

                    // clear() takes effect first when commit runs, so the puts that follow survive
                    // it.
                    use_editor.clear();
                    use_editor.putString("history_phone", history_phone);
                    use_editor.putString("phone_num", history_phone);
                    use_editor.putString("jihuo_phone", "");
                    use_editor.putString("history_image", image);


                    use_editor.putString("role", "");
                    use_editor.putString("history_image", image);
                    use_editor.putString("history_image", image);
                    use_editor.commit();


                    Intent intent = new Intent(DrawerLayoutActivity.this, LoginActivity.class);
                    intent.putExtra("phone_num", history_phone);
                    startActivity(intent);
                    finish();
                } else {
                    //进入注册退出流程
                    startActivity(new Intent(DrawerLayoutActivity.this, LoginByCompleteInfoActivity.class));
                    finish();
                }
                break;

            // Opens the scanner with isSuperMemory set, unlike the popup's scanner entry, which
            // passes only wuliuNum=false.
            case R.id.saoyisao: {
                Intent intent1 = new Intent(DrawerLayoutActivity.this, CaptureActivity.class);
                intent1.putExtra("wuliuNum", false);
                intent1.putExtra("isSuperMemory", true);
                startActivity(intent1);
            }
            break;

            case R.id.goquanzi: {

                Intent intent2 = new Intent(DrawerLayoutActivity.this, QZNewVersion.class);
                startActivity(intent2);
            }
            break;

            case R.id.gosaoyisao: {
                Intent intentsys = new Intent(DrawerLayoutActivity.this, CaptureActivity.class);
                intentsys.putExtra("wuliuNum", false);
                startActivity(intentsys);
            }
            break;

            case R.id.gowuliu: {
                Intent Logistics_intent = new Intent(DrawerLayoutActivity.this, NewLogisticsActivity.class);
                startActivity(Logistics_intent);
            }
            break;

            case R.id.gobijiwang: {
                // Probes whether another app's package is installed: getPackageInfo throws
                // NameNotFoundException when it is not, which leaves packageInfo null.
                PackageInfo packageInfo = null;
                try {
                    packageInfo = getPackageManager().getPackageInfo("com.jd.buy30.cn", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (packageInfo == null){
                     // Not installed: the dialog button opens the download link in the stock
                     // browser, named by its explicit class; if that activity is absent, a toast
                     // says so.
                     final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.one_alertdialog);
                    TextView title = (TextView) window.findViewById(R.id.title);
                    TextView message = (TextView) window.findViewById(R.id.message);
                    final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
                    cancel.setText("下载");
                    title.setText("该应用没有安装");
                    message.setText("是否下载30+比价助手?");
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            Intent it= new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://www.shop.example/apks/helper.apk"));
                            it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
                            try {
                                startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(DrawerLayoutActivity.this, "对不起,找不到浏览器!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                }else{
                    // Installed: the dialog button launches the package's named entry activity
                    // with a launcher-style MAIN intent.
                    final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.one_alertdialog);
                    TextView title = (TextView) window.findViewById(R.id.title);
                    TextView message = (TextView) window.findViewById(R.id.message);
                    final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
                    cancel.setText("打开");
                    title.setText("30+比价助手");
                    message.setText("是否打开30+比价助手?");
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                    dlg.dismiss();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.jd.buy30.cn", "com.jd.buy30.cn.NewLeadActivity");
                    intent.setComponent(cn);
                    startActivity(intent);
                        }
                    });

                }
            }
            break;

            case R.id.gohelp: {
                Intent helpIntent = new Intent();
                helpIntent.setClass(DrawerLayoutActivity.this, WebActivity.class);
                helpIntent.putExtra("url", "http://w.shop.example/wap/pages/help/help.html");
                startActivity(helpIntent);
                chageIshelp();
            }
            break;

            default:
                break;
        }

    }

    private void showHelp() {
        // Help offer the user must answer; both buttons call chageIshelp so the server records
        // that help was seen, and yes also opens the help page. setUserInfo shows it at most once
        // per activity instance, guarded by isShowHelp.
        final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
        dlg.setCancelable(false);
        dlg.show();

        Window window = dlg.getWindow();
        window.setContentView(R.layout.s_help_layout);

        ImageView s_no = (ImageView) window.findViewById(R.id.s_no);
        ImageView s_yes = (ImageView) window.findViewById(R.id.s_yes);
        s_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                chageIshelp();

            }
        });

        s_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent helpIntent = new Intent();
                helpIntent.setClass(DrawerLayoutActivity.this, WebActivity.class);
                helpIntent.putExtra("url", "http://w.shop.example/wap/pages/help/help.html");
                startActivity(helpIntent);
                chageIshelp();
            }
        });
    }

    /**
     * Reports on a worker thread that help was seen, stores the parsed RandBean in ResultBean and
     * then sends 102; the handler reads ResultBean on the main thread after the message arrives,
     * and a true resultFlag writes ishelp=false to user_msg.
     */
    private void chageIshelp() {
        new Thread(new Runnable() {
            public void run() {
                String dlUrl = Constants.JP_URL + "/UserInfo?act=help&uid=" + uid;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String dlResult = new HttpManager(dlUrl, DrawerLayoutActivity.this).submitRequest(params);
                ResultBean = new StringGetJson().parseJsonforRand(dlResult);
                mHandler_CYS.sendEmptyMessage(102);
            }
        }).start();
    }

    /**
     * Expandable submenus in registration order; close() tells them apart by id.
     */
    private List<LinearLayout> layouts = new ArrayList<LinearLayout>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private boolean isOldPeople = false;

    /**
     * Creates the bitmap loader that setUserInfo uses, so it must run before any account reply;
     * records the shortcut flag; then hides the account-only rows when signed out, or requests the
     * account when signed in.
     */
    private void firstLogic() {
        fb = FinalBitmap.create(DrawerLayoutActivity.this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit().putBoolean(PREFERENCE_KEY_SHORTCUT_EXISTS, true).commit();

        isok = use_info_pre.getBoolean("isok", false);

        if (!isok) {

            goneView();
        } else {
            // The reply comes back to mHandler_CYS, whose UPDATE_ACCOUNT case takes an AccountBean
            // from msg.obj.
            UpdateAcountInfo.getInstance().update(this,mHandler_CYS,uid);
        }
    }

    /*
     *  没有数据时不显示
     */
    private void goneView() {
        // Hides the three rows that need an account; visibiliView reverses this in onResume once
        // isok is true.
        layout_account.setVisibility(View.GONE);
        layout_geren.setVisibility(View.GONE);
        layout_quanzi.setVisibility(View.GONE);
    }

    /*
     * 出现界面，显示数据
     */
    private void visibiliView() {
        // Re-shows the account, personal and circle entries hidden by goneView.
        layout_account.setVisibility(View.VISIBLE);
        layout_geren.setVisibility(View.VISIBLE);
        layout_quanzi.setVisibility(View.VISIBLE);
    }


    /**
     * With no connection it returns before the request, so message 101 is not sent and no sign-in
     * check happens; otherwise parseJsonResultBean is filled on a worker thread before 101 is
     * sent.
     */
    private void isIss() {
        if (!NetHelper.IsHaveInternet(this)) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                String dlUrl = Constants.JP_URL + "/UserInfo?act=beforedaliyreward&uid=" + uid;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                String dlResult = new HttpManager(dlUrl, DrawerLayoutActivity.this).submitRequest(params);
                parseJsonResultBean = new StringGetJson().parseJsonDailyBean(dlResult);
                mHandler_CYS.sendEmptyMessage(101);
            }
        }).start();
    }

    public TodayRefreshCallBack getCallBack2() {
        return callBack2;
    }

    public void setCallBack2(TodayRefreshCallBack callBack2) {
        this.callBack2 = callBack2;
    }

    /**
     * old=true sends an existing user to LoginActivity for a REQUEST_CODE result. Otherwise a
     * device login runs on a worker thread behind a progress dialog that the user may cancel.
     */
    public void login_type(boolean old) {
        if (old) {
            Intent intent = new Intent(DrawerLayoutActivity.this, LoginActivity.class);
            intent.putExtra("close", false);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            progressDialog = ProgressDialog.show(DrawerLayoutActivity.this, null, "正在登录，请稍后....", true, true);
            ua = PreferenceManager.getDefaultSharedPreferences(this).getString("UA", "");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    //如果能取得手机号

                    if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
                        wiyima = tm.getLine1Number();
                    }
                    //取不到手机号时获取 android id
                    else if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) != null && !Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).equals("")) {
                        wiyima = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                    //否则用wifi的ip加ua生成
                    else {
                        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        int ipAddress = wifiInfo.getIpAddress();
                        String ip = intToIp(ipAddress);
                        wiyima = ip + ua;
                    }

                    // Posts phoneid and ua to the login endpoint and parses the reply into
                    // Products on this worker thread.
                    String mystrUrl = Constants.JP_URL + "UserInfo?act=login";
                    params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("phoneid", wiyima));
                    params.add(new BasicNameValuePair("ua", ua));
                    String strResult = new HttpManager(mystrUrl, DrawerLayoutActivity.this).submitRequest(params);
                    Products = new StringGetJson().parseJsonforAccountFragment(strResult);
                    mHandler.sendEmptyMessage(7);
                }
            }).start();
        }
    }

    public String intToIp(int ipValue) {
        return new StringBuilder().append((ipValue >> 24) & 0xff).append(".").append((ipValue >> 16) & 0xff).append(".").append((ipValue >> 8) & 0xff).append(".")
                .append(ipValue & 0xff).toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is ignored for every request.
        if (resultCode == RESULT_CANCELED) {

        } else {
            // Only REQUEST_CODE results lead to any work; other request codes fall through to the
            // default case.
            switch (requestCode) {
                case REQUEST_CODE:
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        // Fields are reloaded from user_msg, not from the result intent; the
                        // extras only gate the refresh. The account is fetched again for the
                        // stored uid (message 123 then calls setUserInfo), since a screen opened
                        // signed out holds no account snapshot.
                        isok = use_info_pre.getBoolean("isok", false);
                        if (isok) {

                        mname = use_info_pre.getString("username", "");
                        mintegral = use_info_pre.getString("integral", "");
                        mmoney = use_info_pre.getString("money", "");
                        mimage = use_info_pre.getString("image", "");
                        mvip = use_info_pre.getString("role", "");
                        mgrade = use_info_pre.getString("grade", "");
                        mlevel = use_info_pre.getString("level", "");
                        mcontinuous = use_info_pre.getString("continuous", "");
                        uid = use_info_pre.getString("uid", "");
                        UpdateAcountInfo.getInstance().update(this,mHandler_CYS,uid);
                        }
                    }
                    break;
                default:
                    break;
            }
    }
    }

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;


    /**
     * 设置个人信息
     */
    private void setUserInfo() {

        if (mimage != null) {
            // FinalBitmap loads Products.image into the avatar view.
            fb.display(photoSrc, Products.image);
        }


        // The account fields go into user_msg, so the next onResume, which reloads the m* fields
        // from there, starts from this snapshot.
        use_editor.putString("username", mname);
        use_editor.putString("password", mpassword);
        use_editor.putString("money", mmoney);
        use_editor.putString("integral", mintegral);
        use_editor.putString("role", mvip);
        use_editor.putString("grade", Products.grade);
        use_editor.putString("image", mimage);

        use_editor.putString("continuous", mcontinuous);
        use_editor.putString("isauth", Products.isauth);
        use_editor.putString("historyimages", Products.historyimages);
        use_editor.putString("level", Products.level);
        use_editor.putString("qrcode", Products.qrcode);
        use_editor.putBoolean("daliyrewardResult", Products.daliyrewardResult);
        use_editor.putBoolean("ishelp", Products.ishelp);
        use_editor.putString("daliyrewardMsg", Products.daliyrewardMsg);
        use_editor.putString("bail", Products.bail);
        use_editor.putString("baillock", Products.baillock);

        use_editor.commit();

        name.setText(Products.username);

        vip_level.setText(Products.level);
        // grade is read back after the commit, so this shows the Products.grade just stored.
        vip_value.setText(use_info_pre.getString("grade", ""));
        paidian.setText(Products.integral);
        yongjin.setText(mmoney);
        bail.setText(Products.bail);
        baillock.setText(Products.baillock);

        //设置vip图标是否可见
        if (mvip.equals("vip")) {
            vip_icon.setVisibility(View.VISIBLE);
            vip_icon.setImageResource(R.drawable.vip_micon);
        } else vip_icon.setVisibility(View.GONE);


        // msgcount is compared as text: any value other than "0" is shown on the system badge.
        if (!Products.msgcount.equals("0")) {
            xitong_image.setVisibility(View.VISIBLE);
            xitong_image.setText(Products.msgcount + "");
            isShowRead = true;
        } else {
            xitong_image.setVisibility(View.GONE);
            // 显示全部消息都已经读完
        }
        // The circle point shows at most once per activity instance, guarded by
        // isShowedQuanziPoint, even when later snapshots still report friends.
        if (!Products.friendCount.equals("0") && !isShowedQuanziPoint) {
            isShowedQuanziPoint = true;
            quanziPoint.setVisibility(View.VISIBLE);
        }
        // integraloverflow "1" paints the points value red (0xFFFF5250); any other value paints it
        // opaque black.
        if (Products.integraloverflow.equals("1"))
            paidian.setTextColor(0xFFFF5250);
        else
            paidian.setTextColor(0xff000000);
        // count must be integer text, or parseInt throws. Cases: count 3 on the first snapshot
        // shows the four red points and the rating row; count 3 again later changes nothing; count
        // 0 hides the rating row and its divider; a negative count changes nothing.
        int count = Integer.parseInt(Products.count);
        if (count > 0 && !isShowedPoint) {
            isShowRead = true;
            isShowedPoint = true;
            paidaoPoint.setVisibility(View.VISIBLE);
            gerenPoint.setVisibility(View.VISIBLE);
            kefuPoint.setVisibility(View.VISIBLE);
            haopingPoint.setVisibility(View.VISIBLE);
            haoping_about_line.setVisibility(View.VISIBLE);
            layout_haoping_item.setVisibility(View.VISIBLE);
        } else if (count == 0) {
            haoping_about_line.setVisibility(View.GONE);
            layout_haoping_item.setVisibility(View.GONE);
        }
        if (Products.ishelp) {
            if (!isShowHelp) {
                isShowHelp = true;
                showHelp();
            }
        }

        // 显示认证标志
        if (Products.isauth.equals("2")) {
            // isauth "2" is the same value that tixianbtn checks before it allows a withdrawal.
            v_img.setBackgroundResource(R.drawable.v_s);
        } else {
            v_img.setBackgroundResource(R.drawable.v_n);
        }


        // The logo takes its red-point variant when the personal, service or circle point is
        // visible; message 50 makes the same check with the system badge in place of the circle
        // point.
        if (gerenPoint.getVisibility() == View.VISIBLE) {
            getSupportActionBar().setLogo(R.drawable.white_logo_fuck_red_point);
        } else if (kefuPoint.getVisibility() == View.VISIBLE) {
            getSupportActionBar().setLogo(R.drawable.white_logo_fuck_red_point);
        } else if (quanziPoint.getVisibility() == View.VISIBLE) {
            getSupportActionBar().setLogo(R.drawable.white_logo_fuck_red_point);
        } else {
            getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
        }
    }

    private void goToZiLiao() {
        // Prompt shown when top-up needs a completed profile; its button opens
        // PerfectUserInfoActivity with flag=true.
        final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
        dlg.setCancelable(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.one_alertdialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        TextView message = (TextView) window.findViewById(R.id.message);
        title.setText("完善资料");
        message.setText("您还没完善资料不能进行充值,是否先去完善资料");
        final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
        cancel.setText("马上去");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                Intent intent = new Intent(DrawerLayoutActivity.this, PerfectUserInfoActivity.class);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });
    }

    private void goToXinShou() {
        // Beginner notice for roles other than lv, vip and n; its button only dismisses the
        // dialog.
        final AlertDialog dlg = new AlertDialog.Builder(DrawerLayoutActivity.this).create();
        dlg.setCancelable(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.one_alertdialog);
        TextView title = (TextView) window.findViewById(R.id.title);
        TextView message = (TextView) window.findViewById(R.id.message);
        title.setText("新手");
        message.setText("您还是新手，请前往新手竞拍区");
        final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
        cancel.setText("马上去");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Main-thread handler for the worker threads and account updates: UPDATE_ACCOUNT applies an
     * account snapshot, 101 handles the daily sign-in and help status, 102 handles help status
     * only, and 50 updates the system badge and the logo.
     */
    private Handler mHandler_CYS = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdateAcountInfo.UPDATE_ACCOUNT:

                    Products = (AccountBean) msg.obj;

                    // A null bean, or one whose toString is empty, counts as an expired login:
                    // user_msg is cleared except the two phone keys, and the drawer is not
                    // redrawn.
                    if (Products != null && !(Products == null || Products.toString().equals(""))) {

                        // continuous is committed at once; the other fields go into the m* copies,
                        // and setUserInfo writes them.
                        use_editor.putString("continuous", Products.continuous);
                        use_editor.commit();
                        if (!Products.isloginresultFlag) {
                            use_info_pre.getString("role", "").equals("g");
                        }
                        mname = Products.username;
                        mpassword = Products.password;
                        mintegral = Products.integral;
                        mmoney = Products.money;
                        mimage = Products.image;
                        mvip = Products.role;
                        mgrade = Products.grade;
                        mlevel = Products.level;
                        mcontinuous = Products.continuous;
                        setUserInfo();

                    } else {
                        // 登录过期
                        String jihuo_phone = use_info_pre.getString("jihuo_phone", "");
                        String history_phone = use_info_pre.getString("history_phone", "");
                        use_editor.clear();
                        use_editor.putString("history_phone", history_phone);
                        use_editor.putString("jihuo_phone", jihuo_phone);
                        use_editor.commit();
                    }
                    break;
                case 101:
                    // Daily sign-in applies only to roles other than "g", empty and "n". mvip is
                    // read when the message is handled, after onResume has reloaded it from
                    // user_msg. For these roles, an unsigned first DailyBean opens Daily_Version2
                    // and refreshes the three day lists.
                    if (!(mvip.equals("g") || mvip.length() == 0 || mvip.equals("n")))
                        if (parseJsonResultBean != null && parseJsonResultBean.size() != 0) {
                            DailyBean dailyBean = parseJsonResultBean.get(0);
                            if (!dailyBean.issigned) {
                                Intent intent = new Intent(DrawerLayoutActivity.this, Daily_Version2.class);
                                startActivity(intent);
                                // callBack2 is set by the pager's pages when they are created;
                                // pages not created yet load their lists then anyway.
                                if (DrawerLayoutActivity.this.getCallBack2() != null) {
                                DrawerLayoutActivity.this.getCallBack2().refresh();
                                DrawerLayoutActivity.this.getCallBack2().refresh_tomorrow();
                                DrawerLayoutActivity.this.getCallBack2().refresh_the_day_after_tomorrow();
                                }
                            }
                        }

                    // Also reacts to a help reply, because chageIshelp may have set ResultBean
                    // before this message arrived.
                    if (ResultBean != null) {
                        if (ResultBean.resultFlag) {
                            use_editor.putBoolean("ishelp", false).commit();
                        }
                    }

                    break;
                case 102:

                    if (ResultBean != null) {
                        if (ResultBean.resultFlag) {
                            use_editor.putBoolean("ishelp", false).commit();
                        }
                    }

                    break;

                case 50:

                    // Shows noComplete on the system badge when it is non-zero, then recomputes
                    // the logo from the current points.
                    if (noComplete != 0) {
                        xitong_image.setVisibility(View.VISIBLE);
                        xitong_image.setText(noComplete + "");
                    } else {
                        xitong_image.setVisibility(View.GONE);
                    }

                    if (gerenPoint.getVisibility() == View.VISIBLE) {
                        getSupportActionBar().setLogo(R.drawable.white_logo_fuck_red_point);
                    } else if (kefuPoint.getVisibility() == View.VISIBLE) {
                        getSupportActionBar().setLogo(R.drawable.white_logo_fuck_red_point);
                    } else if (xitong_image.getVisibility() == View.VISIBLE) {
                        getSupportActionBar().setLogo(R.drawable.white_logo_fuck_red_point);
                    } else {
                        getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
                    }

                    break;
            }
        }

        ;
    };

    /**
     * Fetches the friend list on a worker thread into parseJsonforFightFriend, sending the shared
     * params list; no handler message follows.
     */
    private void getNewApplist() {
        new Thread() {
            public void run() {
                String strUrl = Constants.JP_URL + "/FriendZone?act=friendlist&uid=" + DrawerLayoutActivity.this.uid;
                String strResult = new HttpManager(strUrl, DrawerLayoutActivity.this).submitRequest(DrawerLayoutActivity.this.params);
                parseJsonforFightFriend = new StringGetJson().parseJsonforFightFriend(strResult);
            }

            ;
        }.start();

    }

    /**
     * Runs on every return to this screen: the daily sign-in check, the wake lock, the account
     * refresh, the one-shot drawer close and task screen, and the reload of the cached fields.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isIss();
        mWakeLock.acquire();
        // isok still holds the value from the last read (firstLogic, onActivityResult or the
        // previous onResume); it is read again from user_msg below, where a signed-in user gets
        // the account rows back.
        if (!isok) {

            goneView();
        } else {
            UpdateAcountInfo.getInstance().update(this,mHandler_CYS,uid);
        }

        // 需要时关闭左侧布局
        boolean booleanExtra = CtrolDrawer.getInstance().isClose();
        // CtrolDrawer's flag is consumed here: closing the drawer resets it, so it acts once for
        // each setClose(true).
        if (booleanExtra) {
            mDrawerLayout.closeDrawer(mListView);
            CtrolDrawer.getInstance().setClose(false);
        }

        // The m* fields come from user_msg, which setUserInfo filled with the last account
        // snapshot, so they hold values before any new reply arrives.
        mname = use_info_pre.getString("username", "");
        mintegral = use_info_pre.getString("integral", "");
        mmoney = use_info_pre.getString("money", "");
        mimage = use_info_pre.getString("image", "");
        mvip = use_info_pre.getString("role", "");
        mgrade = use_info_pre.getString("grade", "");
        mlevel = use_info_pre.getString("level", "");
        mcontinuous = use_info_pre.getString("continuous", "");
        isok = use_info_pre.getBoolean("isok", false);
        if (isok) {
            visibiliView();
        }

        // openTask is cleared before RewordFragmentActivity starts, so the task screen opens only
        // once each time the flag is set.
        if(use_info_pre.getBoolean("openTask",false)){
            use_info_pre.edit().putBoolean("openTask",false).commit();
            startActivity(new Intent(this,RewordFragmentActivity.class));
        }

    }

    private boolean isShowHelp = false;
    private float x1;
    private float x2;
    private boolean isShowedPoint = false;
    private boolean isShowedQuanziPoint = false;

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock taken in onResume; the two calls must stay paired, because a wake lock
        // is reference-counted by default and each acquire needs its own release.
        mWakeLock.release();
    }

    /**
     * Passes a clicked list position straight to selectItem.
     */
    private class DrawerItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectItem(position);
        }
    }

    /**
     * Home content fragment: a ViewPager with message, reward and membership buttons above it.
     * onCreateView registers its callbacks in shared singletons so that the activity and other
     * classes can reach it, and onResume rereads the role from user_msg.
     */
    public static class PlanetFragment extends SherlockFragment
             {
        MViewPager mPager;
        /**
         * Argument key holding the position that selectItem passed.
         */
        public static final String ARG_PLANET_NUMBER = "planet_number";
        ImageView reword_btn;
        ImageView hy_btn;
        Count count2;
        ImageView message_btn;
        TextView message_count;
        MessageBean messageBean;
        TextView reword_count;
        TextView hy_count;

        private PagerTabStrip pagerTabStrip;
        private SharedPreferences sharedPreferences;



        @Override
             public void onCreate(Bundle savedInstanceState) {
                 super.onCreate(savedInstanceState);

             }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
        }


        ActionBar.Tab tab;
        private String role;

        /**
         * Reads role on every resume, so hy_btn shows only for lv or vip and reword_btn's click
         * sees the current role; then posts runnable to the fragment's handler.
         */
        @Override
        public void onResume() {
            super.onResume();
            sharedPreferences=getActivity().getSharedPreferences("user_msg", Context.MODE_PRIVATE);
            role = sharedPreferences.getString("role","");

            if(role.equals("lv")||role.equals("vip")){
                hy_btn.setVisibility(View.VISIBLE);
            }else{
                hy_btn.setVisibility(View.GONE);
            }
            mHandler.post(runnable);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater
                    .inflate(R.layout.main_activity, container, false);
            mPager = (MViewPager) rootView.findViewById(R.id.viewpager);
            // Both pager callbacks are empty, so pager clicks and scroll changes do nothing here.
            mPager.initCallBack(new MViewPager.PallentCallBack() {
                @Override
                public void click(float x) {
                }

                @Override
                public void change(float f) {
                }
            });
            mPager.setFirstItemCallback(new FirstItemCallback(this));

            message_btn = (ImageView) rootView.findViewById(R.id.message_btn);
            hy_btn = (ImageView) rootView.findViewById(R.id.hy_btn);
            reword_btn = (ImageView) rootView.findViewById(R.id.reword_btn);
            reword_count = (TextView) rootView.findViewById(R.id.reword_count);
            hy_count = (TextView) rootView.findViewById(R.id.hy_count);
            message_count = (TextView) rootView.findViewById(R.id.message_count);

            // The indicator and the tab text both use zhongse, and a text spacing of 50 spreads
            // the titles apart.
            pagerTabStrip = (PagerTabStrip) rootView.findViewById(R.id.pagertab);
            pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.zhongse));
            pagerTabStrip.setDrawFullUnderline(false);
            pagerTabStrip.setTextSpacing(50);
            pagerTabStrip.setTextColor(getResources().getColor(R.color.zhongse));

            DrawerMenuCallback.getInstance().setBack(new MenuCallback(this));
            // Unlocks the left drawer on creation; afterwards only page 0 keeps it unlocked.
            DrawerMenuCallback.getInstance().getChangeBack().changeMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mPager.setOnPageChangeListener(new PageChangeListener(this));
            // A tap hides hy's count badge before handing the click to HyClickListener.
            hy_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hy_count.setVisibility(View.GONE);
                    new HyClickListener(PlanetFragment.this).onClick(v);
                }
            });
            message_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message_count.setVisibility(View.GONE);
                    // Opens the message centre. The close flag then makes the activity close
                    // the drawer on its next onResume.
                    new MessageClickListener(PlanetFragment.this).onClick(v);
                    CtrolDrawer.getInstance().setClose(true);
                }
            });
            reword_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reword_count.setVisibility(View.GONE);
                    // Role n gets the complete-profile prompt instead of the reward screen; role
                    // is set by onResume, which always runs before a click can happen.
                    if(role.equals("n")){
                        goToZiLiao2();
                    }else{
                        new RewordClickListener(PlanetFragment.this).onClick(v);
                    }
                }
            });
            InterfaceOffer.getInstance().setNoticeListener(new NoticeListener(this));
            NumberCountCallBack.getInstance().setBakc(new CountCallback(this));
            DrawerWithMessageCallback.getInstance().setBakc(new MessageIconCallback(this));
            // Keeps up to two pages on each side of the current one alive, so moving between
            // nearby pages does not rebuild them.
            mPager.setOffscreenPageLimit(2);
            mPager.setAdapter(new HomeViewPagerAdapter(getFragmentManager()));
            ViewPagerInterface.getInstance().setPostion(new PageSelectionCallback(this));
            InterfaceOffer.getInstance().setListenerForBail(new BailCallback(this));

            return rootView;
        }

             private boolean isFrom1 = false;
             private Handler handler = new Handler();
             Runnable runnable = new NoticePollRunnable(this);

        /**
         * Uses the same dialog layout as the activity's goToZiLiao but with reward wording;
         * PerfectInfoClickListener receives dlg along with the fragment.
         */
        private void goToZiLiao2() {
            final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
            dlg.setCancelable(true);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.one_alertdialog);
            TextView title = (TextView) window.findViewById(R.id.title);
            TextView message = (TextView) window.findViewById(R.id.message);
            title.setText("完善资料");
            message.setText("您还没完善资料，还没有活跃任务，是否先去完善资料");
            final TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
            cancel.setText("马上去");
            cancel.setOnClickListener(new PerfectInfoClickListener(this, dlg));
        }

        /**
         * Handler to which onResume posts runnable.
         */
        Handler mHandler = new PlanetFragmentHandler(this);

             private MyLayout mylayout;

        private float f;

    }
}
