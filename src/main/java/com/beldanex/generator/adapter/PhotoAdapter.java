/*
 * RecyclerView version of the thumbnail grid. The constructor picks the same sources as
 * ImageAdapter by mode: asset folders for 0, 3, 4 and 5, and MemeGeneratorFolder file URIs for 1.
 * It also takes a cell size. onCreateViewHolder inflates con_grid into a ViewHolder that caches
 * the image and a RotateLoading spinner. onBindViewHolder sizes the cell, starts the spinner,
 * loads the URL with Glide and stops the spinner when Glide reports; it also wires a click that
 * opens FullImageActivity with the item's position, mode and name.
 */
package com.beldanex.generator.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.beldanex.generator.FullImageActivity;
import com.beldanex.generator.R;
import com.victor.loading.rotate.RotateLoading;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

    BufferedInputStream buf;
    ArrayList<String> imageUris = new ArrayList<String>();
    AssetManager assetManager;
    String[] fileNames;
    File[] listFile;
    int value = 0;
    /**
     * Side length in pixels of each square cell, passed in by the caller.
     */
    int mAncho = 0;
    private String[] mDataSet;
    private Context mContext;

    /**
     * Looks up the two child views once per inflated cell, so binding does not repeat
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ImageView image;
        public RotateLoading pProgressBar;

        public ViewHolder(View v){
            super(v);
            image = (ImageView) v.findViewById(R.id.imageView1);
            pProgressBar = (RotateLoading) v.findViewById(R.id.pProgressBar);
        }

    }

    /**
     * Same source selection as ImageAdapter. Mode 1 fills imageUris, and modes 0, 3, 4 and 5 fill
     * fileNames; a failed asset listing leaves fileNames null.
     */
    public PhotoAdapter(Context c, int valor, int ancho){

        mContext = c;
        value = valor;
        mAncho = ancho;


        if(value == 0) {
            assetManager = mContext.getAssets();
            try {
                fileNames = assetManager.list("memes");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(value == 1){
            String extStorageDirectory;
            File sdPath = null;
            // Uses the external folder when storage is mounted, otherwise MemeGeneratorFolder in
            // the cache directory.
            if(isSdPresent()) {
                try {


                    sdPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "MemeGeneratorFolder");
                    if ( !sdPath.exists() ) {
                        sdPath.mkdirs();
                        sdPath.getAbsolutePath();
                    }else if (sdPath.exists()){
                        sdPath.getAbsolutePath();
                    }

                } catch (Exception e) {
                }

                extStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/" + "MemeGeneratorFolder/";


                if (sdPath.isDirectory()) {
                    listFile = sdPath.listFiles();

                    // Stored as file URI strings, which Glide loads and which the click handler
                    // passes on as the item.
                    for (int i = 0; listFile != null && i < listFile.length; i++) {
                        imageUris.add(String.valueOf(Uri.fromFile(new File(listFile[i].getAbsolutePath()))));
                    }

                }

            }else{
                // no external storage: fall back to the app cache directory
                try {

                    // Exceptions in the cache fallback are swallowed, leaving imageUris with
                    // whatever was added so far.
                    sdPath = new File(mContext.getCacheDir(), "MemeGeneratorFolder/");
                    if ( !sdPath.exists() ) {
                        sdPath.mkdirs();
                        sdPath.getAbsolutePath();
                    }else if (sdPath.exists()){
                        sdPath.getAbsolutePath();
                    }

                    if (sdPath.isDirectory()) {
                        listFile = sdPath.listFiles();
                        for (int i = 0; i < listFile.length; i++) {
                            imageUris.add(String.valueOf(Uri.fromFile(new File(listFile[i].getAbsolutePath()))));
                        }
                    }

                } catch (Exception e) {
                }
            }
        }else if(value == 3){
            assetManager = mContext.getAssets();
            try {
                fileNames = assetManager.list("negro");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(value == 4){
            assetManager = mContext.getAssets();
            try {
                fileNames = assetManager.list("gracioso");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if(value == 5){
            assetManager = mContext.getAssets();
            try {
                fileNames = assetManager.list("emo1");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so its layout params resolve while
        // RecyclerView does the attaching.
        View v = LayoutInflater.from(mContext).inflate(R.layout.con_grid, parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Makes a square cell; for example, mAncho 300 makes the image 300 by 300 pixels,
        // stretched by FIT_XY.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mAncho,
                mAncho);
        Log.d("mAncho","" + mAncho);
        holder.image.setLayoutParams(params);

        // Stays empty when value matches no branch.
        String url = "";

        // Started on every bind and stopped by both listener callbacks.
        holder.pProgressBar.start();

        if(value == 0) {
            url = "file:///android_asset/memes/" + fileNames[position];
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        }else if(value == 1){
            Log.d("fotooo", String.valueOf(imageUris.get(position)));
            url = imageUris.get(position);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        }else if(value == 3){
            url = "file:///android_asset/negro/" + fileNames[position];
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        }else if(value == 4){
            url = "file:///android_asset/gracioso/" + fileNames[position];
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        }else if(value == 5){
            url = "file:///android_asset/emo1/" + fileNames[position];
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

        }
        Glide.with(mContext)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.pProgressBar.stop();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.pProgressBar.stop();
                        return false;
                    }
                })
                .into(holder.image);

        // Each bind sets a new listener, replacing the one the recycled cell had before, and the
        // listener captures this bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, FullImageActivity.class);
                // FullImageActivity receives valor 1, the position as id and the mode as tipo.
                i.putExtra("valor", 1);
                i.putExtra("id", position);
                i.putExtra("tipo", value);

                // Mode 1 sends the full file URI string; the other modes send the bare asset file
                // name without its folder.
                if(value == 1) {
                    i.putExtra("item", String.valueOf(imageUris.get(position)));
                }else{

                    i.putExtra("item", fileNames[position]);

                }
                mContext.startActivity(i);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Same rule as ImageAdapter.getCount: asset modes count fileNames, and any other value
        // counts imageUris.
        return value == 0 || value == 3 || value == 4 || value == 5 ? fileNames.length : imageUris.size();
    }

    /**
     * Refills imageUris from the external folder only and does not notify the RecyclerView, so
     * callers need notifyDataSetChanged to show the change.
     */
    public void getFromSdcard()
    {
        imageUris.clear();
        File file= new File(Environment.getExternalStorageDirectory(),"MemeGeneratorFolder");

        if (file.isDirectory())
        {
            listFile = file.listFiles();

            for (int i = 0; listFile != null && i < listFile.length; i++)
            {
                imageUris.add(String.valueOf(Uri.fromFile(new File(listFile[i].getAbsolutePath()))));
            }

        }

    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED.
     */
    public static boolean isSdPresent() {

        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
