package com.beldanex.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    @Test
    public void templatesGridListsTheMemesAndOpensTheEditor() throws Exception {
        AndroidGridLayoutActivity activity = startApp();
        assertEquals(activity.getAssets().list("memes").length, gridCount(activity));
        assertTrue(activity.findViewById(R.id.openGLAdView).isShown());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_view);
        grid.getChildAt(1).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("valor", 0));
        assertEquals(0, editor.getIntExtra("tipo", -1));
        assertEquals(activity.getAssets().list("memes")[1], editor.getStringExtra("item"));
    }
}
