/*
 * Supplies a grid of thumbnails to an AdapterView and picks its image source from the integer
 * passed to the constructor. The constructor fills one of two lists. In modes 0, 3, 4 and 5 it
 * fills fileNames from one asset folder (memes, negro, gracioso, emo1). In mode 1 it fills
 * imageUris with file URIs from a MemeGeneratorFolder directory. getCount, getItem and getView
 * then read whichever list that mode selects, and getView builds a file URI string for each row
 * and hands it to Glide. getFromSdcard can rebuild imageUris later from external storage.
 */
package com.beldanex.generator;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    BufferedInputStream buf;
    ArrayList<String> imageUris = new ArrayList<String>();
    AssetManager assetManager;
    /**
     * Asset file names for modes 0, 3, 4 and 5; null in mode 1 or when listing the folder throws.
     */
    String[] fileNames;
    File[] listFile;
    /**
     * Selects the image source; set once by the constructor and tested by every list method and by
     * getView.
     */
    int value = 0;

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private Context mContext;

    public ImageAdapter(Context c, int valor){

        // Universal Image Loader options: memory and disk cache, view reset before loading, and
        // the wait128 drawable while loading, for an empty URI and on failure.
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


        // AssetManager.list returns entry names relative to the folder, so getView must prefix the
        // folder path again.
        if(value == 0) {
            assetManager = mContext.getAssets();
            try {
                fileNames = assetManager.list("memes");
            } catch (IOException e) {
                // On failure fileNames stays null and the exception is only printed.
                e.printStackTrace();
            }
        }else if(value == 1){
            String extStorageDirectory;
            File sdPath = null;
            // Mode 1 uses MemeGeneratorFolder under external storage when it is mounted, creating
            // the folder if missing; otherwise it uses the same folder name under the app cache
            // directory.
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

                    for (int i = 0; listFile != null && i < listFile.length; i++) {
                        imageUris.add(String.valueOf(Uri.fromFile(new File(listFile[i].getAbsolutePath()))));
                    }

                }

            }else{
                // no external storage: fall back to the app cache directory
                try {

                    // Any exception in this fallback, including one thrown while listing, is
                    // swallowed and leaves imageUris with whatever was added so far.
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
            // Modes 3, 4 and 5 repeat mode 0 with the negro, gracioso and emo1 asset folders.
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
    public int getCount() {
        // Asset modes count fileNames. Every other value, including 1 and unlisted ones such as 2,
        // counts imageUris, which stays empty unless mode 1 filled it.
        return value == 0 || value == 3 || value == 4 || value == 5 ? fileNames.length : imageUris.size() ;
    }

    @Override
    public Object getItem(int position) {
        // Returns the bare asset file name in asset modes and the full file URI string otherwise.
        return value == 0 || value == 3 || value == 4 || value == 5 ? fileNames[position] : imageUris.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled view is reused only when it carries a tag to cast to ViewHolder; otherwise
        // con_grid is inflated with no parent.
        if (convertView == null || convertView.getTag() == null){
            //Entra si esta vacio y crea un nuevo objeto con un nuevo layout
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.con_grid, null);
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The ImageView is looked up on every call, whether the view was inflated or recycled.
        holder.ima = (ImageView) convertView.findViewById(R.id.imageView1);
        try {

            Log.d("tamanño de la lista ","es "+ getCount());



            // Default URL, kept when value matches none of the branches below.
            String url = "file:///android_asset/prueba.png";
            if(value == 0) {
                url = "file:///android_asset/memes/" + fileNames[position];
                holder.ima.setScaleType(ImageView.ScaleType.FIT_XY);
                // Cells are fixed at 200 by 200 pixels and stretched by FIT_XY; only mode 5 uses
                // 50 by 50.
                holder.ima.setLayoutParams(new LinearLayout.LayoutParams(
                        200,
                        200));
                }else if(value == 1){
                Log.d("fotooo", String.valueOf(imageUris.get(position)));
                // Mode 1 already stores full file URI strings, so they go to Glide unchanged.
                url = imageUris.get(position);
                holder.ima.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.ima.setLayoutParams(new LinearLayout.LayoutParams(
                        200,
                        200));
            }else if(value == 3){
                url = "file:///android_asset/negro/" + fileNames[position];
                holder.ima.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.ima.setLayoutParams(new LinearLayout.LayoutParams(
                        200,
                        200));
            }else if(value == 4){
                url = "file:///android_asset/gracioso/" + fileNames[position];
                holder.ima.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.ima.setLayoutParams(new LinearLayout.LayoutParams(
                        200,
                        200));
            }else if(value == 5){
                url = "file:///android_asset/emo1/" + fileNames[position];
                holder.ima.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.ima.setLayoutParams(new LinearLayout.LayoutParams(
                        50,
                        50));
            }
            // Glide decodes asynchronously into the row's ImageView. An exception thrown while
            // setting up is printed, and the view is still returned.
            Glide.with(mContext).load(url).into(holder.ima);


        }catch (Exception e){
                e.printStackTrace();
        }

        return convertView;
    }
    /**
     * Holds only the row's ImageView.
     */
    public class ViewHolder {
        ImageView ima;
    }

    /**
     * Rebuilds imageUris from the external MemeGeneratorFolder only, with no cache fallback and no
     * folder creation. It does not notify observers, so a visible list needs notifyDataSetChanged
     * afterwards.
     */
    public void getFromSdcard()
    {
        imageUris.clear();
        File file= new File(android.os.Environment.getExternalStorageDirectory(),"MemeGeneratorFolder");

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
     * True only for the MEDIA_MOUNTED state; a read-only mount or an absent card returns false,
     * which sends the constructor to the cache directory.
     */
    public static boolean isSdPresent() {

        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }
}
