package com.evlerio.youki.app;

import android.app.Application;

import com.evlerio.youki.app.scene.helper.YKExceptionHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application: installs the uncaught-exception handler and sets up the image loader,
 * which every screen showing covers needs before its first displayImage.
 */
public class YKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Thread.setDefaultUncaughtExceptionHandler(new YKExceptionHandler(this));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
