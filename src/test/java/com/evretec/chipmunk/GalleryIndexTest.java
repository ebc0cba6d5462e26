/*
 * Launches the launcher screen and checks its title. It then expects one grid cell per
 * Gallery89726_photo_index_files entry, each with a thumbnail. Finally it binds a fresh holder to
 * position 0 to exercise the cache-hit path of ThumbnailCache.
 */
package com.evretec.chipmunk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    @Test
    public void launcherShowsOneCellPerPhotoWithItsThumbnail() throws Exception {
        Gallery89726 activity = AppLauncher.launch();
        assertEquals(activity.getString(R.string.Gallery89726_activity_title), activity.getTitle());
        int photos = activity.getResources().getStringArray(R.array.Gallery89726_photo_index_files).length;
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(photos, grid.getChildCount());
        // Thumbnails arrive asynchronously, so the count is only compared after awaitThumbnails
        // has let the posted results run.
        assertEquals(photos, AppLauncher.awaitThumbnails(activity));
        ImageView first = grid.getChildAt(0).findViewById(R.id.thumbnail);
        // A null tag shows that onLoaded matched the view's key and cleared it.
        assertNull(first.getTag());

        // A second bind of the same key takes the thumbnail from the cache at once.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(holder, 0);
        ImageView again = holder.itemView.findViewById(R.id.thumbnail);
        // A cache hit is expected to leave no pending key on the view.
        assertNull(again.getTag());
        assertNotNull(again.getDrawable());
        // The same instance proves the cached drawable was reused rather than decoded again.
        assertSame(first.getDrawable(), again.getDrawable());
    }
}
