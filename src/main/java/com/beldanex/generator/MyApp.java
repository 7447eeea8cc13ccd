package com.beldanex.generator;

import android.app.Application;

import com.bumptech.glide.request.target.ViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApp extends Application {


    String ruta;

    /**
     * Runs before any activity, so the tag id is in place before the first Glide load.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // use a dedicated view tag id for Glide's view targets
        ViewTarget.setTagId(R.id.glide_tag);
        // ImageAdapterBack displays through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
