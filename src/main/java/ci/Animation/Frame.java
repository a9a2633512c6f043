package ci.Animation;

import com.ZalneFen.Square;

import javax.microedition.khronos.opengles.GL10;

/**
 * One picture of an animation: a textured quad shown for its duration in milliseconds.
 */
public class Frame extends Square {

	private long duration;

	public Frame(float[] vertices, float[] texture, short[] indices, long duration) {
		super(vertices, texture, indices);
		this.duration = duration;
	}

	long getDuration() {
		return duration;
	}

	void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Releases the frame's texture.
	 */
	public void dispose(GL10 gl) {
		destroyTexturePointers(gl);
	}
}
