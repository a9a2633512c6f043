// Stand-in for Android's native EGL context (not the real one), on the test class path only: the
// real one makes a native GL, which Robolectric lacks, as soon as EGL10's constants are touched.
// Its GL is the stand-in GPU's.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GpuStandIn;

public class EGLContextImpl extends EGLContext {
    final long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return GpuStandIn.GL;
    }
}
