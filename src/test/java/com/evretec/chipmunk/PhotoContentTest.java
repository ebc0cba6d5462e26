/*
 * Reads pixel (0,0) of the shown bitmap to tell which photo asset the photo screen displayed.
 * NATIVE graphics mode makes the decode produce real pixels. One test goes from a tap on the index
 * grid to the stored index. The other checks the -1 fallback to the stored index.
 */
package com.evretec.chipmunk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoContentTest {

    /**
     * Expected top-left colours of the photos at positions 1 and 2 respectively.
     */
    private static final int GREEN = Color.rgb(40, 160, 60);
    private static final int BLUE = Color.rgb(40, 80, 200);

    private static int shownColour(Intent intent) {
        // setup runs onCreate, which decodes synchronously, so the drawable is present when get
        // returns.
        Gallery89726_Content content = Robolectric.buildActivity(Gallery89726_Content.class, intent).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        return ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void tapOpensThatPhotoAndStoresItsIndex() throws Exception {
        Gallery89726 index = AppLauncher.launch();
        RecyclerView grid = index.findViewById(R.id.recycler);
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery89726_Content.class.getName(), started.getComponent().getClassName());
        // The tapped cell's position travels as the extra the photo screen reads.
        assertEquals(1, started.getIntExtra("index_position", -1));

        assertEquals(GREEN, shownColour(started));
        // A freshly launched index screen is expected to expose the stored index, 1, as
        // currentIndex.
        assertEquals(1, AppLauncher.launch().currentIndex);
    }

    @Test
    public void positionMinusOneShowsThePhotoStoredLast() {
        Intent intent = new Intent().putExtra("index_position", 2);
        assertEquals(BLUE, shownColour(intent));
        // putExtra overwrites the position with -1, so BLUE can only come from the index 2 stored
        // by the previous call.
        assertEquals(BLUE, shownColour(intent.putExtra("index_position", -1)));
        // The fallback writes the same index back, so storage still holds 2.
        assertEquals(2, IndexStore.getCurrentIndex(org.robolectric.RuntimeEnvironment.getApplication()));
    }
}
