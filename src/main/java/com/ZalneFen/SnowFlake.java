/*
 * A mutable record of one falling flake: position, velocity, angle, time, its own physics
 * constants, bitmap, type and a recycle flag, all public for other code to update.
 */
package com.ZalneFen;

import android.graphics.Bitmap;

public class SnowFlake {

	public float positionX;
	public float positionY;
	public float velocityX;
	public float velocityY;
	public float angle;
	public long lastTime;
	public float gravityx = 0f;
	public float gravityy = 0.0029166667f;
	public float airresistancex = 0f;
	public float airresistancey = -0.0035f;
	public float windx = 0f;
	public float mass = 0.028f;
	public Bitmap bm;
	public int snowType;
	public boolean markedForRecycle=false;
}
