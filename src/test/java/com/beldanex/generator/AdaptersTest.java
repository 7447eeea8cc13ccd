/*
 * Robolectric tests of the app's image adapters and its media-store helpers. They check that
 * ImageAdapter lists files from the memes folder at a 200 pixel size, that ImageAdapterBack lays
 * out given asset paths, and that scanning the folder twice does not duplicate entries. They also
 * check that a bitmap stored through getImageUri resolves back to a file path. Image checks sample
 * a pixel once Glide has delivered a bitmap, and the MediaStore provider answers the app's
 * media-store queries.
 */
package com.beldanex.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.beldanex.generator.adapter.PhotoAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class AdaptersTest extends AppTest {

    @Test
    public void imageAdapterShowsEachOfMyMemesSized() throws Exception {
        // Copying one asset into the app's memes folder before startup gives the adapter exactly
        // one file to list.
        copyAsset("memes/memes2.png", new File(memesFolder(), "b.jpg"));
        AndroidGridLayoutActivity activity = startApp();
        ImageAdapter adapter = new ImageAdapter(activity, 1);
        assertEquals(1, adapter.getCount());
        final ImageView image = (ImageView) adapter.getView(0, null, new GridView(activity)).findViewById(R.id.imageView1);
        // The adapter fixes the cell's width at 200 pixels.
        assertEquals(200, image.getLayoutParams().width);
        // Glide loads in the background, so the pixel is read only once a bitmap has arrived.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The fixed colour at (1,1) ties the drawn bitmap to the copied asset.
        assertEquals(Color.rgb(30, 136, 229), pixel(image));
    }

    @Test
    public void imageAdapterBackLaysOutACallersMemes() throws Exception {
        AndroidGridLayoutActivity activity = startApp();
        ArrayList<Meme> memes = new ArrayList<Meme>();
        for (String ruta : new String[]{"assets://negro/negro1.png", "assets://gracioso/gracioso4.png"}) {
            Meme meme = new Meme();
            meme.ruta = ruta;
            memes.add(meme);
        }
        GridView grid = new GridView(activity);
        grid.setAdapter(new ImageAdapterBack(activity, memes, 0));
        activity.setContentView(grid);
        // Measuring and laying out by hand at 480x800 makes the grid create its child views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        // Both items fit in the area, so both have child views.
        assertEquals(2, grid.getChildCount());
        assertEquals("assets://gracioso/gracioso4.png", grid.getAdapter().getItem(1));

        final ImageView image = (ImageView) grid.getChildAt(1).findViewById(R.id.imageView1);
        // Waiting for the expected colour, rather than for any drawable, gives the second path's
        // load time to finish.
        waitFor(() -> pixel(image) == Color.rgb(255, 112, 67));
        assertEquals(Color.rgb(255, 112, 67), pixel(image));
    }

    static int pixel(ImageView image) {
        // Samples pixel (1,1) of the bitmap the ImageView currently shows.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
    }

    @Test
    public void getFromSdcardTwiceListsEachFileOnce() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MemeGeneratorFolder");
        folder.mkdirs();
        // An empty file is enough, since only the number of entries is checked.
        new File(folder, "a.jpg").createNewFile();
        AndroidGridLayoutActivity activity = startApp();
        PhotoAdapter photos = new PhotoAdapter(activity, 1, 100);
        // Two scans in a row on each adapter must still leave one entry, so a second scan adds no
        // duplicates.
        photos.getFromSdcard();
        photos.getFromSdcard();
        assertEquals(1, photos.getItemCount());
        ImageAdapter images = new ImageAdapter(activity, 1);
        images.getFromSdcard();
        images.getFromSdcard();
        assertEquals(1, images.getCount());
    }

    /** The media store, which Robolectric lacks: one image file, whose path is its _data. */
    public static class MediaStore extends ContentProvider {
        /**
         * Every uri maps to this one cache file, so inserts, opens and queries all share it.
         */
        File image() {
            return new File(getContext().getCacheDir(), "media.jpg");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Any insert succeeds, with id 1 appended to the uri it was given.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the mode string into flags, so a write-mode open writes into
            // media.jpg.
            return ParcelFileDescriptor.open(image(), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only the DATA column and one row holding the cache file's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{android.provider.MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{image().getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Reports one row updated whatever is asked.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    @Test
    public void aBitmapGoesIntoTheMediaStoreAndComesBackAsAPath() {
        // Registers the provider under the authority media, which is the platform media store's,
        // so the app's media-store calls reach it.
        Robolectric.buildContentProvider(MediaStore.class).create("media");
        AndroidGridLayoutActivity activity = startApp();
        // The test expects the returned uri to resolve, through the provider's DATA column, to the
        // cache file, and that file to be non-empty.
        Uri uri = activity.getImageUri(activity, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        File image = new File(activity.getRealPathFromURI(uri));
        assertEquals(new File(activity.getCacheDir(), "media.jpg"), image);
        assertTrue(image.length() > 0);
    }
}
