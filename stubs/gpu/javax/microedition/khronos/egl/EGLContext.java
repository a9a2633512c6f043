// Stand-in for Android's EGL entry point (not the real one), on the test class path only: the
// real getEGL() needs the device's native EGL, which Robolectric lacks. It hands out the
// stand-in GPU's EGL.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GpuStandIn;

public abstract class EGLContext {
    public static EGL getEGL() {
        return GpuStandIn.EGL;
    }

    public abstract GL getGL();
}
