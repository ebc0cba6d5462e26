/*
 * Each test starts from a freshly launched index screen. It long-presses a grid cell to open a
 * context menu and picks its single wallpaper item. The tests cover the menu's shape, and saving
 * the photo when storage permission is held. They also cover requesting that permission and acting
 * on its result. The rationale dialog is checked, and so is setting the wallpaper directly when
 * activities must resolve, with a toast on the wallpaper-changed broadcast.
 */
package com.evretec.chipmunk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The one permission the wallpaper flow asks for in these tests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application application;
    private Gallery89726 activity;

    @Before
    public void openIndex() throws Exception {
        application = RuntimeEnvironment.getApplication();
        activity = AppLauncher.launch();
    }

    /** Long-presses the cell at position and returns the context menu that opens. */
    private AlertDialog longPress(int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        grid.getChildAt(position).performLongClick();
        // Idling runs the posted work so the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void chooseWallpaper(int position) {
        // Item 0 is the wallpaper entry, the menu's only item.
        shadowOf(longPress(position)).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File saved(String name) {
        // Saved photos are expected in a "Chipmunk Wallpaper" folder inside the public Pictures
        // directory.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(new File(pictures, "Chipmunk Wallpaper"), name);
    }

    private byte[] asset(int position) throws Exception {
        String name = activity.getResources().getStringArray(R.array.Gallery89726_photo_files)[position];
        // This is the same asset path the photo screen opens, so a byte-for-byte match means the
        // asset was copied unchanged.
        try (InputStream in = activity.getAssets().open("Gallery89726/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void longPressOpensTheWallpaperMenuForThatCell() {
        AlertDialog menu = longPress(2);
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        assertEquals(1, menu.getListView().getAdapter().getCount());
        MenuItem item = (MenuItem) menu.getListView().getAdapter().getItem(0);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), item.getTitle().toString());
        // The group id is 1 and the item id equals the pressed position, 2, which tells the
        // handler which photo was chosen.
        assertEquals(1, item.getGroupId());
        assertEquals(2, item.getItemId());
    }

    @Test
    public void withPermissionThePhotoIsSavedAndOfferedToTheChooser() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        chooseWallpaper(0);
        assertArrayEquals(asset(0), Files.readAllBytes(saved("wallpaper.png").toPath()));
        // The first broadcast is expected to be the media scan of the saved file.
        Intent scan = shadowOf(application).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved("wallpaper.png").getPath(), scan.getData().getPath());
        // The saved image is also expected to be inserted into MediaStore with a DATA path.
        assertNotNull(shadowOf(application.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with the two grant flags lets other flags on the intent vary without failing the
        // check.
        assertEquals(grants, attach.getFlags() & grants);

        // The next save of the same photo takes the next free name.
        chooseWallpaper(0);
        // The first file still exists, so the second save is expected under a counter name
        // starting at 1.
        assertTrue(saved("wallpaper1.png").exists());
    }

    @Test
    public void withoutPermissionItIsRequestedAndTheGrantSavesThePhoto() throws Exception {
        chooseWallpaper(1);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Request code 2 is what the results below must carry to reach the wallpaper flow.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);

        // An empty result, as from a cancelled request, must save nothing and not crash.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // This check covers both the empty result and the denied result above.
        assertFalse(saved("wallpaper.png").exists());
        // The shadow grant is made before the GRANTED result so that both agree when the photo is
        // written.
        shadowOf(application).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Photo 1 is saved, so the position chosen before the request is kept until the grant
        // arrives.
        assertArrayEquals(asset(1), Files.readAllBytes(saved("wallpaper.png").toPath()));
    }

    @Test
    public void theRationaleRequestsThePermissionOnlyFromItsPositiveButton() {
        // Forces the rationale dialog to show instead of a direct request.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // The negative button goes first, so the null check at the top of the second pass proves
        // it requested nothing.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertNull(shadowOf(activity).getLastRequestedPermission());
            chooseWallpaper(1);
            // The rationale is a support-library AlertDialog, unlike the framework dialog used for
            // the menu.
            android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request),
                    ((android.widget.TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            rationale.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The only request made comes from the positive press, with the same code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndToastedOnce() {
        shadowOf(application).grantPermissions(STORAGE);
        // With checkActivities on, Robolectric throws when a started intent resolves to no
        // activity, so the chooser cannot be started here.
        shadowOf(application).checkActivities(true);
        chooseWallpaper(3);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(application);
        // The direct path is expected to set the system wallpaper bitmap.
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast is expected before the wallpaper-changed broadcast arrives.
        assertEquals(0, ShadowToast.shownToastCount());

        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts yield one toast, so the app is expected to react to the change only once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
