package com.app.library.glide.display;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Clearing Glide's caches: Glide clears memory only on the main thread and the disk cache only off
 * it, and clearCache takes care of both, whichever thread calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlideDisPlayerTest {

    @Test
    public void clearCacheCanBeCalledFromTheMainThread() {
        Application app = RuntimeEnvironment.getApplication();

        GlideDisPlayer.clearCache(app);

        shadowOf(Looper.getMainLooper()).idle();
    }
}
