/*
 * Shows a grid of bundled photo thumbnails and lets the user open a photo, set it as wallpaper or
 * share it. onCreate sizes square thumbnails from the display, builds a RecyclerView backed by
 * PhotoAdapter and registers a receiver for wallpaper changes. A tap goes through onItemClick to a
 * content activity. A long-press menu built by PhotoViewHolder feeds onContextItemSelected, which
 * checks the storage permission before setWallpaper runs. setWallpaper either streams the asset to
 * WallpaperManager or copies it to a public Pictures folder, registers it with MediaStore and
 * offers an ATTACH_DATA chooser; the wallpaperPending flag links these setters to the receiver's
 * success toast.
 */
package com.evretec.chipmunk;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Index of all available photos
 */
@SuppressWarnings("deprecation")
public class Gallery89726 extends AndromoActivity implements ItemClickListener {

    // Feature flags
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static so the static PhotoViewHolder can read it; while false, no share menu entry is added
     * and group 3 in onContextItemSelected does nothing.
     */
    private static boolean shareEnabled = false;
    /**
     * Consulted by isFeatureEnabled with the key "none".
     */
    private static AndromoActivity.FeatureHelper appHelper = new AndromoActivity.FeatureHelper();
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired for the
     * activity's lifetime.
     */
    final private BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    int currentIndex = -1;
    private int pendingIndex = -1;
    /**
     * Set to true just before a stream is handed to WallpaperManager, and cleared on failure or by
     * the receiver once it has shown the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Width and height in pixels of each square thumbnail, computed in onCreate from the display
     * size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutType = 1;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before the rationale dialog, whose listener passes it as the request code so
     * onRequestPermissionsResult's case 2 handles the answer.
     */
    int permissionRequestCode;
    /**
     * Holds the context menu's item id, which is the adapter position, so the wallpaper can still
     * be set after the asynchronous permission result arrives.
     */
    private int selectedPosition;

    /**
     * Persist file to external storage; returns null when the photo could not be written
     */
    private Uri saveWallpaperFile(int idx, boolean addToMedia) {
        // An empty asset path skips all the work below, and the method returns null.
        String assetPath = getAssetPath(idx);

        // Grab a suitable base filename from the asset path
        String name = null;

        String extension = null;
        String basename = "image";
        if (!assetPath.equals("")) {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                name = assetUri.getLastPathSegment();
                // The extension keeps its leading dot: a last segment of "beach.jpg" gives ".jpg".
                extension = name.substring(name.lastIndexOf("."));
                // The wallpaper flow passes true here, so copies are named wallpaper.jpg,
                // wallpaper1.jpg and so on instead of after the source file.
                if (addToMedia) {
                    basename = "image";
                    if (name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        basename = "wallpaper";
                    } else {
                        basename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (name != null && !"".equals(name)) {
                        basename = name;
                        extension = name.substring(name.lastIndexOf("."));
                    } else {
                        basename = "image";
                        extension = ".jpg";
                    }
                }

                // Determine path to persistent external storage
                File dir = null;
                String finalFileName = null;
                // Both branches end in a "Chipmunk Wallpaper" subfolder of the shared Pictures
                // directory; only the way the base directory is found differs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Chipmunk Wallpaper");
                } else {

                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Chipmunk Wallpaper");
                }
                // Creates the folder on first use, including any missing parent directories.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                String basePath = dir.getAbsolutePath();
                if (basePath != null) {
                    // Picks a name that does not exist yet, so earlier saved copies are never
                    // overwritten.
                    finalFileName = uniqueFileName(basePath, basename, extension);
                }
                Uri fileUri = null;
                File photoFile = null;
                if (finalFileName != null) {
                    fileUri = Uri.parse(finalFileName);
                    if (fileUri != null) {
                        photoFile = new File(fileUri.getPath());
                    }
                }
                // Write out asset to the secondary file representation if we can determine that file to be available
                if (photoFile != null) {
                    try {
                        // openFd throws IOException for assets stored compressed in the package;
                        // that, like any failed copy, lands in the catch and makes the method
                        // return null.
                        AssetFileDescriptor fd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(fd, photoFile);
                        // Let the media/file scanning service know that we have a new file on external storage
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                // A non-null Uri here means the copy succeeded, because a non-null Uri always
                // produces a File and a failed copy returns early.
                return fileUri;
            }
        }
        return null;
    }

    /**
     * Add an image to MediaStore engine
     */
    private static Uri insertImageIntoMediaStore(Context context, File imageFile) {
        // Looks up the file by its absolute path in the DATA column; an existing row is reused
        // instead of inserting a duplicate.
        Uri registeredUri = null;
        String finalPath = imageFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();

        // Determine whether a media entry representing our file already exists
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{finalPath}, null);
        boolean imageFileFound = false;
        // Only the first matching row is used; an _ID of 42 gives the external images content Uri
        // with "/42" appended.
        if (cursor != null && cursor.moveToFirst()) {
            // If we did find a matching media entry, we can construct a URI referring that specific entry
            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            registeredUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
            imageFileFound = true;
        }
        // The cursor is closed whether or not a row matched.
        if (cursor != null) {
            cursor.close();
        }
        // If not, we need to create a new entry
        if (!imageFileFound) {
            // No entry is created for a missing file; the method then returns null and the caller
            // shows no chooser.
            if (imageFile.exists()) {
                ContentValues image = new ContentValues();
                // Only the file path is supplied; MediaStore fills in the other columns.
                image.put(MediaStore.Images.Media.DATA, finalPath);
                // Add the new entry to the media store
                registeredUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            }
        }
        return registeredUri;
    }

    /**
     * Find a unique name for the given filename in the base path
     */
    private static String uniqueFileName(String basePath, String baseName, String ext) {
        File file;
        int n = 0;
        String curName;
        curName = baseName + ext;
        // Tries baseName+ext first, then appends 1, 2, … until a free name is found: if
        // wallpaper.jpg and wallpaper1.jpg exist, the result ends in wallpaper2.jpg.
        for (file = new File(basePath, curName); file.exists(); file = new File(basePath, curName)) {
            n++;
            curName = baseName + n + ext;
        }
        return "file://" + basePath + File.separator + curName;
    }

    /**
     * Simple file copy utility
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dest) throws IOException {
        OutputStream out = null;
        InputStream in = null;

        try {
            // Copies in 8 KB chunks until read reports end of stream with -1.
            byte[] buf = new byte[8192];
            int l = 0;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            while ((l = in.read(buf)) != -1) {
                out.write(buf, 0, l);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so saveWallpaperFile sees the failure and returns null.
            throw e;
        } finally {
            // Closing in finally releases both streams on success or failure; closing the buffered
            // output also flushes its last bytes to the file.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Return asset path for current photo
     */
    private String getAssetPath(int idx) {
        // Returns "" when no path is built; callers treat that as "nothing to do".
        String assetPath = "";

        // The index must be inside this array's bounds. Callers pass adapter positions taken from
        // photo_index_files, so both arrays are read with the same index.
        String rawList[] = getResources().getStringArray(R.array.Gallery89726_photo_files);
        if (rawList[idx] != "") {
            // An entry "beach.jpg" becomes "Gallery89726/gallery_0/beach.jpg", the same key shape
            // PhotoAdapter uses for thumbnails.
            assetPath = "Gallery89726/" + "gallery_0" + "/" + rawList[idx];
        }
        return assetPath;
    }

    /**
     * Set wallpaper directly through the WallpaperManager, or through the ATTACH_DATA intent
     */
    private void setWallpaper(int newIndex) {

        if (!wallpaperEnabled) {
            return;
        }

        // Only older devices without intent-only support set the wallpaper stream directly
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isIntentRequired()) {
            // Returns straight after delegating, so the direct stream path below does not run as
            // well.
            setAsWallpaperViaIntent(newIndex);
            return;
        }

        // Get path to asset and deliver to wallpaper manager
        String assetPath = getAssetPath(newIndex);
        if (!assetPath.equals("")) {
            try {
                // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast it triggers shows
                // the success toast; reset in the catch so a failed attempt leaves no pending
                // toast.
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(assetPath);
                try {
                    WallpaperManager.getInstance(this).setStream(is);
                } finally {
                    // Closes the asset stream even when setStream throws.
                    is.close();
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Set wallpaper using the ATTACH_DATA intent
     */
    private void setAsWallpaperViaIntent(int newIndex) {

        if (!wallpaperEnabled) {
            return;
        }

        // Get path to asset
        String assetPath = getAssetPath(newIndex);
        if (!assetPath.equals("")) {

            // wallpaperEnabled is true here because of the guard above, so the copy gets a
            // "wallpaper" base name.
            Uri fileUri = saveWallpaperFile(newIndex, wallpaperEnabled);
            if (fileUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            // Make sure the file is readable to external apps and add it to the Media Store
            Uri mediaUri = insertImageIntoMediaStore(this, new File(fileUri.getPath()));

            // Without a MediaStore entry there is nothing to hand to other apps, so the method
            // ends without a message.
            if (mediaUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                // The MediaStore content Uri with read and write grants lets the chosen app open
                // the image.
                attachIntent.setDataAndType(mediaUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no activity can handle the chooser; WallpaperSupport's fallback
                    // is preferred, otherwise the asset is streamed directly as in setWallpaper.
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                    } else {
                        // No chooser available: deliver the asset to the wallpaper manager directly
                        try {
                            try {
                                // Same pending-flag handling as setWallpaper, so the receiver
                                // confirms success.
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(assetPath);
                                try {
                                    WallpaperManager.getInstance(this).setStream(is);
                                } finally {
                                    is.close();
                                }
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        } catch (NullPointerException e2) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        // The content activity is looked up by name; if the class is absent, the tap does nothing.
        Intent intent = null;
        try {
            Class<?> cls = Class.forName("com.evretec.chipmunk.Gallery89726_Content");
            intent = new Intent(Gallery89726.this, cls);
            // CLEAR_TOP reuses an existing instance of the content activity in the back stack
            // instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content screen reads this extra to know which photo was tapped.
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        } catch (java.lang.ClassNotFoundException e) {
            // content activity not available
        }
    }

    @Override
    protected final boolean isDrawerEnabled() {
        // This screen shows no navigation drawer.
        return false;
    }

    @Override
    public final String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getSectionName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery89726_activity_title);
    }

    @Override
    protected final boolean isFeatureEnabled() {
        // Feature gating is delegated to the shared helper using the key "none".
        return Gallery89726.appHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAds() {
        // Loads ads into the same contentAdLayout container that onCreate also fills.
        super.initAds();
        LinearLayout mainLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAds(this, mainLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set in onCreateContextMenu; -1 is RecyclerView's
        // NO_POSITION, so such items go to the superclass.
        int selectedItem = item.getItemId();

        if (selectedItem == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is never
        // added here and is simply consumed.
        int category = item.getGroupId();
        switch (category) {
            case 1:
                if (wallpaperEnabled) {
                    // Both values are stored before the permission check so the asynchronous
                    // result path can finish the job.
                    permissionRequestCode = 2;
                    selectedPosition = selectedItem;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Both dialog buttons share one listener, and only the positive button
                        // triggers the permission request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery89726.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // Uses the literal 2, the same code stored in permissionRequestCode,
                            // so either request route ends in the same result case.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    } else {
                        // Permission is already granted, so the wallpaper is set at once.
                        setWallpaper(selectedPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type is always image/jpeg, whatever the asset's real extension.
                    shareIntent.setType("image/jpeg");
                    String assetPath = getAssetPath(selectedItem);
                    if (!assetPath.equals("")) {
                        // The asset path is appended to the app's FileAssetProvider authority so
                        // receiving apps can read the bundled file without a copy on storage.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.evretec.chipmunk.provider.FileAssetProvider/" + assetPath));
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Groups 1, 2 and 3 are reported as handled even when their feature flag is off.
        return true;
    }

    /**
     * Handle well-established lifecycle events
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any wallpaper can be set from this screen so no change broadcast is
        // missed.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        // -1 marks a fresh instance; the stored index is loaded from IndexStore only then.
        if (currentIndex == -1) {
            currentIndex = IndexStore.getCurrentIndex(this);
        }
        setupActivity();
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // On a 1080×1920 display: min(360, 640) gives 360 px, 1080/360 gives 3 columns with no
            // remainder, and the size stays 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Add a column when the width does not divide evenly
            if (columnCount < (double) display.getWidth() / (double) thumbnailSize) {
                columnCount++;
            }
            // Recomputes the size so the columns fill the width: 1000/4 gives 250 px in the
            // example above.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The activity itself is the click listener, so taps reach onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only in grid mode, with 4.0F as the spacing value.
                RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout mainLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAds(this, mainLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty result array means the request was interrupted, and then nothing
                // happens.
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved when the context menu item was chosen.
                    setWallpaper(selectedPosition);
                }
                return;
            }

            default:
                // Request codes other than 2 are left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Broadcast Receiver for wallpaper set notifications
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes started from this activity produce a toast; broadcasts that arrive
            // while no change is pending are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared after the toast so one change produces one confirmation.
                wallpaperPending = false;
            }
        }
    }

    /**
     * A static adapter that binds thumbnails for each name in photo_index_files, getting bitmaps
     * from the shared ThumbnailCache and passing clicks to the supplied listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        // Photo and thumbnail data
        Resources resources;
        String[] photoFiles;
        private int thumbnailSizePx;
        private ThumbnailCache thumbnailCache = null;
        /**
         * Field initializers run before the constructor body, so the constructor reads the file
         * list from this id.
         */
        int fileListResId = R.array.Gallery89726_photo_index_files;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            // getInstance returns a cache shared across adapters rather than one per list.
            this.thumbnailCache = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(fileListResId);
            this.thumbnailSizePx = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null) {
                if (holder.thumbnail != null) {
                    String photoFileName = photoFiles[position];
                    String thumbnailKey = "Gallery89726/" + "gallery_0" + "/" + photoFileName;
                    ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, thumbnailKey);
                    // The tag holds the key while the bitmap may still be loading. When a drawable
                    // comes back at once, it is shown and the tag is cleared; a null result leaves
                    // the tag set and the image untouched here.
                    holder.thumbnail.setTag(thumbnailKey);
                    BitmapDrawable drawable = thumbnailCache.getThumbnail(thumbnailKey, request);
                    if (drawable != null) {
                        holder.thumbnail.setImageDrawable(drawable);
                        holder.thumbnail.setTag(null);
                    }
                }

            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from index_grid_entry without attaching it to the parent, as
            // RecyclerView requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSizePx, clickListener);
        }

        @Override
        public final int getItemCount() {
            // The item count is the length of photo_index_files.
            return photoFiles.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener listener;
            ImageView thumbnail = null;
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is wired up only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to a square of thumbnailSize pixels; the params type
                    // matches a LinearLayout parent.
                    LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize
                    );

                    thumbnail.setLayoutParams(imgParams);

                }
            }
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // Can be -1 (NO_POSITION) during layout changes; that value goes to the
                    // listener unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                int itemPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group 1 with the adapter position as item id; onContextItemSelected reads
                    // both back.
                    menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    // Group 3 routes to the share branch, carrying the same position as the item
                    // id.
                    menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
