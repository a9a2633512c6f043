/*
 * Static helpers that wrap an angle by 2π and pull one 8-bit channel out of a packed ARGB int.
 */
package com.ZalneFen;

public class HelperUtil 
{
	public static double normalizeAngle( double angle ) 
	{
		// Negative angles get 2π added after the remainder, so -π/2 becomes 3π/2.
		return ( angle >= 0.0 ? angle % (2 * Math.PI) : ((angle % (2 * Math.PI)) + (2 * Math.PI)));
	}
	
	public static int getAlphaIntFromColor(int ColorInt) 
	{
	    return (ColorInt >> 24) & 0xFF;
	}
	
	public static int getRedIntFromColor(int ColorInt) 
	{
	    return (ColorInt >> 16) & 0xFF;
	}
	
	public static int getBlueIntFromColor(int ColorInt) 
	{
	    return (ColorInt) & 0xFF;
	}
	
	public static int getGreenIntFromColor(int ColorInt) 
	{
	    return (ColorInt >> 8) & 0xFF;
	}
}
