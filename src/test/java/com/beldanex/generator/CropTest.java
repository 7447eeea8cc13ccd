/*
 * Drives the photo path from the main screen to the editor: a gallery pick, the answer to the
 * storage request, the cropper, then the editor it hands off to. pickPhoto leaves the main
 * activity holding the cropper's intent. Each test then feeds that intent to a CropImageActivity
 * built by Robolectric. press finds a button by its label text. The tests cover a saved crop, a
 * back press and a refused permission.
 */
package com.beldanex.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.seltevel.imagecropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

public class CropTest extends AppTest {

    /**
     * Order matters: pickPhoto checks that READ_EXTERNAL_STORAGE is the first permission the main
     * screen asks for, and it answers both permissions with the same grant value.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Picks a 120x120 photo from the gallery and answers the storage request; returns what the main screen started. */
    static Intent pickPhoto(AndroidGridLayoutActivity main, int grant) throws Exception {
        File photo = copyAsset("memes/memes1.png", new File(main.getFilesDir(), "photo.png"));
        main.findViewById(R.id.imasa).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so later calls no longer see it.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult calls the activity's onActivityResult for the pick intent and hands it the
        // photo's file Uri, as if the gallery had answered.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(STORAGE[0], shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Clearing the queue means the returned intent can only come from the permission answer.
        // After a refusal nothing is started and null comes back, as refusedStorageSaysSo expects.
        shadowOf(main).clearNextStartedActivities();
        main.onRequestPermissionsResult(124, STORAGE, new int[]{grant, grant});
        return shadowOf(main).getNextStartedActivity();
    }

    static void press(Activity activity, int label) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches views in the whole window by their visible text. If no view carries the label,
        // found stays empty and get(0) throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void photoIsCroppedAndOpensTheEditor() throws Exception {
        AndroidGridLayoutActivity main = startApp();
        Intent crop = pickPhoto(main, PackageManager.PERMISSION_GRANTED);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // setup() takes the cropper through create, start and resume with the same intent the main
        // screen started.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        press(cropper, com.seltevel.imagecropper.R.string.save);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri output = shadowOf(cropper).getResultIntent().getExtras().getParcelable("output");
        // The cropper writes to the path the main screen gave it, which is what retornarruta
        // returns.
        assertEquals(new File(main.retornarruta()), new File(output.getPath()));
        // The 120-pixel-wide photo comes back 90 pixels wide, so the file holds the cropped region
        // and not a copy of the photo.
        assertEquals(90, BitmapFactory.decodeFile(output.getPath()).getWidth());

        // Passing the cropper's result to the main screen, as the answer to crop, makes it open
        // the editor with valor 2 and the output Uri as a string.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("valor", 0));
        assertEquals(output.toString(), editor.getStringExtra("image"));
    }

    @Test
    public void backReturnsWithoutAFile() throws Exception {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, pickPhoto(startApp(), PackageManager.PERMISSION_GRANTED)).setup().get();
        press(cropper, com.seltevel.imagecropper.R.string.back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
        // cropp.jpg in the memes folder is the name of the cropped file the editor reads in
        // EditorTest, and a back press must not create it.
        assertFalse(new File(memesFolder(), "cropp.jpg").exists());
    }

    @Test
    public void refusedStorageSaysSo() throws Exception {
        AndroidGridLayoutActivity main = startApp();
        assertNull(pickPhoto(main, PackageManager.PERMISSION_DENIED));
        assertEquals(main.getString(R.string.n_memes), ShadowToast.getTextOfLatestToast());
    }
}
