package com.evretec.chipmunk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the launcher's part under Robolectric: starts the activity that the manifest declares as
 * MAIN/LAUNCHER with the launch intent.
 */
final class AppLauncher {

    private AppLauncher() {
    }

    static Gallery89726 launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (Gallery89726) activity;
    }

    /**
     * Waits up to five seconds for the grid's thumbnails to arrive; returns how many show.
     */
    static int awaitThumbnails(Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int shown = 0;
        for (int tries = 0; tries < 100 && (shown == 0 || shown < grid.getChildCount()); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    shown++;
                }
            }
        }
        return shown;
    }
}
