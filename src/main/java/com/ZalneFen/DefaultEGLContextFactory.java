/*
 * Creates and destroys the EGL context that the GL thread renders with, one for each window
 * surface.
 */
package com.ZalneFen;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates an OpenGL ES 1 context that shares with no other.
 */
class DefaultEGLContextFactory implements EGLContextFactory {

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
        // Because the context shares with EGL_NO_CONTEXT, textures made in it go away with
        // destroyContext. That is why releaseSurface calls Renderer.onDestroy first.
        return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
