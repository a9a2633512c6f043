// Stand-in for Android's wallpaper system and home screen (not the real ones), on the test class
// path only and out of the normal test run. It does their part and no more, through the
// program's own classes, and prints what the stand-in GPU saw:
//   mvn -B test -Dtest=WallpaperHost [-Dseconds=5]
package com.ZalneFen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.TextView;

import javax.microedition.khronos.opengles.GpuStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

    @Test
    public void run() throws InterruptedException {
        int seconds = Integer.parseInt(System.getProperty("seconds", "5"));
        GpuStandIn.reset();

        ChristmasScene scene = Robolectric.setupService(ChristmasScene.class);
        WallpaperService.Engine engine = scene.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
        engine.onVisibilityChanged(true);
        System.out.println("Wallpaper shown on a 480x800 surface");
        for (int second = 1; second <= seconds; second++) {
            if (second == 2) {
                engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -240, 0);
                System.out.println("Home screen scrolled to its middle page");
            }
            Thread.sleep(1000);
            System.out.printf("%2d s: %5d frames, %3d quads in the last frame, %3d textures alive%n", second,
                    GpuStandIn.frames(), GpuStandIn.lastFrame().size(), GpuStandIn.texturesAlive());
        }

        engine.onVisibilityChanged(false);
        Thread.sleep(100); // the frame under way when hidden still ends
        int hiddenAt = GpuStandIn.frames();
        Thread.sleep(500);
        System.out.printf("Hidden: %d frames, and %d half a second later%n", hiddenAt, GpuStandIn.frames());
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        System.out.printf("Destroyed: %d textures made, %d deleted, %d alive%n",
                GpuStandIn.texturesMade(), GpuStandIn.texturesDeleted(), GpuStandIn.texturesAlive());

        // The wallpaper picker's Settings button opens the settings activity.
        Activity settings = Robolectric.buildActivity(christmasSettings.class).setup().get();
        Intent promoIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity promo = Robolectric.buildActivity(PromoActivity.class, promoIntent).setup().get();
        System.out.println("Settings opened the promo: " + promo.getTitle());
        System.out.println(((TextView) promo.findViewById(R.id.promoHeaderText)).getText());
        System.out.println(((TextView) promo.findViewById(R.id.promoBodyText)).getText());
        promo.finish();
        shadowOf(settings).receiveResult(promoIntent, Activity.RESULT_CANCELED, null);
        System.out.println("Promo closed; settings finishing: " + settings.isFinishing());
    }
}
