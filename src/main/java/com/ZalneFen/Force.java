/*
 * Holds a force as x and y components, both public and starting at zero.
 */
package com.ZalneFen;

public class Force {
	public double xmagnitude = 0.0f;
	public double ymagnitude = 0.0f;
}
