/*
 * Shows each URL from listBit in a gallery row through FinalBitmap, reusing recycled row views and
 * showing a cached loading bitmap until the image arrives.
 */
package com.dalrira.jingpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.util.WoquBitmapCache;

import net.tsz.afinal.FinalBitmap;

public class ShopGalleryAdapter extends BaseAdapter {
	Context mContext;
	String[] listBit;
	private Bitmap loadBitmap;
	private FinalBitmap fb;
	private int sharePicId;

	public ShopGalleryAdapter(Context cnt,String[] listBit,int picId) {
		this.mContext = cnt;
		this.listBit = listBit;
		this.sharePicId = picId;
		fb = FinalBitmap.create(cnt);
		loadBitmap = WoquBitmapCache.getInstance().getBitmap(R.drawable.loadingview, cnt);
	}

	@Override
	public int getCount() {
		return this.listBit.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Fetches the first URL through WoquBitmapCache together with sharePicId; an empty listBit
	 * makes this throw ArrayIndexOutOfBoundsException.
	 */
	public Bitmap getShareBitmap(){
		return WoquBitmapCache.getInstance().getBitmapByNet(sharePicId, listBit[0],mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_gallery_item, null);
		}
		
		// home_img is looked up on every call, so a reused row gets the current position's URL in
		// place of its old image.
		ImageView img = (ImageView) convertView.findViewById(R.id.home_img);
		fb.display(img, listBit[position],loadBitmap);
		return convertView;
	}



}
