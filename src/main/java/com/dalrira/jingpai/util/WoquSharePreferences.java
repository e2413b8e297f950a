/*
 * Wraps the "user_msg" preferences file of user fields. Each string getter falls back to an empty
 * string, and isOk falls back to false. Notice ids are kept as one comma-joined string under
 * "noticeId": addId appends to it and isContainsId splits it and compares. Every write goes
 * through commit, which saves synchronously.
 */
package com.dalrira.jingpai.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WoquSharePreferences {

	private SharedPreferences userInfoPreferences;

	private SharedPreferences.Editor editor;

	public WoquSharePreferences(Context context) {
		userInfoPreferences = context.getSharedPreferences(
				"user_msg", Context.MODE_PRIVATE);

	}

	public void commit(String name, String value) {
		// commit writes to disk before returning. Its success flag is dropped here.
		userInfoPreferences.edit().putString(name, value).commit();
	}

	public String getId() {
		return userInfoPreferences.getString("noticeId","");
	}

	public void addId(String id) {
		String noticeId = getId();
		// Appends without a duplicate check. Starting from the empty default, adding "7" then "9"
		// stores ",7,9".
		noticeId=noticeId + "," + id;
		commit("noticeId", noticeId);
	}

	public boolean isContainsId(String id) {
		String noticeId = userInfoPreferences.getString("noticeId", "");
		try {
			String[] ids = noticeId.split(",");
			int i = 0;
			while (i < ids.length) {
				// Skips empty pieces, such as the one before the leading comma, so an empty id
				// never matches.
				if (ids[i].length() > 0) {
					if (ids[i].equals(id)) {
						return true;
					}
				}
				i++;
			}
			return false;
		} catch (Exception e) {
			return false;
		}

	}

	public SharedPreferences getUserInfoPreferences() {
		return userInfoPreferences;
	}

	public String getUid() {
		return userInfoPreferences.getString("uid", "");
	}

	public String getPid() {
		return userInfoPreferences.getString("pid", "");
	}

	public String getUsername() {
		return userInfoPreferences.getString("username", "");
	}

	public String getPhone() {
		return userInfoPreferences.getString("phone", "");
	}

	public String getEmail() {
		return userInfoPreferences.getString("email", "");
	}

	public String getImage() {
		return userInfoPreferences.getString("image", "");
	}

	public String getQrcode() {
		return userInfoPreferences.getString("qrcode", "");
	}

	public String getContinuous() {
		return userInfoPreferences.getString("continuous", "");
	}

	public String getIntegral() {
		return userInfoPreferences.getString("integral", "");
	}

	public String getMoney() {
		return userInfoPreferences.getString("money", "");
	}

	public String getLevel() {
		return userInfoPreferences.getString("level", "");
	}

	public String getDays() {
		return userInfoPreferences.getString("days", "");
	}

	public String getGrade() {
		return userInfoPreferences.getString("grade", "");
	}

	public String getRole() {
		return userInfoPreferences.getString("role", "");
	}

	public String getPassword() {
		return userInfoPreferences.getString("password", "");
	}

	public String getVipendtime() {
		return userInfoPreferences.getString("vipendtime", "");
	}

	public String getHistoryimages() {
		return userInfoPreferences.getString("historyimages", "");
	}

	public String getBaillock() {
		return userInfoPreferences.getString("baillock", "");
	}

	public String getIsauth() {
		return userInfoPreferences.getString("isauth", "");
	}

	public String getHistory_phone() {
		return userInfoPreferences.getString("history_phone", "");
	}

	public String getHistory_image() {
		return userInfoPreferences.getString("history_image", "");
	}

	public String getBail() {
		return userInfoPreferences.getString("bail", "");
	}

	public boolean isOk() {
		// Stays false until Tools.saveUserInfoToLocal has run once.
		return userInfoPreferences.getBoolean("isok", false);
	}

}
