/*
 * Builds one ImageView per URL from the Constants.IMAGES extra, lets FinalBitmap load each into
 * it, and pages through them with ViewPagerAdapter, starting at the page given by
 * Constants.IMAGE_POSITION.
 */
package com.dalrira.jingpai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dalrira.jingpai.adapter.ViewPagerAdapter;
import com.dalrira.jingpai.core.Constants;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * Full-screen pager over the image URLs in the Constants.IMAGES extra, opened at
 * Constants.IMAGE_POSITION (ClassFragment's show-photo images).
 */
public class ImagePagerActivity extends SherlockActivity {

	private ViewPager pager;
	private FinalBitmap fb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setLogo(R.drawable.white_logo_fuck);
		setContentView(R.layout.image_pager);
		fb = FinalBitmap.create(this);
		String[] imageUrls = getIntent().getStringArrayExtra(Constants.IMAGES);
		// Defaults to the first page when the extra is absent.
		int pagerPosition = getIntent().getIntExtra(Constants.IMAGE_POSITION, 0);

		ArrayList<View> views = new ArrayList<View>();
		// A missing URL array leaves the pager empty rather than failing.
		if (imageUrls != null) {
			for (int i = 0; i < imageUrls.length; i++) {
				ImageView imageView = new ImageView(this);
				// FIT_CENTER scales each picture to fit the page while keeping its proportions.
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				fb.display(imageView, imageUrls[i]);
				views.add(imageView);
			}
		}
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ViewPagerAdapter(views));
		// The position is applied after the adapter is set, since the pager has no pages to move
		// to before that.
		pager.setCurrentItem(pagerPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
