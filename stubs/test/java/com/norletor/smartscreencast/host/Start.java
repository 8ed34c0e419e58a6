// The host's start (the README's start command: mvn -q -B test -Dtest=Start): in Robolectric it
// creates ScreenShareApp and MainActivity through their lifecycle with the stand-ins running (the
// time service here, the shadows in robolectric.properties, -Dcasters=N simulated casters), prints
// the app's log and saves what the screen shows as a PNG (-Dscreenshot=path, default
// target/screenshot.png).
package com.norletor.smartscreencast.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norletor.smartscreencast.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class Start {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        TimeService.start();
        BoardHost.boot();                                          // the app runs on a board
        RuntimeEnvironment.getApplication();                       // ScreenShareApp.onCreate
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Casters.connect(activity);
        for (int i = 0; i < 50; i++) {                              // events, the date check's answer
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View screen = activity.getWindow().getDecorView().getRootView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        String path = System.getProperty("screenshot", "target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getCurrentState() + ", screenshot " + path);
    }
}
