/*
 * Runs ChristmasScene's engine on a 480 × 800 surface as a wallpaper host would, then reads what
 * GpuStandIn recorded from the GL thread. The tests check the scene's layout, animations, snow,
 * parallax scrolling, live preference changes, visibility and teardown. Preferences written before
 * show() are read at start, while those written later test changes applied on the following
 * frames. Since drawing happens on another thread, checks poll GpuStandIn until a condition holds
 * or ten seconds pass.
 */
package com.ZalneFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.microedition.khronos.opengles.GpuStandIn;
import javax.microedition.khronos.opengles.GpuStandIn.Quad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The wallpaper as the host runs it: ChristmasScene's engine, the GL thread, and what the stand-in
 * GPU recorded. A frame's quads come in drawing order: background, village, villagers 1 to 6,
 * tree 2, tree 1, snowman, then one per snowflake.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * SCENE counts the quads before the first snowflake, so any index at or past it is a flake.
     */
    private static final int SCENE = 11;
    private static final int VILLAGE = 1, TREE2 = 8, TREE1 = 9, SNOWMAN = 10;

    private ChristmasScene scene;
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;

    @Before
    public void forgetEarlierFrames() {
        // GpuStandIn's records are static, so each test starts from none.
        GpuStandIn.reset();
    }

    @After
    public void endTheEngine() {
        // Ends the GL thread even when a test fails midway, so that no thread keeps drawing into
        // the next test's records.
        if (engine != null) {
            engine.onDestroy();
        }
    }

    private SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ChristmasScene.SHARED_PREF_NAME, 0).edit();
    }

    private void show() {
        // The engine's surface calls are made by hand in the host's order: created, sized, then
        // visible.
        scene = Robolectric.setupService(ChristmasScene.class);
        engine = scene.onCreateEngine();
        holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
        engine.onVisibilityChanged(true);
    }

    private static List<Quad> until(String what, Predicate<List<Quad>> done) throws InterruptedException {
        // Each wait is bounded by ten seconds, after which the assert fails with the given
        // description.
        long deadline = System.currentTimeMillis() + 10_000;
        List<Quad> frame;
        while (!done.test(frame = GpuStandIn.lastFrame())) {
            assertTrue(what, System.currentTimeMillis() < deadline);
            Thread.sleep(5);
        }
        return frame;
    }

    /** The last frame once two more have been drawn, so it was begun after the call. */
    private static List<Quad> nextFrame() throws InterruptedException {
        // Two frames rather than one, because the frame in progress at the call may have begun
        // before it.
        int after = GpuStandIn.frames() + 2;
        // The frame is read after the count: read before it, it may be one frame older.
        until("frames are drawn", frame -> GpuStandIn.frames() >= after);
        return GpuStandIn.lastFrame();
    }

    /** For each quad of the scene, the textures that it shows over a while. */
    private static List<Set<Integer>> texturesShown(long millis) throws InterruptedException {
        nextFrame();
        List<Set<Integer>> textures = new ArrayList<>();
        for (int i = 0; i < SCENE; i++) {
            textures.add(new HashSet<>());
        }
        // Samples the latest frame every 5 ms and collects each fixed quad's texture name. A set
        // of size n therefore means n distinct pictures were seen.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(5)) {
            List<Quad> frame = GpuStandIn.lastFrame();
            for (int i = 0; i < SCENE; i++) {
                textures.get(i).add(frame.get(i).texture);
            }
        }
        return textures;
    }

    @Test
    public void drawsTheWinterSceneWithFallingSnow() throws InterruptedException {
        show();
        // More than SCENE quads means at least one flake is being drawn.
        List<Quad> frame = until("snow falls", f -> f.size() > SCENE);
        assertEquals(0f, frame.get(0).x, 0f);
        assertEquals(0f, frame.get(VILLAGE).x, 0f);
        assertNotEquals(frame.get(0).texture, frame.get(VILLAGE).texture);
        // The trees' and snowman's x positions before any scroll offset is reported, on the
        // 480-wide surface.
        assertEquals(101.85f, frame.get(TREE2).x, 0.01f);
        assertEquals(1161.375f, frame.get(TREE1).x, 0.01f);
        assertEquals(1906.5f, frame.get(SNOWMAN).x, 0.01f);
        // Every texture in use must still exist.
        for (Quad quad : frame) {
            assertTrue(GpuStandIn.alive(quad.texture));
        }
    }

    @Test
    public void treesSnowmanAndVillagersStepThroughTheirFrames() throws InterruptedException {
        // With no snow and 30 ms frame durations, the animation sets fill within the half-second
        // sample.
        prefs().putInt("snow_count", 0).putInt("tree1_duration", 30).putInt("tree2_duration", 30)
                .putInt("snowman_duration", 30).commit();
        show();
        List<Quad> start = nextFrame();
        List<Set<Integer>> shown = texturesShown(500);
        // Tree 1 steps through two pictures, while tree 2 and the snowman step through three each.
        assertEquals(2, shown.get(TREE1).size());
        assertEquals(3, shown.get(TREE2).size());
        assertEquals(3, shown.get(SNOWMAN).size());

        // Waits until at least five of the six villagers have left their starting x, so most are
        // walking.
        until("villagers wander", f -> {
            int moved = 0;
            for (int i = 2; i < 8; i++) {
                moved += f.get(i).x != start.get(i).x ? 1 : 0;
            }
            return moved >= 5;
        });
        shown = texturesShown(1500);
        int frames = 0;
        for (int i = 2; i < 8; i++) {
            frames = Math.max(frames, shown.get(i).size());
        }
        // Over 1.5 s the busiest villager shows five textures.
        assertEquals("a walking villager's frames", 5, frames);

        Set<Integer> villager4 = new HashSet<>();
        for (int i = 1; i <= 5; i++) {
            // Reads the scene's Bitmaps v4f1 to v4f5 by reflection. Five different centre pixels
            // show they are five distinct pictures.
            villager4.add(((Bitmap) ReflectionHelpers.getField(scene, "v4f" + i)).getPixel(32, 32));
        }
        assertEquals(5, villager4.size());
    }

    @Test
    public void snowStaysWithinSnowCountAndIsRecycledPastTheBottom() throws InterruptedException {
        // At most four flakes, falling fast, watched over five seconds of frames.
        prefs().putInt("snow_count", 4).putInt("snow_speed", 30).commit();
        show();
        int most = 0;
        boolean freshFlake = false;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            List<Quad> frame = nextFrame();
            most = Math.max(most, frame.size() - SCENE);
            for (Quad flake : frame.subList(SCENE, frame.size())) {
                // A flake is never drawn below y -128.
                assertTrue("a flake below the recycling line at " + flake.y, flake.y >= -128f);
                // In the last second, some flake above y 0 shows that snow has come back after the
                // first flakes had time to fall.
                freshFlake |= System.currentTimeMillis() > end - 1000 && flake.y > 0;
            }
        }
        assertEquals(4, most);
        assertTrue("flakes keep coming after the first ones fell", freshFlake);

        // Lowered while four fall: once the one kept has fallen out, new snow still comes.
        until("snow_count flakes at once", f -> f.size() == SCENE + 4);
        // After the drop to 1, four seconds give the kept flake time to fall out before snow is
        // expected to appear again.
        prefs().putInt("snow_count", 1).commit();
        Thread.sleep(4000);
        until("snow after snow_count was lowered", f -> f.size() > SCENE);
    }

    @Test
    public void scrollingMovesEachLayerByItsParallaxFactor() throws InterruptedException {
        prefs().putInt("snow_count", 0).commit();
        show();
        // Scrolled by 480 pixels: 1047 scene units on a 480-wide screen.
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -480, 0);
        // The background moves half of 1047 units, the village all of it, and the trees and
        // snowman twice it (2094), giving factors of 0.5, 1 and 2.
        List<Quad> frame = nextFrame();
        assertEquals(-523.5f, frame.get(0).x, 0.01f);
        assertEquals(-1047f, frame.get(VILLAGE).x, 0.01f);
        assertEquals(101.85f - 2094f, frame.get(TREE2).x, 0.01f);
        assertEquals(1906.5f - 2094f, frame.get(SNOWMAN).x, 0.01f);

        // A host with neither offset nor step gets the view of half a screen.
        engine.onOffsetsChanged(0f, 0f, 0f, 0f, 0, 0);
        // Each layer now sits half as far over as above: -523.5 / 2 for the background and -1047 /
        // 2 for the village.
        frame = nextFrame();
        assertEquals(-261.75f, frame.get(0).x, 0.01f);
        assertEquals(-523.5f, frame.get(VILLAGE).x, 0.01f);
    }

    @Test
    public void settingsChangedWhileRunningApplyOnTheNextFrames() throws InterruptedException {
        // Santa is requested so that the size check proves it is still left out. Tree 1 gets 30 ms
        // frames but starts unanimated.
        prefs().putInt("snow_count", 0).putBoolean("draw_santa", true).putInt("tree1_duration", 30)
                .putBoolean("animate_tree1", false).commit();
        show();
        List<Quad> frame = nextFrame();
        assertEquals("no Santa in the lite version", SCENE, frame.size());
        int village = frame.get(VILLAGE).texture;
        int tree1 = frame.get(TREE1).texture;
        assertEquals(1, texturesShown(300).get(TREE1).size());
        // Switching animation on while running makes tree 1 show both of its pictures within 300
        // ms.
        prefs().putBoolean("animate_tree1", true).commit();
        assertEquals(2, texturesShown(300).get(TREE1).size());

        prefs().putBoolean("draw_tree1", false).putBoolean("draw_snowman", false).commit();
        // Hiding tree 1 and the snowman removes two quads from the next frame.
        assertEquals(SCENE - 2, nextFrame().size());

        // With enable_christmas off, the village texture and tree 1's pictures are replaced by
        // others.
        prefs().putBoolean("draw_tree1", true).putBoolean("draw_snowman", true).putBoolean("enable_christmas", false).commit();
        frame = nextFrame();
        assertNotEquals(village, frame.get(VILLAGE).texture);
        assertFalse(texturesShown(100).get(TREE1).contains(tree1));

        // santaspeed is not a number: snow_count, read before it, applies; enable_christmas and
        // draw_villagers, read after it, fall back to their defaults.
        prefs().putInt("snow_count", 3).putString("santaspeed", "fast").putBoolean("draw_villagers", false).commit();
        // The village texture returning to the first one seen, and no more than three flakes,
        // confirm the split described above.
        frame = until("snow with villagers", f -> f.size() > SCENE);
        assertEquals(village, frame.get(VILLAGE).texture);
        assertTrue(frame.size() <= SCENE + 3);
    }

    @Test
    public void hiddenItDrawsNothingAndDestroyedItReleasesItsTextures() throws InterruptedException {
        prefs().putInt("snow_count", 0).commit();
        show();
        List<Quad> frame = nextFrame();
        // After 100 ms for the last frame to finish, the frame count must stay put for 300 ms
        // while hidden.
        engine.onVisibilityChanged(false);
        Thread.sleep(100);
        int hidden = GpuStandIn.frames();
        Thread.sleep(300);
        assertEquals(hidden, GpuStandIn.frames());
        engine.onVisibilityChanged(true);
        nextFrame();

        // onSurfaceDestroyed returns only after the GL thread has released the surface, so the
        // textures can be checked at once.
        engine.onSurfaceDestroyed(holder);
        for (Quad quad : frame) {
            assertFalse(GpuStandIn.alive(quad.texture));
        }
        engine.onDestroy();
        engine = null;
        // onDestroy joins the GL thread, so no thread named GLThread may remain.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertNotEquals("GLThread", thread.getName());
        }
    }

    @Test
    public void aWindowThatGoesBeforeItsSurfaceIsMadeIsGivenUp() throws InterruptedException {
        // While window creation is refused, the GL thread keeps asking for a surface.
        GpuStandIn.refuseWindows(true);
        show();
        until("a surface is asked for", f -> GpuStandIn.windowRequests() > 0);
        // Destroying the window mid-creation must end the requests: the count settles within 200
        // ms and stays put for 200 ms more.
        engine.onSurfaceDestroyed(holder);
        Thread.sleep(200);
        int asked = GpuStandIn.windowRequests();
        Thread.sleep(200);
        GpuStandIn.refuseWindows(false);
        assertEquals("surfaces asked for after the window went", asked, GpuStandIn.windowRequests());

        // A new window afterwards still gets a surface and frames.
        engine.onSurfaceCreated(holder);
        nextFrame();
    }
}
