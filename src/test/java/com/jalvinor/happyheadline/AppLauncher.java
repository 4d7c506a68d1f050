/*
 * Launches the manifest's launcher activity under Robolectric against the local Backend and waits
 * for the home label to appear. It then prints every visible text and writes a PNG of the window.
 * Backend start, start() and the looper helpers come from AppTestCase.
 */
package com.jalvinor.happyheadline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.jalvinor.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: Robolectric. Starts the backend stand-in, launches the activity that the
 * manifest names as the launcher, prints what the screen shows and saves a picture of it to
 * target/screenshots/main.png. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher extends AppTestCase {

    @Test
    public void launch() throws Exception {
        // The package manager builds the launch intent from the manifest, so the activity gets the
        // same action and categories as a home-screen launch.
        Intent launch = BaseApplication.getContext().getPackageManager()
                .getLaunchIntentForPackage(BaseApplication.getContext().getPackageName());
        Activity main = start(MainActivity.class, launch);
        waitForText(main, "推荐");
        // A hundred rounds of a 20 ms sleep and idle() give about two seconds for work posted
        // later to run before the capture.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            idle();
        }
        View decor = main.getWindow().getDecorView();
        System.out.println("Screen of " + main.getClass().getName() + ":");
        for (String text : texts(decor)) System.out.println("  " + text);

        // The bitmap takes the decor view's laid-out size, and draw renders real pixels because
        // the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/main.png");
        // mkdirs creates target/screenshots when it is missing, so the first run can write the
        // file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
