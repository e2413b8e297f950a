/*
 * Shows a two-button JDDialog warning the user that they will be taken to the named shop's sales
 * page, then routes the choice. The positive callback opens link with an ACTION_VIEW intent, and
 * the negative callback starts SWHZActivity.
 */
package com.dalrira.jingpai.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalrira.jingpai.SWHZActivity;
import com.dalrira.jingpai.dialog.JDDialog;
import com.dalrira.jingpai.interfaceoffer.InterfaceOffer;

public class GotoBuyShopDialog {

	public GotoBuyShopDialog(){
		
	}
	
	/**
	 * context and link are final because the anonymous callback uses them later, when a button is
	 * pressed, after this method has returned.
	 */
	public static void showIsGotoBuy(final Context context,String shopname,final String link){
	        JDDialog dialog = new JDDialog();
	        // shopname is concatenated into the message text as given, so a null name shows up as
	        // "null".
	        dialog.showTwoAlertDialog(context, "直接购买", "尊敬的用户,您将进入"+shopname+"商家的销售页面。您如向商家发生购买行为而出现任何纠纷，都与【示例商城】无关。是否确定要跳转到商家的网店？", "商务合作", "直接购买",new InterfaceOffer.TwoAlertDialogInterface() {
				@Override
				public void positiveButton() {
					Intent intent1 = new Intent();  
	                // This string literal is the value of Intent.ACTION_VIEW, so the system picks
	                // an app that can open the parsed URI.
	                intent1.setAction("android.intent.action.VIEW");  
	                Uri content_url = Uri.parse(link);  
	                intent1.setData(content_url);  
	                context.startActivity(intent1);  
				}
				@Override
				public void negitiveButton() {
					context.startActivity(new Intent(context,SWHZActivity.class));
				}
			});
	}
	
}
