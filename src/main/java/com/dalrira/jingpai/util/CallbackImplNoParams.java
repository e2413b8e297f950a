/*
 * Receives a Bitmap from AsyImageLoaderNoParams and puts it into the ImageView given at
 * construction. The view is held only through a WeakReference, so a pending load does not keep it
 * alive.
 */
package com.dalrira.jingpai.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 实现回调
 *
 */
public class CallbackImplNoParams implements AsyImageLoaderNoParams.ImageCallback{

	private final WeakReference<ImageView> imageViewReference;  
	
	private ImageView iv;
    public CallbackImplNoParams(ImageView iv){    
    	imageViewReference = new WeakReference<ImageView>(iv);  
    }    
	@Override
	public void imageloader(Bitmap imageDrawable) {
		
		if (imageViewReference != null) {  
		       // get() returns null once the view has been garbage-collected. A null bitmap is
		       // also skipped, so the view keeps its current image.
		       ImageView imageView = imageViewReference.get();  
		       if (imageView != null && imageDrawable != null) {  
		 
		           
		           try {
		        	   imageView.setImageBitmap(imageDrawable);   
				   } catch (Exception e) {
					    System.out.println("no bitmap...");
				   }
		           
		       }  
		   }  
	}

}
