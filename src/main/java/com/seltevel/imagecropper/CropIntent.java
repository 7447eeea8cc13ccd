package com.seltevel.imagecropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the crop screen to crop the image at imagePath and write the chosen part to outputPath.
 */
public class CropIntent {

    static final String IMAGE_PATH = "image-path";
    static final String OUTPUT_PATH = "output-path";

    private Uri imagePath;
    private String outputPath;

    public void setImagePath(Uri imagePath) {
        this.imagePath = imagePath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public Intent getIntent(Context context) {
        return new Intent(context, CropImageActivity.class)
                .putExtra(IMAGE_PATH, imagePath)
                .putExtra(OUTPUT_PATH, outputPath);
    }
}
