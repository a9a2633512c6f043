/*
 * Picks the first EGL config that the display offers for a fixed attribute list. If nothing
 * matches, it throws rather than handing the GL thread a null config.
 */
package com.ZalneFen;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses a plain RGB 565 config with a 16-bit depth buffer.
 */
class DefaultEGLConfigChooser implements EGLConfigChooser {

    /**
     * Attribute and value pairs closed by EGL_NONE, the form eglChooseConfig reads.
     */
    private static final int[] CONFIG_SPEC = {
            EGL10.EGL_RED_SIZE, 5,
            EGL10.EGL_GREEN_SIZE, 6,
            EGL10.EGL_BLUE_SIZE, 5,
            EGL10.EGL_DEPTH_SIZE, 16,
            EGL10.EGL_NONE };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is asked for. Either a false return or zero matches means nothing fits.
        if (!egl.eglChooseConfig(display, CONFIG_SPEC, configs, 1, numConfigs) || numConfigs[0] == 0) {
            throw new IllegalArgumentException("No EGL config matches " + getClass().getSimpleName());
        }
        return configs[0];
    }
}
