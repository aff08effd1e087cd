/*
 * A single test that starts the app as the launcher would and reports what it shows. It asserts
 * nothing, so it passes whenever start-up and writing the picture succeed; its output is for
 * reading.
 */
package com.garleno.bux.mobile.android;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): `mvn -q test -Dtest=StartApp`. It starts the IL stand-in on
 * 127.0.0.1 (ILTestRunner) and MainActivity under Robolectric as a phone's launcher would, lets it
 * settle, prints the screen shown and its visible texts, and saves a picture of it as start.png in
 * the build folder (target/).
 */
@RunWith(ILTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // getSimpleName leaves the package out of the fragment's class name.
        System.out.println("Screen: " + AppDriver.screen().getClass().getSimpleName());
        System.out.print(AppDriver.texts());
        // Prints the full path of the written file.
        System.out.println("Picture: " + AppDriver.picture("start"));
    }
}
