/*
 * Checks how the crop window of CropImageActivity answers touch drags. drag sends a down, a move
 * and an up between two points. The test compares the window's crop rectangle with the photo's
 * bounds in view coordinates.
 */
package com.seltevel.imagecropper;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.beldanex.generator.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class CropViewTest extends AppTest {

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void cropWindowMovesAndResizesOnTheImage() throws Exception {
        File photo = copyAsset("memes/memes1.png", new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"));
        CropIntent intent = new CropIntent();
        intent.setImagePath(Uri.fromFile(photo));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, intent.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        CropView window = (CropView) cropper.findViewById(R.id.CropWindow);
        RectF image = new RectF(0, 0, 120, 120);
        // mapRect turns the 120 by 120 photo into view coordinates, the same space that crop uses.
        window.getImageMatrix().mapRect(image);
        RectF start = new RectF(window.crop);

        // Dragging from the centre by 1000 pixels moves the window until it meets the image's
        // bottom-right edge and keeps its width, so a drag from inside moves the window rather
        // than resizing it.
        drag(window, start.centerX(), start.centerY(), start.centerX() + 1000, start.centerY() + 1000);
        assertEquals(image.right, window.crop.right, 0.01);
        assertEquals(image.bottom, window.crop.bottom, 0.01);
        assertEquals(start.width(), window.crop.width(), 0.01);

        // Dragging the bottom-right corner onto the top-left corner leaves the window 48 by 48
        // rather than empty or inverted.
        drag(window, window.crop.right, window.crop.bottom, window.crop.left, window.crop.top);
        assertEquals(48, window.crop.width(), 0.01);
        assertEquals(48, window.crop.height(), 0.01);
    }
}
