/*
 * Shows a swipeable tutorial with one full-screen page for each file in the "teach" assets folder,
 * and a row of dots below it in which the current page's dot is red and the rest are gray.
 * initView builds the pages and the dots in the same loop, so dot i always belongs to page i. The
 * start button, the skill image, or an idle drag past the last page all lead to goNext. goNext
 * sets a preference flag, opens one of two login screens depending on the "isfresh" extra, and
 * finishes this activity.
 */
package com.dalrira.jingpai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrira.jingpai.adapter.ViewPagerAdapter;
import com.dalrira.jingpai.util.AsyImageLoaderNoParams;
import com.dalrira.jingpai.util.CallbackImplNoParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeachActivity extends Activity implements View.OnClickListener {

    private ViewPager viewPager;
    private ArrayList<View> viewPagerViews;
    private LinearLayout ponitContainer;
    private TextView start;
    private List<String> image_filenames;
    private AsyImageLoaderNoParams loader = new AsyImageLoaderNoParams();
    private ImageView[] circles;
    private ImageView finger;
    private ImageView skill;
    private ViewPagerAdapter viewPagerAdapter;
    private AssetManager assetManager;
    /**
     * Each page gets its own callback bound to that page's ImageView; this field only keeps the
     * one made for the last page.
     */
    private CallbackImplNoParams cinp;
    SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teach);
        initView();
    }

    private void initView()
    {
        viewPager = (ViewPager)findViewById(R.id.main_viewpager);
        viewPagerViews = new ArrayList<View>();
        ponitContainer = (LinearLayout)findViewById(R.id.points_container);
        start = (TextView)findViewById(R.id.start_btn);
        finger = (ImageView)findViewById(R.id.finger);
        skill = (ImageView)findViewById(R.id.skill);
        ImageView isfor360=(ImageView)findViewById(R.id.isfor360);
            isfor360.setVisibility(View.GONE);

        assetManager = getAssets();
        loader.init(this);
        try {
            // The file names come straight from the asset listing, and their order sets the order
            // of the pages and the dots.
            image_filenames = Arrays.asList(assetManager.list("teach"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sized to the file count, so the dots and the pages match one-to-one. For example, 4
        // files give 4 pages and 4 dots.
        circles = new ImageView[image_filenames.size()];
        for (int i = 0 ; i < image_filenames.size(); i++)
        {
            ImageView iv = new ImageView(this);
            ViewGroup.LayoutParams ltp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setLayoutParams(ltp);
            cinp = new CallbackImplNoParams(iv);
            // The bitmap that loadDrawable returns is shown at once, and the callback for this
            // same view is passed along with the path.
            iv.setImageBitmap(loader.loadDrawable("teach/"
                    + image_filenames.get(i), cinp, 3));
            viewPagerViews.add(iv);

            RelativeLayout pointLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            pointLayout.setLayoutParams(rl);
            ImageView circle = new ImageView(this);
            // These are pixel sizes, so each dot is 25x25 px with a 25 px gap to its left.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(25,25);
            lp.setMargins(25, 0, 0, 0);
            circle.setLayoutParams(lp);
            circles[i] = circle;
            // The pager opens on page 0, so only the first dot starts red.
            if (i == 0) {
                circles[i].setBackgroundResource(R.drawable.red_point);
            } else {
                circles[i].setBackgroundResource(R.drawable.gray_point);
            }
            pointLayout.addView(circle);

            ponitContainer.addView(pointLayout);
        }

        viewPagerAdapter = new ViewPagerAdapter(viewPagerViews);
        viewPager.setAdapter(viewPagerAdapter);
        // The listener gets the same circles array that was filled above, so it recolours the dots
        // that are on screen.
        viewPager.setOnPageChangeListener(new pageChangeListener(circles));
        start.setOnClickListener(this);
        skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
    }

    protected void onResume() {

        super.onResume();

    }

    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v)
    {

        goNext();
    }

    /**
     * Tracks drag gestures so that pulling past the last page leaves the tutorial, while an
     * ordinary swipe onto that page does not.
     */
    private class pageChangeListener implements ViewPager.OnPageChangeListener
    {
        private ImageView[] imageViews;
        /**
         * This is false only between the start of a drag and the next settle or idle. An idle
         * state reached straight from a drag, with no settling in between, means the pager could
         * not move.
         */
        private boolean misScrolled = false;
        public pageChangeListener(ImageView[] imageViews2) {
            imageViews = imageViews2;
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
            switch (arg0) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    misScrolled = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    misScrolled = true;
                    break;

                case ViewPager.SCROLL_STATE_IDLE:

                    // 当前为最后一张，此时从右向左滑，则切换到主页面
                    if (viewPager.getCurrentItem() == (viewPager.getAdapter().getCount() - 1) && !misScrolled) {
                        goNext();
                    }
                    // Setting this to true means a later idle state without a new drag cannot call
                    // goNext again.
                    misScrolled = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            int size = image_filenames.size();
            for(int i = 0 ; i < this.imageViews.length ; i++)
            {
                // The selected dot is set red on every pass and every other dot gray, so exactly
                // one dot ends up red. For example, with arg0 = 2 and 4 dots, dot 2 is red and
                // dots 0, 1 and 3 are gray.
                imageViews[arg0].setBackgroundResource(R.drawable.red_point);

                if (arg0 != i) {
                    imageViews[i].setBackgroundResource(R.drawable.gray_point);
                }
            }
        }
    }

    private void goNext()
    {
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("IsShortCutExists", true);
        // commit writes the flag synchronously before the next screen starts.
        editor.commit();

        Intent intent = new Intent();
        // A fresh user goes to the complete-info login with first_view false and leaves through
        // the early return. Everyone else goes to LoginActivity with the "image" and "phone"
        // extras passed on under new keys.
        if (getIntent().getBooleanExtra("isfresh", false)) {
            intent.setClass(this, LoginByCompleteInfoActivity.class);
            intent.putExtra("first_view", false);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            finish();
            return;
        } else {
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("image_url", getIntent().getStringExtra("image"));
            intent.putExtra("phone_num", getIntent().getStringExtra("phone"));
        }
        intent.putExtra("first_view", true);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        startActivity(intent);
        // Finishing here means Back from the login screen does not come back to the tutorial.
        finish();
    }


}
