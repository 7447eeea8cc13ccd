/*
 * Checks the main screen: the templates grid, the side menu that switches the grid between asset
 * folders, the online items without a network, and the my-memes list with its storage permission
 * and delete dialog. Each test starts the app afresh with startApp. It compares the grid's count
 * from gridCount with the number of files in an asset folder or in the memes folder. Visibility is
 * asserted with isShown, which is true only when the view and all its ancestors are visible, so a
 * button inside the side menu tells whether the menu is open.
 */
package com.beldanex.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class MainScreenTest extends AppTest {

    @Test
    public void templatesGridListsTheMemesAndOpensTheEditor() throws Exception {
        AndroidGridLayoutActivity activity = startApp();
        // The templates grid opens on the memes asset folder, with one cell for each file.
        assertEquals(activity.getAssets().list("memes").length, gridCount(activity));
        assertTrue(activity.findViewById(R.id.openGLAdView).isShown());

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.grid_view);
        final ImageView cell = (ImageView) grid.getChildAt(1).findViewById(R.id.imageView1);
        // The cell's picture is set some time after layout, so the test waits for it; by then the
        // progress bar in that cell is no longer shown.
        waitFor(() -> cell.getDrawable() != null);
        assertNotNull(cell.getDrawable());
        assertFalse(grid.getChildAt(1).findViewById(R.id.pProgressBar).isShown());

        // Clicking the second cell hands the editor the file name at the same index in the asset
        // listing, together with valor 1 and tipo 0.
        grid.getChildAt(1).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("valor", 0));
        assertEquals(0, editor.getIntExtra("tipo", -1));
        assertEquals(activity.getAssets().list("memes")[1], editor.getStringExtra("item"));
    }

    @Test
    public void sideMenuTogglesAndListsItsFolders() throws Exception {
        AndroidGridLayoutActivity activity = startApp();
        // btsi sits inside the side menu, so its isShown follows whether the menu is open or
        // closed.
        View menu = activity.findViewById(R.id.btsi);
        assertFalse(menu.isShown());
        activity.findViewById(R.id.confi).performClick();
        assertTrue(menu.isShown());
        // Back closes the open menu instead of leaving the activity.
        activity.onBackPressed();
        assertFalse(menu.isShown());

        // Each menu button fills the grid from the asset folder at the same index and then closes
        // the menu. The menu is reopened through confi before every click.
        int[] buttons = {R.id.btbn, R.id.btmg, R.id.btnu};
        String[] folders = {"negro", "gracioso", "emo1"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(R.id.confi).performClick();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(activity.getAssets().list(folders[i]).length, gridCount(activity));
            assertFalse(menu.isShown());
        }

        // btsi starts a view intent for the app's store page.
        activity.findViewById(R.id.btsi).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.beldanex.generator", store.getDataString());

        // ex finishes the activity.
        activity.findViewById(R.id.ex).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineItemsSayWhenThereIsNoInternet() throws Exception {
        AndroidGridLayoutActivity activity = startApp();
        // With no active network, btnu (which loads emo1 when online) and btbc only show a toast
        // and close the menu; the grid stays on the memes templates.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (int button : new int[]{R.id.btnu, R.id.btbc}) {
            activity.findViewById(R.id.confi).performClick();
            activity.findViewById(button).performClick();
            assertEquals("No hay internet", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.findViewById(R.id.btsi).isShown());
        }
        assertEquals(activity.getAssets().list("memes").length, gridCount(activity));
    }

    @Test
    public void myMemesListsTheFolderOnceStorageIsAllowed() throws Exception {
        // Empty files still count as grid items, so two files give a count of two.
        new File(memesFolder(), "a.jpg").createNewFile();
        new File(memesFolder(), "b.jpg").createNewFile();
        AndroidGridLayoutActivity activity = startApp();
        // bt2 only asks for write storage here; the grid changes once the answer arrives through
        // onRequestPermissionsResult.
        activity.findViewById(R.id.bt2).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A grant lists the folder's two files, hides confi and shows the delete button idel. bt
        // then brings back the templates and reverses both visibilities.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, gridCount(activity));
        assertFalse(activity.findViewById(R.id.confi).isShown());
        assertTrue(activity.findViewById(R.id.idel).isShown());

        activity.findViewById(R.id.bt).performClick();
        assertEquals(activity.getAssets().list("memes").length, gridCount(activity));
        assertTrue(activity.findViewById(R.id.confi).isShown());
        assertFalse(activity.findViewById(R.id.idel).isShown());
    }

    @Test
    public void myMemesRefusedSaysSo() throws Exception {
        AndroidGridLayoutActivity activity = startApp();
        activity.findViewById(R.id.bt2).performClick();
        // A refusal shows the n_memes toast and leaves the templates in the grid.
        activity.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.n_memes), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getAssets().list("memes").length, gridCount(activity));
    }

    @Test
    public void deleteAsksThenEmptiesMyMemes() throws Exception {
        new File(memesFolder(), "a.jpg").createNewFile();
        // With the permission granted in advance, bt2 lists the folder straight away, with no
        // onRequestPermissionsResult call needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AndroidGridLayoutActivity activity = startApp();
        activity.findViewById(R.id.bt2).performClick();
        assertEquals(1, gridCount(activity));

        activity.findViewById(R.id.idel).performClick();
        // idel asks for confirmation through a SweetAlertDialog titled m_alerta before deleting
        // anything.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.m_alerta), dialog.getTitleText());
        // Cancel keeps the file.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertEquals(1, memesFolder().list().length);

        activity.findViewById(R.id.idel).performClick();
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(0, memesFolder().list().length);
        assertEquals(0, gridCount(activity));
        assertEquals(activity.getString(R.string.m_eliminados), ShadowToast.getTextOfLatestToast());
    }
}
