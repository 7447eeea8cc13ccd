/*
 * Loads the image named by the launching intent into a CropView, and on save writes the window's
 * contents as a JPEG at quality 90 to the intent's output path. The caller gets RESULT_OK with the
 * file's uri in the output extra, or RESULT_CANCELED from back.
 */
package com.seltevel.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The crop screen: shows the image of a CropIntent under a crop window, and on save writes the
 * chosen part as JPEG to the output path and returns its uri as "output".
 */
public class CropImageActivity extends Activity {

    CropView cropWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropimage);
        cropWindow = (CropView) findViewById(R.id.CropWindow);
        try {
            // The image extra is a uri read through the content resolver. If opening it fails, the
            // screen finishes at once with no result set, which the caller receives as a cancel.
            InputStream in = getContentResolver().openInputStream(getIntent().getParcelableExtra(CropIntent.IMAGE_PATH));
            cropWindow.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public void back(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void save(View v) {
        try {
            File output = new File(getIntent().getStringExtra(CropIntent.OUTPUT_PATH));
            FileOutputStream out = new FileOutputStream(output);
            // The cropped bitmap is in the image's own pixels, not the screen's.
            cropWindow.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("output", Uri.fromFile(output)));
            finish();
        } catch (Exception e) {
            // On failure the screen stays open and shows the error text, so the user can try
            // again.
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}
