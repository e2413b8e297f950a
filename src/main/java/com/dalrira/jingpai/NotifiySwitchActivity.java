/*
 * Presents three push switches, for message, helper and like notifications, each saved as a
 * boolean under its own key in a private preferences file of the same name. The switches start
 * from the stored values, defaulting to on, and every change is committed at once and confirmed
 * with a toast. Tapping a switch's label text opens the matching list screen instead, and the up
 * button closes the screen. Baidu StatService is told of each resume and pause for page
 * statistics.
 */
package com.dalrira.jingpai;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.mobstat.StatService;
import com.dalrira.jingpai.view.ToastShow;

public class NotifiySwitchActivity extends SherlockActivity implements
		View.OnClickListener {

	/**
	 * Each constant is both a preferences file name and the key inside that file, so a reader must
	 * open the file and read the key with the same constant.
	 */
	public static final String LIKE_FILTER = "like_filter";
	public static final String MESSAGE_FILTER = "message_filter";
	public static final String HELP_FILTER = "help_filter";

	private CheckBox message;
	private CheckBox like;
	private CheckBox helper;
    private TextView message_text;
    private TextView like_text;
    private TextView helper_text;
	
	/**
	 * Read once in onCreate to set the checkboxes; not updated when the boxes change afterwards.
	 */
	private boolean is_open_message;
	private boolean is_open_like;
	private boolean is_open_help;

	/**
	 * Editors are kept for the activity's lifetime; each listener commits its own editor right
	 * after writing.
	 */
	private SharedPreferences message_pre;
	private SharedPreferences.Editor message_edit;
	private SharedPreferences like_pre;
	private SharedPreferences.Editor like_edit;
	private SharedPreferences help_pre;
	private SharedPreferences.Editor help_edit;
	private ToastShow toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.m_notify_switch_activity);
		toast = new ToastShow(NotifiySwitchActivity.this);
		message = (CheckBox) findViewById(R.id.message_switch);
		helper = (CheckBox) findViewById(R.id.helper_switch);
		like = (CheckBox) findViewById(R.id.like_switch);
		message_text = (TextView) findViewById(R.id.m_message);
		helper_text = (TextView) findViewById(R.id.m_helper);
		like_text = (TextView) findViewById(R.id.m_like);
		message_text.setOnClickListener(this);
		helper_text.setOnClickListener(this);
		like_text.setOnClickListener(this);
		message_pre = getSharedPreferences(MESSAGE_FILTER,
				Context.MODE_PRIVATE);
		message_edit = message_pre.edit();
		like_pre = getSharedPreferences(LIKE_FILTER,
				Context.MODE_PRIVATE);
		like_edit = like_pre.edit();
		help_pre = getSharedPreferences(HELP_FILTER,
				Context.MODE_PRIVATE);
		help_edit = help_pre.edit();

		// Missing keys default to true, so every notification type counts as on until the user
		// turns it off.
		is_open_message = message_pre.getBoolean(MESSAGE_FILTER, true);
		is_open_like = like_pre.getBoolean(LIKE_FILTER, true);
		is_open_help = help_pre.getBoolean(HELP_FILTER, true);

		// setChecked runs before the listener is attached, so loading the saved state neither
		// rewrites preferences nor shows a toast.
		message.setChecked(is_open_message);
		message.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// commit writes synchronously, so the new value is stored before the toast
				// appears.
				message_edit.putBoolean(MESSAGE_FILTER, isChecked);
				message_edit.commit();
				if (isChecked) {
						toast.toastShow("打开消息推送");
				} else {
						toast.toastShow("关闭消息推送");
				}

			}
		});

		helper.setChecked(is_open_help);
		helper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				help_edit.putBoolean(HELP_FILTER, isChecked);
				help_edit.commit();
				if (isChecked) {
					toast.toastShow("打开助手推送");
				}else{
					toast.toastShow("关闭助手推送");
				}
			}
		});

		like.setChecked(is_open_like);
		like.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				like_edit.putBoolean(LIKE_FILTER, isChecked);
				like_edit.commit();
				if (isChecked) {
					toast.toastShow("打开喜欢推送");
				}else{
					toast.toastShow("关闭喜欢推送");
				}
			}
		});

	}
	/**
	 * The up button enabled in onCreate arrives as android.R.id.home and finishes the screen;
	 * every item still goes on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Labels and checkboxes are separate views: a label tap opens the related screen while the
	 * checkbox alone toggles the setting.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_message:
			Intent message = new Intent(NotifiySwitchActivity.this,MessageActivity.class);
			startActivity(message);
			break;
			
		case R.id.m_helper:
			Intent helper = new Intent(NotifiySwitchActivity.this,OfferHelperActivity.class);
			startActivity(helper);
			break;

		case R.id.m_like:
			Intent like_shop = new Intent(NotifiySwitchActivity.this,LikeShopActivity.class);
			startActivity(like_shop);
			break;
			
		default:
			break;
		}
	}

	/**
	 * StatService.onResume and onPause are paired with the activity lifecycle so the statistics
	 * library sees when this page is in front.
	 */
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
}
