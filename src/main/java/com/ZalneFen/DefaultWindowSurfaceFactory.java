package com.ZalneFen;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates EGL window surfaces, retrying every 10 ms until creation returns a non-null surface.
 */
class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
    {
        EGLSurface result = null;
        // keep retrying until the window surface can be created
        while (result == null) {
            try {
                // Any Throwable is dropped and the loop has no limit, so the caller blocks until a
                // surface exists; an interrupt does not end the loop.
                result = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
            } catch (Throwable th){
            	
            } finally {
                if(result == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
    }
}
