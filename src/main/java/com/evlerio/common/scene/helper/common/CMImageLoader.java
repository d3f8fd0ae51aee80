/*
 * Singleton that pairs the Universal Image Loader instance with shared display options: a default
 * set built once and a rounded-corner set built on request.
 */
package com.evlerio.common.scene.helper.common;

import android.graphics.Bitmap;

import com.evlerio.common.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CMImageLoader {

    private ImageLoader mImageLoader;

    private DisplayImageOptions mImageOptions;

    private DisplayImageOptions mImageRoundCornerOptions;

    public static CMImageLoader getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private CMImageLoader() {
        init();
    }

    private void init() {
        // Loading, empty-URI and failure states all show the same transparent placeholder; RGB_565
        // uses two bytes per pixel instead of four, and each load waits 200 ms before starting.
        mImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.trans_pic)
                .showImageForEmptyUri(R.drawable.trans_pic).showImageOnFail(R.drawable.trans_pic)
                .delayBeforeLoading(200).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mImageLoader = ImageLoader.getInstance();
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public DisplayImageOptions getOptions() {
        return mImageOptions;
    }

    /**
     * Builds a fresh options object on each call and overwrites the field, so options returned
     * earlier stay as they were; unlike the default set it has no loading delay, and round is the
     * corner radius in pixels given to RoundedBitmapDisplayer.
     */
    public DisplayImageOptions getRoundCornerOptions(int round) {
        mImageRoundCornerOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.trans_pic)
                .showImageForEmptyUri(R.drawable.trans_pic).showImageOnFail(R.drawable.trans_pic)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(round)).build();
        return mImageRoundCornerOptions;
    }

    private static class SingletonHolder {
        static final CMImageLoader INSTANCE = new CMImageLoader();
    }
}
