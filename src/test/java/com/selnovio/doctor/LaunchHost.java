package com.selnovio.doctor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (README): starts the program from its launcher with the real
 * AppApplication, prints the activity in front with its visible texts, and saves a PNG of it.
 * Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchHost {
    /**
     * A test only so the Robolectric runner builds the real application. There are no assertions,
     * so the run fails only if the launch or the screenshot throws.
     */
    @Test
    public void start() throws Exception {
        Activity front = new AppHost().launch();
        System.out.println("FRONT: " + front.getClass().getName());
        for (String text : AppHost.visibleTexts(front)) System.out.println("TEXT: " + text);
        // The path is relative, so the PNG lands under the working directory of the run.
        AppHost.screenshot(front, "target/start.png");
        System.out.println("PNG: target/start.png");
    }
}
