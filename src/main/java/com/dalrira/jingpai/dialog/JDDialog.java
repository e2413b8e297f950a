/*
 * Builds and shows the app's dialogs, plus one popup. Each dialog is an AlertDialog whose window
 * content is replaced by a layout after show(), and its buttons are then wired to dismiss it,
 * often starting another activity. showOneAlertDialog and both showTwoAlertDialog overloads return
 * the shown dialog and report clicks through InterfaceOffer callbacks; showBailMoreDialog returns
 * a PopupWindow that is not yet shown. Some dialogs lead into others: the help icon in
 * showIntegraloverflowDialog opens showKcDialog, and the popup's second icon can open
 * showGotoIdentityAuthentication. showNoticeDialog pages through a list using the two counter
 * fields, and the returned dialogs read the cancelable flag from the instance.
 */
package com.dalrira.jingpai.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrira.jingpai.BaiBaoXActivity;
import com.dalrira.jingpai.BailChongzhiActivity;
import com.dalrira.jingpai.ChooseAccountActivity;
import com.dalrira.jingpai.DrawerLayoutActivity;
import com.dalrira.jingpai.IdentifyNoActivity;
import com.dalrira.jingpai.MyApplication;
import com.dalrira.jingpai.PerfectUserInfoActivity;
import com.dalrira.jingpai.R;
import com.dalrira.jingpai.SuperMemory;
import com.dalrira.jingpai.VipAboutActivity;
import com.dalrira.jingpai.Zxing.Demo.CaptureActivity;
import com.dalrira.jingpai.bean.NoticeBean;
import com.dalrira.jingpai.bean.RandBean;
import com.dalrira.jingpai.core.Constants;
import com.dalrira.jingpai.core.CysHttpRequest;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;
import com.dalrira.jingpai.json.StringGetJson;
import com.dalrira.jingpai.util.WoquSharePreferences;
import com.dalrira.jingpai.view.ToastShow;

import java.util.List;

/**
 * Builds the app's custom dialogs. currentClick and currenPosition live on the
 * instance, so they carry over between calls on the same object.
 */
public class JDDialog {
	/**
	 * Read by showOneAlertDialog and the six-argument showTwoAlertDialog; it differs from true
	 * only while the seven-argument overload is running.
	 */
	private boolean isCancelable =  true;
	private Context context = MyApplication.getInstance().getApplicationContext();
	private int currentClick = 0 ;//当前点击的是第几个
	private int currenPosition =0;//当前页面对应的对象是第几个
	/**
	 * 拍点礼券不足
	 * @param context
	 */
	public void showIntegraloverflowDialog(final Context context){
		// A null context shows nothing at all.
		if(context!=null) {
			final Context    context2 = context;
			final AlertDialog.Builder ab = new AlertDialog.Builder(context);
			final AlertDialog dlg = ab.create();
			// show() must come before setContentView: an AlertDialog installs its own layout when
			// first shown, which would replace any content set earlier, and findViewById needs the
			// final layout.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.d_integraloverflow);
			ImageView help = (ImageView) window.findViewById(R.id.help);
			TextView positiveButton =(TextView) window.findViewById(R.id.positiveButton);
			TextView negativeButton =(TextView) window.findViewById(R.id.negativeButton);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					context.startActivity(new Intent(context,DrawerLayoutActivity.class));
				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					context2.startActivity(new Intent(context2,BaiBaoXActivity.class));
				}
			});
			help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					// Closes this dialog first, then opens the coupon dialog on the same context.
					showKcDialog(context);
				}
			});
		}

	}

	/**
	 *  珍藏帮助提示
	 * @param context
	 */
	public void showHelp4SuperDialog(Context context){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.help_4_super);
		ImageView  help = (ImageView ) window.findViewById(R.id.closeBtn);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * 互动珍藏入场输入
	 * @param context
	 */
	public void showSuperMemoryDialog(final Context context, final String uid){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 允许弹出软键盘
		window.setContentView(R.layout.supermemory_layout);
		final Button saoyisao = (Button) window.findViewById(R.id.saoyisao);
		final Button sure =(Button) window.findViewById(R.id.sure);
		final EditText ed_sm = (EditText) window.findViewById(R.id.ed_sm);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = ed_sm.getText().toString();
				// Empty or whitespace-only input shows a toast and returns before dismiss, so the
				// dialog stays open for another try.
				if(code == null||code.trim().length()==0){
					new ToastShow(context).toastShow("请输入入场号,注意区分大小写");
					return;
				}
				// The entered code is URI-encoded; uid is appended exactly as passed.
				String url = Constants.JP_URL + "/SuperMemory?act=join&uid="+uid+"&code=" + Uri.encode(code);
				CysHttpRequest.doRequest(context, url,
						new CysHttpRequest.OnNetCallBack() {

							@Override
							public void fail(String error) {
								new ToastShow(context).toastShow("网络异常，请稍后重试");
							}

							@Override
							public void onRequest(String data) {
								// A null reply does nothing. On success, resultMsg carries the
								// issue_id passed to SuperMemory; otherwise the same field is
								// shown as the error text.
								if (data != null) {
									RandBean  superMemoryRandBean = new StringGetJson().parseJsonforRand(data);
									if(superMemoryRandBean.isResultFlag()){
										Intent  intent = new Intent(context,SuperMemory.class);
										intent.putExtra("issue_id", superMemoryRandBean.resultMsg);
										context.startActivity(intent);
									}else{
										new ToastShow(context).toastShow(superMemoryRandBean.resultMsg);
									}

								}
							}
						});
				// The dialog closes as soon as the request is started, before any reply. A failed
				// request shows a toast.
				dlg.dismiss();
			}
		});
		saoyisao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CaptureActivity.class);
				// These extras tell CaptureActivity which flow the scan belongs to, with
				// isSuperMemory true and wuliuNum false.
				intent.putExtra("wuliuNum", false);
				intent.putExtra("isSuperMemory",true);
				context.startActivity(intent);
				dlg.dismiss();
			}
		});
	}

	/**
	 * 电子拍点券
	 * @param context
	 */
	public void showKcDialog(final Context context){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_paidiankc);
		ImageView close = (ImageView) window.findViewById(R.id.close);
		Button positiveButton = (Button) window.findViewById(R.id.gotovip);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				context.startActivity(new Intent(context,VipAboutActivity.class));
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 开奖公告
	 *
	 * @param context
	 */
	public void showNoticeDialog(final Context context, final List<NoticeBean> noticeBeans) {
		// Captured once, so the click listener keeps comparing against the list size at the moment
		// the dialog was built.
		final int size = noticeBeans.size();
		currentClick = 0 ;//每次请求都把当前第几页初始化为0
		if (size > 0) {
            // An empty list shows no dialog and leaves currenPosition untouched.
            final  String firstNoticeUrl = noticeBeans.get(0).getLink();
			currenPosition = 0 ;
			AlertDialog.Builder ab = new AlertDialog.Builder(context);
			final AlertDialog dlg = ab.create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口的内容页面
			window.setContentView(R.layout.dialog_notice);
			WindowManager windowManager = window.getWindowManager();
			Display defaultDisplay = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
			// The window is sized from the display, for example 1080 by 1920 pixels gives 864 by
			// 1344.
			p.width = (int) (defaultDisplay.getWidth() * 0.8);
			p.height = (int) (defaultDisplay.getHeight() * 0.7);
			window.setAttributes(p);

			final Button  haseNextBtn = (Button) window.findViewById(R.id.haseNextBtn);
			final WebView wvNotice = (WebView) window.findViewById(R.id.wvNotice);

			haseNextBtn.setText(noticeBeans.get(0).getButtontext());
			wvNotice.getSettings().setJavaScriptEnabled(true);
			wvNotice.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			wvNotice.getSettings().setGeolocationEnabled(true);
			wvNotice.loadUrl(firstNoticeUrl);
			// Links clicked inside the page load in this same WebView instead of being handed to
			// another app.
			wvNotice.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

			});
			haseNextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						currentClick++;
							// currenPosition is the page on screen, so the check asks whether that
							// page has a next one. With three notices, where the first two report
							// a next page: click 1 shows page 1, click 2 shows page 2, and click 3
							// dismisses unless page 2 also reports a next page. In that case
							// get(3) throws and the catch dismisses the dialog instead. The
							// counters live on the instance, so a later showNoticeDialog call on
							// the same object resets them for this listener too.
							if(currentClick <= size && noticeBeans.get(currenPosition).isHavenext()){
							currenPosition++;
							wvNotice.loadUrl(noticeBeans.get(currentClick).getLink());

							haseNextBtn.setText(noticeBeans.get(currentClick).getButtontext());
						}else{
							dlg.dismiss();
						}
					}catch (Exception e){
						dlg.dismiss();
					}
				}
			});
		}
	}
	/**
	 *  提交代理或者卖家时，跳转到身份认证页面
	 * @param context
	 */
	public void showGotoIdentityAuthentication(final Context context){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		dlg.setCancelable(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("提示");
		message.setText("您还没认证，是否先去认证身份?");
		// In this layout, the view with id positiveButton carries the yes choice and leads to
		// identity authentication; the view with id negativeButton only closes the dialog.
		TextView cancel =(TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("是");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(context, IdentifyNoActivity.class);
				context.startActivity(intent);
			}
		});
		TextView ok =(TextView) window.findViewById(R.id.negativeButton);
		ok.setText("否");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * 在未完善信息的时候 跳转完善信息
	 * @param context
	 */
	public void showCompleteInfo(final Context context){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel= (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("马上去");
		title.setText("完善资料");
		message.setText("您还没完善，是否先去完善资料?");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Intent intent = new Intent(context, PerfectUserInfoActivity.class);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * 显示违规对话框
	 * @param context
	 * @param uid
	 */
	public void ShowWeiGuiDialog(final Context context, final String uid) {
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		// Not cancelable, so the back key cannot close it and the user must choose; both choices
		// finish the calling activity.
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText("提示");
		message.setText("您有可能涉嫌违规，详见涉嫌违规告示，是否要继续登录？");
		TextView cancel = (TextView) window.findViewById(R.id.positiveButton);
		cancel.setText("是");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// context must be an Activity, because both buttons cast it. Only the yes path
				// calls setResult with RESULT_OK, uid and IsOk before finishing, so a caller
				// waiting on a result sees cancellation when the user picks no.
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putBoolean("IsOk", true);
				Intent intent = new Intent();
				intent.setClass(context, DrawerLayoutActivity.class);
				intent.putExtras(bundle);
				((Activity) context).setResult(Activity.RESULT_OK, intent);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		TextView ok = (TextView) window.findViewById(R.id.negativeButton);
		ok.setText("否");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				((Activity) context).finish();
			}
		});
	}

	/**
	 * @param context
	 * @param titleText
	 * @param contentText
	 * @param positiveButtonText
	 * @return
	 */
	public AlertDialog  showOneAlertDialog (final Context context, String titleText, String contentText, String positiveButtonText,final InterfaceOffer.OneAlertDialogInterface oneAlertDialogInterface){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		// Uses isCancelable, which is true outside the seven-argument showTwoAlertDialog.
		dlg.setCancelable(isCancelable);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.one_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		TextView cancel= (TextView) window.findViewById(R.id.positiveButton);

		cancel.setText(positiveButtonText);
		title.setText(titleText);
		message.setText(contentText);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The callback runs after dismiss, so it may safely open another dialog on the
				// same context.
				oneAlertDialogInterface.positiveButton();
			}
		});
		return dlg;
	}
	/**
	 * @param context
	 * @param titleText
	 * @param contentText
	 * @param positiveButtonText
	 * @return
	 */
	public AlertDialog showTwoAlertDialog(final Context context, String titleText, String contentText, String negitiveButtonText, String positiveButtonText,final InterfaceOffer.TwoAlertDialogInterface twoAlertDialogInterface){
		AlertDialog.Builder ab = new AlertDialog.Builder(context);
		final AlertDialog dlg = ab.create();
		dlg.setCancelable(isCancelable);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_alertdialog);
		TextView title = (TextView) window.findViewById(R.id.title);
		TextView message = (TextView) window.findViewById(R.id.message);
		title.setText(titleText);
		message.setText(contentText);
		// Here the view with id positiveButton is styled gray, shows the negative label and calls
		// negitiveButton, while the view with id negativeButton shows the positive label and calls
		// positiveButton.
		TextView cancel =(TextView) window.findViewById(R.id.positiveButton);
		cancel.setBackgroundResource(R.drawable.account_btn_gray);
		cancel.setText(negitiveButtonText);
		// The colour is ARGB: fully opaque mid-gray.
		cancel.setTextColor(0xff555555);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				twoAlertDialogInterface.negitiveButton();
			}
		});
		TextView ok =(TextView) window.findViewById(R.id.negativeButton);
		ok.setBackgroundResource(R.drawable.account_btn_editinfo);
		ok.setText(positiveButtonText);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				twoAlertDialogInterface.positiveButton();
			}
		});
		return dlg;
	}
	/**
	 * 是否响应返回键
	 * @param context
	 * @param titleText
	 * @param contentText
	 * @param negitiveButtonText
	 * @param positiveButtonText
	 * @param twoAlertDialogInterface
	 * @param isCancelable
	 * @return
	 */
	public AlertDialog showTwoAlertDialog(final Context context, String titleText, String contentText, String negitiveButtonText, String positiveButtonText,final InterfaceOffer.TwoAlertDialogInterface twoAlertDialogInterface,boolean isCancelable){
		// Applied only to this dialog; the previous value is restored afterwards.
		boolean previousCancelable = this.isCancelable;
		this.isCancelable = isCancelable;
		AlertDialog dlg = showTwoAlertDialog(context,titleText,contentText,negitiveButtonText,positiveButtonText,twoAlertDialogInterface);
		this.isCancelable = previousCancelable;
		return dlg;
	}

	/**
	 * 显示更多的弹窗那个
	 */
	public  PopupWindow showBailMoreDialog(final Context context) {
		// Inflated without a parent, so the popup's size comes from the WRAP_CONTENT values below
		// rather than from any container.
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_bail_layout, null);
		final PopupWindow pop = new PopupWindow(view,
				 WindowManager.LayoutParams.WRAP_CONTENT,
				 WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside the popup, enabled on the next
		// line, can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		
		ImageView bail_chongzhi = (ImageView) view.findViewById(R.id.bail_chongzhi);
		ImageView bail_tixian = (ImageView) view.findViewById(R.id.bail_tixian);
		bail_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, BailChongzhiActivity.class));
				pop.dismiss();
			}
		});
		bail_tixian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before branching. An is_auth value of "2" opens account
				// selection with isSuper set; any other value opens the identity authentication
				// dialog instead.
				pop.dismiss();
				WoquSharePreferences woquSharePreferences = new WoquSharePreferences(context);
				String is_auth = woquSharePreferences.getIsauth();
				if (is_auth.equals("2")) {
					Intent intent = new Intent(context,ChooseAccountActivity.class);
					intent.putExtra("isSuper", true);
					context.startActivity(intent);
				} else {
					showGotoIdentityAuthentication(context);
				}
			}
		});
		// Returned without being shown; the caller decides where to display it.
		return pop;
	}

}
