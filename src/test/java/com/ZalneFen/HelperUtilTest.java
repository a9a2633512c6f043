/*
 * Pins HelperUtil's angle normalisation and ARGB channel extraction to worked values.
 */
package com.ZalneFen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelperUtilTest {

    @Test
    public void normalizeAngleMapsAnyAngleIntoOneTurn() {
        assertEquals(0.0, HelperUtil.normalizeAngle(0.0), 1e-12);
        // Results lie in [0, 2π): -π/2 becomes 3π/2, 5π loses two turns to give π, and 2π itself
        // gives 0.
        assertEquals(3 * Math.PI / 2, HelperUtil.normalizeAngle(-Math.PI / 2), 1e-12);
        assertEquals(Math.PI, HelperUtil.normalizeAngle(5 * Math.PI), 1e-12);
        assertEquals(0.0, HelperUtil.normalizeAngle(2 * Math.PI), 1e-12);
        assertEquals(Math.PI / 2, HelperUtil.normalizeAngle(-7 * Math.PI / 2), 1e-12);
    }

    @Test
    public void colourSplitsIntoItsChannels() {
        int color = 0xFF336699;
        assertEquals(255, HelperUtil.getAlphaIntFromColor(color));
        assertEquals(0x33, HelperUtil.getRedIntFromColor(color));
        assertEquals(0x66, HelperUtil.getGreenIntFromColor(color));
        assertEquals(0x99, HelperUtil.getBlueIntFromColor(color));
        // 0x80000000 is a negative int, yet its alpha must come out as 128 and not as a
        // sign-extended value.
        assertEquals(0x80, HelperUtil.getAlphaIntFromColor(0x80000000));
    }
}
