/*
 * Shows a chosen picture with two text boxes, lets the user pick their text colour, and saves a
 * JPEG of the picture with both texts drawn on it. imageUrl reads the launching intent's extras to
 * pick either a uri or an asset path, and Glide loads that into imagen. The colour button opens
 * ColorPickerDialog, and the result is kept in color, which guardar later uses to paint the texts.
 * guardar reads the bitmap back out of imagen, so it works on whatever bitmap Glide has put there.
 */
package com.beldanex.generator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The meme editor. valor 1 comes from the grid: tipo names the asset folder of item, or 1 for a
 * file uri in item. valor 2 comes from the cropper with the cropped file's uri in image.
 */
public class FullImageActivity extends Activity {

    ImageView imagen;
    EditText arriba, abajo;
    /**
     * Starts white and is shared by the dialog callback, both text boxes and guardar, so the saved
     * texts have the colour the user saw.
     */
    int color = Color.WHITE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);
        imagen = (ImageView) findViewById(R.id.imagen);
        arriba = (EditText) findViewById(R.id.arriba);
        abajo = (EditText) findViewById(R.id.abajo);

        Glide.with(this).load(imageUrl()).into(imagen);

        findViewById(R.id.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current colour, and a selection updates the field and
                // both text boxes together.
                new ColorPickerDialog(FullImageActivity.this, color, new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selected) {
                        color = selected;
                        arriba.setTextColor(color);
                        abajo.setTextColor(color);
                    }
                }).show();
            }
        });

        findViewById(R.id.guardar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardar();
            }
        });
    }

    String imageUrl() {
        Bundle extras = getIntent().getExtras();
        if (extras.getInt("valor") == 2) {
            return extras.getString("image");
        }
        int tipo = extras.getInt("tipo");
        String item = extras.getString("item");
        if (tipo == 1) {
            return item;
        }
        String carpeta = tipo == 3 ? "negro" : tipo == 4 ? "gracioso" : tipo == 5 ? "emo1" : "memes";
        return "file:///android_asset/" + carpeta + "/" + item;
    }

    void guardar() {
        try {
            // copy makes a mutable ARGB_8888 bitmap for the Canvas to draw on, and leaves the
            // displayed bitmap untouched.
            Bitmap meme = ((BitmapDrawable) imagen.getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(meme);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setTextAlign(Paint.Align.CENTER);
            // Text height is an eighth of the image height, so an 800 pixel tall image gets 100
            // pixel text.
            paint.setTextSize(meme.getHeight() / 8f);
            // With centre alignment, x is the middle of the image. The top line's baseline sits
            // one text size down so its letters fit below the top edge. The bottom line's baseline
            // sits a third of a text size above the bottom edge, leaving room for descenders.
            canvas.drawText(arriba.getText().toString(), meme.getWidth() / 2f, paint.getTextSize(), paint);
            canvas.drawText(abajo.getText().toString(), meme.getWidth() / 2f, meme.getHeight() - paint.getTextSize() / 3, paint);

            // The folder goes on external storage when isSdPresent is true and in the cache
            // directory otherwise. mkdirs does nothing harmful when the folder already exists.
            File carpeta = new File(AndroidGridLayoutActivity.isSdPresent() ? Environment.getExternalStorageDirectory() : getCacheDir(), "MemeGeneratorFolder");
            carpeta.mkdirs();
            // The millisecond timestamp gives each save its own file name.
            FileOutputStream out = new FileOutputStream(new File(carpeta, "meme" + System.currentTimeMillis() + ".jpg"));
            meme.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Toast.makeText(this, getString(R.string.guardado), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any failure, from the cast to the file write, is only printed, so no toast appears.
            e.printStackTrace();
        }
    }
}
