/*
 * Reads an array of image urls from the intent and shows one full-screen black pager page per url.
 * Each page is a new CMImageView that the shared ImageLoader fills from the url at that position.
 * A tap anywhere on any page closes the activity.
 */
package com.evlerio.common.scene.activity.common.general;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evlerio.common.scene.helper.common.CMImageLoader;
import com.evlerio.common.scene.part.imageview.CMHackyViewPager;
import com.evlerio.common.scene.part.imageview.CMImageView;
import com.evlerio.common.scene.part.imageview.CMImageViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen pager of zoomable images. It shows the urls of the "images" extra and starts at
 * "image_index". A tap on a page closes it.
 */
public class CMImagePagerActivity extends Activity {
    /**
     * Tag naming this class; the shown code does not read it.
     */
    public static final String TAG = "CMImagePagerActivity";

    /**
     * Keys of the intent extras: a String array of urls and an int start position.
     */
    public static final String EX_IMAGES = "images";
    public static final String EX_IMAGE_INDEX = "image_index";

    private String[] mImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This is null when the caller sends no "images" extra; getCount then returns 0 and no
        // page is built.
        mImageUrls = getIntent().getStringArrayExtra(EX_IMAGES);

        CMHackyViewPager viewPager = new CMHackyViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        setContentView(viewPager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // The start index is set after the adapter, so the pager already knows how many pages
        // there are. It defaults to the first page.
        viewPager.setCurrentItem(getIntent().getIntExtra(EX_IMAGE_INDEX, 0));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the url array, with 0 when the array is null.
            return mImageUrls == null ? 0 : mImageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every call builds a new view, and destroyItem drops it, so pages hold no state
            // between visits.
            CMImageView imageView = new CMImageView(container.getContext());
            imageView.setOnViewTapListener(new CMImageViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // The tap closes the whole activity, not just the page.
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The url is read by the pager position, so page i always shows mImageUrls[i].
            ImageLoader.getInstance().displayImage(mImageUrls[position], imageView,
                    CMImageLoader.getInstance().getOptions());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object here is the view returned by instantiateItem, so removing it undoes
            // exactly what that method added.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the right
            // test.
            return view == object;
        }
    }
}
