package com.garleno.bux.mobile.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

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
        View window = AppDriver.activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        Properties build = new Properties();
        build.load(StartApp.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File png = new File(new File(build.getProperty("android_resource_apk")).getParentFile(), "start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + AppDriver.screen().getClass().getSimpleName());
        System.out.print(AppDriver.texts());
        System.out.println("Picture: " + png);
    }
}
