/*
 * Holds a quad's geometry in native-order direct buffers and draws it with one texture bound to
 * GL_TEXTURE_2D. loadGLTexture has to run with the GL context current before draw, so that
 * textures[0] names the uploaded picture. destroyTexturePointers deletes that name again.
 */
package com.ZalneFen;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad: vertices (x, y, z), texture coordinates (s, t) and the indices of its
 * triangles, kept in direct buffers for GL.
 */
public class Square {

	private final FloatBuffer vertexBuffer;
	private final FloatBuffer textureBuffer;
	private final ShortBuffer indexBuffer;
	private final int indexCount;
	private final int[] textures = new int[1];

	public Square(float[] vertices, float[] texture, short[] indices) {
		// Four bytes per float, in native order, because GL reads the buffer directly. position(0)
		// rewinds after put so that GL starts at the first value.
		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		vertexBuffer.put(vertices).position(0);
		textureBuffer = ByteBuffer.allocateDirect(texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureBuffer.put(texture).position(0);
		// Two bytes per short index. indexCount keeps the array length, since after the rewind the
		// buffer's position no longer gives a count.
		indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		indexBuffer.put(indices).position(0);
		indexCount = indices.length;
	}

	/**
	 * Makes a texture name for this quad and uploads the bitmap into it.
	 */
	public void loadGLTexture(GL10 gl, Bitmap bitmap) {
		gl.glGenTextures(1, textures, 0);
		// The parameter and upload calls that follow act on whichever texture is bound, so binding
		// has to come first.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Uploads to level 0 with no border, taking the bitmap's own size and format.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}

	public void draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		// Three floats per vertex and two per texture coordinate, tightly packed (stride 0). The
		// arrays must therefore hold 3 and 2 values per corner.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		// Both client states are switched off again so that later GL calls don't pick up these
		// arrays.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/**
	 * Deletes this quad's texture.
	 */
	public void destroyTexturePointers(GL10 gl) {
		gl.glDeleteTextures(1, textures, 0);
	}
}
