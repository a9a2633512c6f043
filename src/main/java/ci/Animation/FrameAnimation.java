package ci.Animation;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Frames shown one after another, each for its own duration, by the wall clock. A new animation
 * is stopped, and a stopped one keeps showing its current frame.
 */
public class FrameAnimation {

	private final List<Frame> frames;
	private final FrameAnimationMode mode;
	private AnimationState state = AnimationState.STOPPED;
	private int current = 0;
	// BOTHLOOP's direction: +1 forward, -1 back.
	private int step = 1;
	private long frameStart;

	public FrameAnimation(int frameCount, FrameAnimationMode mode) {
		this.frames = new ArrayList<Frame>(frameCount);
		this.mode = mode;
	}

	public void add(Frame frame) {
		frames.add(frame);
	}

	public void start() {
		state = AnimationState.RUNNING;
		frameStart = System.currentTimeMillis();
	}

	public void stop() {
		state = AnimationState.STOPPED;
	}

	public AnimationState getAnimationState() {
		return state;
	}

	/**
	 * Gives every frame the same duration.
	 */
	public void setDuration(long duration) {
		for (Frame frame : frames) {
			frame.setDuration(duration);
		}
	}

	public void clearFrames() {
		frames.clear();
		current = 0;
		step = 1;
	}

	/**
	 * Draws the current frame, first moving on to the next one if the animation runs and the
	 * current frame's duration has passed.
	 */
	public void draw(GL10 gl) {
		if (frames.isEmpty()) {
			return;
		}
		long now = System.currentTimeMillis();
		if (state == AnimationState.RUNNING && now - frameStart >= frames.get(current).getDuration()) {
			advance();
			frameStart = now;
		}
		frames.get(current).draw(gl);
	}

	private void advance() {
		int count = frames.size();
		if (mode == FrameAnimationMode.FORWARDLOOP) {
			current = (current + 1) % count;
		} else if (count > 1) {
			if (current + step < 0 || current + step >= count) {
				step = -step;
			}
			current += step;
		}
	}
}
