/*
 * Checks FrameAnimation's frame order, stopping and restarting, timing and empty case. It draws
 * through a proxy GL10 that records which frame's vertex buffer it is handed.
 */
package ci.Animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;

public class FrameAnimationTest {

    /** The frames drawn, each known by its first vertex coordinate, which is its index. */
    private final List<Integer> drawn = new ArrayList<>();
    /**
     * The dynamic proxy answers every GL10 call with null. Only glVertexPointer, whose fourth
     * argument is the vertex buffer, gets recorded.
     */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glVertexPointer")) {
                    drawn.add((int) ((FloatBuffer) args[3]).get(0));
                }
                return null;
            });

    /**
     * Frame i has the single vertex (i, 0, 0), so the recorded coordinate is its index. One index
     * and two texture floats are enough for Square's buffers.
     */
    private FrameAnimation animation(FrameAnimationMode mode, int frames, long duration) {
        FrameAnimation animation = new FrameAnimation(frames, mode);
        for (int i = 0; i < frames; i++) {
            animation.add(new Frame(new float[] {i, 0, 0}, new float[] {0, 0}, new short[] {0}, duration));
        }
        return animation;
    }

    private List<Integer> draw(FrameAnimation animation, int times) {
        drawn.clear();
        for (int i = 0; i < times; i++) {
            animation.draw(gl);
        }
        return new ArrayList<>(drawn);
    }

    @Test
    public void forwardLoopStartsOverAndBothLoopTurnsBack() {
        // With duration 0, every draw of a running animation advances before drawing. Seven draws
        // from frame 0 therefore show 1, 2, 0, … and never the starting frame first.
        FrameAnimation forward = animation(FrameAnimationMode.FORWARDLOOP, 3, 0);
        forward.start();
        assertEquals(List.of(1, 2, 0, 1, 2, 0, 1), draw(forward, 7));

        FrameAnimation both = animation(FrameAnimationMode.BOTHLOOP, 3, 0);
        both.start();
        // At frame 2, 2 + 1 falls outside three frames, so step turns to -1, giving 1 and then 0
        // before it turns back up.
        assertEquals(List.of(1, 2, 1, 0, 1, 2, 1), draw(both, 7));

        FrameAnimation single = animation(FrameAnimationMode.BOTHLOOP, 1, 0);
        single.start();
        // A single BOTHLOOP frame never moves, because advance skips a count of 1.
        assertEquals(List.of(0, 0, 0), draw(single, 3));
    }

    @Test
    public void aStoppedAnimationKeepsItsFrameUntilStartedAgain() {
        FrameAnimation animation = animation(FrameAnimationMode.FORWARDLOOP, 3, 0);
        assertEquals(AnimationState.STOPPED, animation.getAnimationState());
        // A new animation is stopped, so it keeps drawing frame 0.
        assertEquals(List.of(0, 0), draw(animation, 2));
        animation.start();
        assertEquals(AnimationState.RUNNING, animation.getAnimationState());
        assertEquals(List.of(1), draw(animation, 1));
        animation.stop();
        assertEquals(List.of(1, 1, 1), draw(animation, 3));
        animation.start();
        // Starting again carries on from the frame it held (1) rather than from frame 0.
        assertEquals(List.of(2, 0), draw(animation, 2));
    }

    @Test
    public void eachFrameStaysForItsDurationAndSetDurationChangesThemAll() throws InterruptedException {
        FrameAnimation animation = animation(FrameAnimationMode.FORWARDLOOP, 2, 60_000);
        animation.start();
        // A minute-long duration holds frame 0 across quick draws. After setDuration(200) and 250
        // ms, one advance happens, and frameStart resets so the second draw stays on 1.
        assertEquals(List.of(0, 0, 0), draw(animation, 3));
        animation.setDuration(200);
        Thread.sleep(250);
        assertEquals(List.of(1, 1), draw(animation, 2));
        Thread.sleep(250);
        assertEquals(List.of(0), draw(animation, 1));
    }

    @Test
    public void withoutFramesNothingIsDrawn() {
        FrameAnimation animation = animation(FrameAnimationMode.BOTHLOOP, 2, 0);
        animation.start();
        animation.clearFrames();
        // clearFrames leaves the state RUNNING, but draw returns before touching the empty list.
        assertTrue(draw(animation, 2).isEmpty());
    }
}
