/*
 * Feeds a grid from a caller-supplied list of Meme objects. Each row shows that meme's ruta
 * through the shared Universal Image Loader instance, which the application initializes at start.
 * The constructor stores the list and the display options, and getCount, getItem and getView all
 * index into that list.
 */
package com.beldanex.generator;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.util.ArrayList;

public class ImageAdapterBack extends BaseAdapter {

    BufferedInputStream buf;
    /**
     * The constructor replaces this with its argument. The reference is kept, so later changes the
     * caller makes to that list appear here once the adapter is notified.
     */
    ArrayList<Meme> memeList = new ArrayList<Meme>();
    AssetManager assetManager;
    String[] fileNames;
    File[] listFile;
    int value = 0;
    ProgressDialog progressDialog;
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private Context mContext;

    public ImageAdapterBack(Context c, ArrayList<Meme> memes, int valor){

        // Options: memory and disk caching, clearing the view before each load, and the wait128
        // drawable while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.wait128)
                .showImageOnFail(R.drawable.wait128)
                .showImageOnLoading(R.drawable.wait128)
                .build();

        mContext = c;
        value = valor;
        memeList = memes;
    }

    @Override
    public int getCount() {
        return memeList.size();
    }

    @Override
    public Object getItem(int position) {
        return memeList.get(position).ruta;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try {

            // A recycled view is reused as it is; only a null convertView inflates con_grid.
            if(v == null)
            {
                v = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.con_grid, null);

            }

            ImageView image = (ImageView) v.findViewById(R.id.imageView1);

            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new LinearLayout.LayoutParams(
                    200,
                    200));


            // Loads asynchronously from the ruta string, so ruta must be a URI the loader can
            // resolve.
            imageLoader.displayImage(memeList.get(position).ruta, image, options);

            image.setTag("si");

        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

}
