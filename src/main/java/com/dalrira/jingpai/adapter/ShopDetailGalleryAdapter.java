/*
 * Shows a gallery of image URLs, loading each through FinalBitmap with a cached loading bitmap as
 * placeholder. getView only picks which of the row's two image views is visible and posts a
 * message to the handler, which does the display after getView returns. The last item uses the
 * home_img_last view sized by the first item's recorded size, and every other item uses home_img.
 */
package com.dalrira.jingpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrira.jingpai.R;
import com.dalrira.jingpai.util.WoquBitmapCache;
import com.dalrira.jingpai.view.ShopImageView;

import net.tsz.afinal.FinalBitmap;

public class ShopDetailGalleryAdapter extends BaseAdapter {
	Context mContext;
	String[] listBit;
	private ShopImageView img;
	private ImageView img_last;
	private Bitmap last_bitmap;
	/**
	 * Defaults used to size the last image until the handler records the first item's view size.
	 */
	private int first_imgHeight=700,first_imgWidth=720;
	private boolean is_first_img = false;
	/**
	 * Overwritten on each getView call, together with img and img_last, so case 2 of the handler
	 * sees whichever row was bound last.
	 */
	private int position;
	private Bitmap loading_bmp;
	private FinalBitmap fb;

	/**
	 * Messages 0 and 1 carry their view in obj and their position in arg1 (and for message 1 the
	 * first-image flag in arg2), so each message uses the item it was sent for.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ImageView lastView = (ImageView) msg.obj;
				lastView.setScaleType(ImageView.ScaleType.FIT_XY);
				fb.display(lastView, listBit[msg.arg1],first_imgWidth,first_imgHeight,loading_bmp,null);	
				
				
				break;
			case 1:
				ImageView itemView = (ImageView) msg.obj;
				itemView.setScaleType(ImageView.ScaleType.FIT_XY);
				fb.display(itemView, listBit[msg.arg1],loading_bmp);	
				
				if(msg.arg2 == 1){
					// Reads the view size at the moment the message runs, and that size then
					// applies to later last-item displays.
					first_imgHeight = itemView.getHeight();
					first_imgWidth = itemView.getWidth();
				}
				
				break;
			case 2:
				img.setScaleType(ImageView.ScaleType.FIT_START);			
				fb.display(img_last, listBit[position]);	
				break;
			default:
				break;
			}
		}

	};


	public ShopDetailGalleryAdapter(Context cnt, String[] listBit) {
		this.mContext = cnt;
		this.listBit = listBit;
		loading_bmp = WoquBitmapCache.getInstance().getBitmap(R.drawable.loadingview, cnt);
		fb =FinalBitmap.create(cnt);
	}

	@Override
	public int getCount() {
		return this.listBit.length;
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewgroup) {

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.shop_gallery_item, null);
		}
		if (index == 0) {
			is_first_img = true;
		} else {
			is_first_img = false;
		}
		img = (ShopImageView) view.findViewById(R.id.home_img);		
		img_last = (ImageView) view.findViewById(R.id.home_img_last);

		position = index;
		
		// Example with three URLs: index 0 posts message 1 with arg2 1, index 1 posts message 1
		// with arg2 0, and index 2 posts message 0; with a single URL, index 0 is also the last,
		// so the first size is never recorded.
		if(index==listBit.length-1) {
			handler.obtainMessage(0, index, 0, img_last).sendToTarget();
			img.setVisibility(View.GONE);
			img_last.setVisibility(View.VISIBLE);
		}else{
			img_last.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			handler.obtainMessage(1, index, is_first_img ? 1 : 0, img).sendToTarget();
		}

	
		return view;
	}

}
