/*
 * Opens FullImageActivity with the extras that the grid and the cropper send, then checks the
 * picture shown, the caption colour dialog and saving. open waits for the picture before any test
 * reads pixels. pickColor and press drive the colour dialog and idle the main looper after each
 * click, so the dialog and its click handlers have run before the asserts.
 */
package com.beldanex.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import com.beldanex.generator.adapter.PhotoAdapter;

public class EditorTest extends AppTest {

    static FullImageActivity open(Intent intent) throws Exception {
        final FullImageActivity editor = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        // The picture is only checked once imagen has a drawable, so this waits for that instead
        // of reading it right after setup.
        waitFor(() -> editor.imagen.getDrawable() != null);
        return editor;
    }

    static int shownColor(FullImageActivity editor) {
        // Reads one pixel near the top-left corner as a fingerprint of the picture. A drawable
        // that is not a BitmapDrawable makes the cast throw.
        return ((BitmapDrawable) editor.imagen.getDrawable()).getBitmap().getPixel(5, 5);
    }

    static ColorPicker pickColor(FullImageActivity editor) {
        editor.findViewById(R.id.color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        // The picker is the first child of the first child in the dialog's custom view slot, so a
        // change to the dialog's layout breaks this lookup.
        ColorPicker picker = (ColorPicker) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
        // A touch a third of the way across and a quarter of the way down picks a colour off the
        // picker; the first test asserts that it is not white.
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 3f, picker.getHeight() / 4f, 0));
        return picker;
    }

    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editorShowsTheTemplateAndSavesTheMemeIntoMyMemes() throws Exception {
        Intent fromGrid = new Intent(RuntimeEnvironment.getApplication(), FullImageActivity.class)
                .putExtra("valor", 1).putExtra("id", 1).putExtra("tipo", 0).putExtra("item", "memes2.png");
        FullImageActivity editor = open(fromGrid);
        assertEquals(Color.rgb(30, 136, 229), shownColor(editor));

        ((EditText) editor.findViewById(R.id.arriba)).setText("Cuando compila");
        ((EditText) editor.findViewById(R.id.abajo)).setText("a la primera");
        int picked = pickColor(editor).getColor();
        assertNotEquals(Color.WHITE, picked);
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button copies the picked colour into editor.color and into the top
        // caption's text colour.
        assertEquals(picked, editor.color);
        assertEquals(picked, editor.arriba.getCurrentTextColor());

        editor.findViewById(R.id.guardar).performClick();
        assertEquals(editor.getString(R.string.guardado), ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one file into the memes folder, and an adapter built afterwards
        // counts that one item.
        assertEquals(1, memesFolder().list().length);
        assertEquals(1, new PhotoAdapter(editor, 1, 100).getItemCount());
    }

    @Test
    public void cancelKeepsTheCaptionColour() throws Exception {
        FullImageActivity editor = open(new Intent().putExtra("valor", 1).putExtra("tipo", 3).putExtra("item", "negro1.png"));
        assertEquals(Color.rgb(33, 33, 33), shownColor(editor));
        pickColor(editor);
        press(DialogInterface.BUTTON_NEGATIVE);
        // White is the colour the editor starts with, and the negative button leaves it unchanged.
        assertEquals(Color.WHITE, editor.color);
        assertEquals(Color.WHITE, editor.arriba.getCurrentTextColor());
    }

    @Test
    public void editorShowsTheCroppedFile() throws Exception {
        File cropped = copyAsset("gracioso/gracioso4.png", new File(memesFolder(), "cropp.jpg"));
        // valor 2 with the image given as a Uri string is the form in which the main screen opens
        // a crop, as CropTest shows.
        FullImageActivity editor = open(new Intent().putExtra("valor", 2).putExtra("image", String.valueOf(Uri.fromFile(cropped))));
        assertEquals(Color.rgb(255, 112, 67), shownColor(editor));
    }
}
