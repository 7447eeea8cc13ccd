/*
 * Base class for the app's Robolectric tests. It starts the main activity, finds the memes folder,
 * copies assets in as user files, counts the grid and waits on asynchronous loads. After each test
 * it tears Glide down and resets two static fields of ViewTarget, so the next test starts with
 * fresh Glide state.
 */
package com.beldanex.generator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Runs the app as Android would; Glide's statics outlive MyApp between tests, so they are reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetGlide() throws Exception {
        Glide.tearDown();
        // tagId goes back to null and isTagUsedAtLeastOnce to false. Both are read through
        // reflection and made writable with setAccessible.
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            Field field = ViewTarget.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("tagId") ? null : false);
        }
    }

    static AndroidGridLayoutActivity startApp() {
        // setup drives the activity through creation to resumed, so the returned activity has its
        // views built.
        return Robolectric.buildActivity(AndroidGridLayoutActivity.class).setup().get();
    }

    static File memesFolder() {
        // Uses the same choice of root as FullImageActivity.guardar, so tests place files where
        // the app looks for them.
        File root = AndroidGridLayoutActivity.isSdPresent() ? Environment.getExternalStorageDirectory() : RuntimeEnvironment.getApplication().getCacheDir();
        File folder = new File(root, "MemeGeneratorFolder");
        folder.mkdirs();
        return folder;
    }

    /** Copies an image of the app's assets into file, as a user's photo. */
    public static File copyAsset(String asset, File file) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            // Without copy options, Files.copy throws when file already exists.
            Files.copy(in, file.toPath());
        }
        return file;
    }

    static int gridCount(AndroidGridLayoutActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.grid_view)).getAdapter().getItemCount();
    }

    /** Lets Glide's background loads and the main looper run until done is true. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Gives up after 250 rounds of 20 ms, about five seconds, without failing, and leaves the
        // caller's assertion to report the problem. Idling the main looper each round delivers
        // Glide's results to the views.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
