/*
 * Static helpers shared across the app. They check storage and load bitmaps from disk, and they
 * check input formats for digits, mobile numbers and e-mail. They also show an empty-list message
 * for product lists, delete cache files recursively, check IWXAPI support and keep per-item
 * records through DBHelper. The rest save user fields into the "user_msg" preferences and build a
 * login identifier. The three record methods share one pattern: they scan every row from
 * queryIsRepeat for a matching pid, then insert or update only according to whether a match was
 * found.
 */
package com.dalrira.jingpai.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.jingpai.database.DBHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
    // 检查是否有SDcard卡
    public static boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts as present, so a read-only mount returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when the file is missing, when decodeFile cannot decode it, or when any
     * exception is caught.
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }

        return bitmap;

    }

    // 判断字符串是整数还是字母
    public static boolean isNumeric(String str) {
        // The * quantifier lets an empty string match and return true. Any non-digit, including a
        // sign or decimal point, gives false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断手机号码的正则表达式
     *
     * @param mobPhnNum
     * @return boolean
     */
    public static boolean TelNumMatch(String mobPhnNum) {
        // Requires exactly 11 digits starting with 1: a 1 followed by ten digits passes, and a
        // leading 2 fails. The length check skips the regex for any other length.
        String mobileNumRegex = "^[1]{1}[0-9]{10}$";
        Boolean flag = false;
        if (mobPhnNum.length() == 11) {
            flag = mobPhnNum.matches(mobileNumRegex);
        }
        return flag.booleanValue();
    }

    public static boolean emailFormat(String email) {
        boolean tag = true;
        final String pattern1 = "^([-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*)?@[-_]?[a-zA-Z0-9]+([-_][a-zA-Z0-9]+)*[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(email);
        if (!mat.find()) {
            tag = false;
        }
        return tag;
    }

    /**
     * 判断是否有拍品
     *
     * @param context
     * @param pros
     * @param loadLayout
     * @param list_footer_tv
     * @return
     */
    public static boolean isHaveProduct(Context context, LinkedList pros, RelativeLayout loadLayout,
                                        TextView list_footer_tv) {
        // The layout and message appear only for a null or empty list. A null list takes its text
        // from NetHelper.IsHaveInternet, while an empty list always gets the no-data text. The
        // result is true exactly when at least one item exists.
        if (pros == null || pros.size() == 0) {
            loadLayout.setVisibility(View.VISIBLE);
            if (pros == null) {
                if (NetHelper.IsHaveInternet(context)) {
                    list_footer_tv.setText("亲，暂时没有数据哦");
                    list_footer_tv.setTextColor(0xff9b9b9b);
                } else {
                    // The text color is left as it was here, unlike the no-data branches, which
                    // set opaque grey.
                    list_footer_tv.setText("亲，当前网络不给力");
                }
            } else {
                list_footer_tv.setText("亲，暂时没有数据哦");
                list_footer_tv.setTextColor(0xff9b9b9b);
            }
        }
        return pros != null && pros.size() > 0;
    }

    /**
     * 删除缓存图片文件及文件夹
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Does nothing unless external storage is mounted and the file exists. Directories are
        // emptied depth-first by recursion before the final delete, because File.delete removes
        // only empty directories.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Deletes the now-empty directory. For a plain file it runs after the first delete and
            // just returns false.
            file.delete();
        }
    }

    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI msgApi) {
        // Short-circuits: the support check runs only when the app reports as installed.
        return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
    }

    /**
     * add a record to sqlite
     *
     * @param isgivefive
     */
    public static void InsertisReadCursor(Activity context, String goodsid, int isget, int isgivefive, int newgainer) {
        // Opens a new DBHelper and scans every pid row. A row holding all four values is inserted
        // only when no row has goodsid, so repeated calls add at most one row per goodsid.
        DBHelper db = new DBHelper(context);
        String newgoodsid = "";
        Cursor isrepeat = db.queryIsRepeat();
        boolean isRepeat = false;
        while (isrepeat.moveToNext()) {
            newgoodsid = isrepeat.getString(isrepeat.getColumnIndex("pid"));
            if (goodsid.equals(newgoodsid)) {
                isRepeat = true;
            }
        }
        if (!isRepeat) {
            ContentValues values = new ContentValues();
            values.put("pid", goodsid);
            values.put("isread", isget);
            values.put("isgivefive", isgivefive);
            values.put("newgainer", newgainer);
            db.insert(values);
        }
        if (isrepeat != null)
            isrepeat.close();
    }

    /**
     * update a record
     */
    public static void UpdateisReadCursor(Activity context, String goodsid, int isget) {
        // Same pid scan as the insert method. The isread value changes only for an existing row,
        // and a goodsid never inserted is ignored.
        DBHelper db = new DBHelper(context);
        String newgoodsid = "";
        Cursor isrepeat = db.queryIsRepeat();
        boolean isRepeat = false;
        while (isrepeat.moveToNext()) {
            newgoodsid = isrepeat.getString(isrepeat.getColumnIndex("pid"));
            if (goodsid.equals(newgoodsid)) {
                isRepeat = true;
            }
        }
        if (isRepeat) {
            db.UpdateIsRead(goodsid, isget);
        }
        if (isrepeat != null)
            isrepeat.close();
    }

    /**
     * update a record
     *
     * @param isgivefive
     */
    public static void UpdateisGiveFiveCursor(Activity context, String goodsid, int isgivefive, int newgainer) {
        // Same pid scan. Both isgivefive and newgainer are updated together, and only when a row
        // for goodsid already exists.
        DBHelper db = new DBHelper(context);
        String newgoodsid = "";
        Cursor isrepeat = db.queryIsRepeat();
        boolean isRepeat = false;
        while (isrepeat.moveToNext()) {
            newgoodsid = isrepeat.getString(isrepeat.getColumnIndex("pid"));
            if (goodsid.equals(newgoodsid)) {
                isRepeat = true;
            }
        }
        if (isRepeat) {
            db.UpdateIsGiveFive(goodsid, isgivefive, newgainer);
        }
        if (isrepeat != null)
            isrepeat.close();
    }

    public static int GetReadCursor(Activity context, String goodsid) {
        DBHelper db = new DBHelper(context);
        return db.IsRead(goodsid);
    }

    public static List<Integer> GetGiveFiveCursor(Activity context, String goodsid) {
        DBHelper db = new DBHelper(context);
        return db.IsGiveFive(goodsid);
    }

    public static void saveUserInfoToLocal(Context mContext, String username, String mobile, String email,
                                           String password) {
        // Uses the same "user_msg" file that WoquSharePreferences reads. A null argument leaves
        // that key's stored value untouched, so partial updates keep earlier fields. mobile is
        // stored under "phone", and isok becomes true on every call.
        SharedPreferences use_info_pre = mContext.getSharedPreferences("user_msg", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = use_info_pre.edit();
        if (null != username) {
            editor.putString("username", username);
        }
        if (null != mobile) {
            editor.putString("phone", mobile);
        }
        if (null != email) {
            editor.putString("email", email);
        }
        if (null != password) {
            editor.putString("password", password);
        }
        editor.putBoolean("isok", true);
        editor.commit();
    }

    // 登录用
    public static String[] getCodeForLogin(Context context) {
        // Returns {code, mobile, ua}. code is the line-1 number if present, else ANDROID_ID, else
        // the Wi-Fi IP followed by the stored UA. mobile is filled only in the first case.
        String data[] = new String[3];
        String code = "";// 唯一
        String mobile = "";// 电话
        // Defaults to an empty string when no UA has been saved.
        String ua = PreferenceManager.getDefaultSharedPreferences(context).getString("UA", "");// 标识
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getLine1Number() != null && !tm.getLine1Number().equals("")) {
            code = tm.getLine1Number();
            mobile = tm.getLine1Number();
        } else {
            if (Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) != null
                    && !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).equals("")) {
                code = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);
                code = ip + ua;
            }
        }
        data[0] = code;
        data[1] = mobile;
        data[2] = ua;
        return data;
    }

    public static String intToIp(int ip) {
        return (ip >> 24 & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

}
