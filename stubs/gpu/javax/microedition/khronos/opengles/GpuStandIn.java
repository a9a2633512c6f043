// Stand-in for the GPU (not a real EGL or GL), on the test class path only. EGL gives one display,
// one config, contexts and window surfaces (or, when told so, refuses them as for a window that is
// gone), and eglSwapBuffers ends a frame, at most 60 a second as a display's refresh allows. GL hands out texture
// names and forgets them again, and keeps a record of the last finished frame: each quad drawn,
// with the texture bound and the translation in force. It computes no pixels.
package javax.microedition.khronos.opengles;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class GpuStandIn {

    /** One quad drawn: the texture bound and the translation in force. */
    public static final class Quad {
        public final int texture;
        public final float x;
        public final float y;

        Quad(int texture, float x, float y) {
            this.texture = texture;
            this.x = x;
            this.y = y;
        }
    }

    public static final EGL10 EGL = (EGL10) Proxy.newProxyInstance(GpuStandIn.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, (proxy, method, args) -> egl(method, args));
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GpuStandIn.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> gl(method, args));

    private static int nextName = 1;
    private static final Set<Integer> textures = new HashSet<>();
    private static int texturesMade;
    private static int texturesDeleted;
    private static int frames;
    private static boolean windowsRefused;
    private static int windowRequests;
    private static List<Quad> drawing = new ArrayList<>();
    private static List<Quad> lastFrame = Collections.emptyList();
    private static int bound;
    private static float translateX;
    private static float translateY;

    private GpuStandIn() {
    }

    public static synchronized int frames() {
        return frames;
    }

    public static synchronized List<Quad> lastFrame() {
        return lastFrame;
    }

    public static synchronized int texturesAlive() {
        return textures.size();
    }

    public static synchronized boolean alive(int texture) {
        return textures.contains(texture);
    }

    public static synchronized int texturesMade() {
        return texturesMade;
    }

    public static synchronized int texturesDeleted() {
        return texturesDeleted;
    }

    /** While refused, eglCreateWindowSurface throws as EGL does for a window that is gone. */
    public static synchronized void refuseWindows(boolean refused) {
        windowsRefused = refused;
    }

    public static synchronized int windowRequests() {
        return windowRequests;
    }

    /** Forgets the record and the textures, for a new run in the same process. */
    public static synchronized void reset() {
        textures.clear();
        texturesMade = texturesDeleted = frames = windowRequests = 0;
        windowsRefused = false;
        drawing = new ArrayList<>();
        lastFrame = Collections.emptyList();
    }

    private static Object egl(Method method, Object[] args) throws InterruptedException {
        if (method.getName().equals("eglSwapBuffers")) {
            Thread.sleep(16);
        }
        synchronized (GpuStandIn.class) {
            return eglCall(method, args);
        }
    }

    private static Object eglCall(Method method, Object[] args) {
        switch (method.getName()) {
            case "eglGetDisplay":
                return new EGLDisplay() { };
            case "eglChooseConfig":
                ((EGLConfig[]) args[2])[0] = new EGLConfig() { };
                ((int[]) args[4])[0] = 1;
                return true;
            case "eglCreateContext":
                return new EGLContextImpl(nextName++);
            case "eglCreateWindowSurface":
                windowRequests++;
                if (windowsRefused) {
                    throw new IllegalArgumentException("the window is gone");
                }
                return new EGLSurface() { };
            case "eglSwapBuffers":
                frames++;
                lastFrame = Collections.unmodifiableList(drawing);
                drawing = new ArrayList<>();
                return true;
            case "eglGetError":
                return EGL10.EGL_SUCCESS;
            default:
                return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }
    }

    private static synchronized Object gl(Method method, Object[] args) {
        switch (method.getName()) {
            case "glGenTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    int name = nextName++;
                    ((int[]) args[1])[(int) args[2] + i] = name;
                    textures.add(name);
                    texturesMade++;
                }
                break;
            case "glDeleteTextures":
                for (int i = 0; i < (int) args[0]; i++) {
                    if (textures.remove(((int[]) args[1])[(int) args[2] + i])) {
                        texturesDeleted++;
                    }
                }
                break;
            case "glBindTexture":
                bound = (int) args[1];
                break;
            case "glLoadIdentity":
                translateX = translateY = 0;
                break;
            case "glTranslatef":
                translateX += (float) args[0];
                translateY += (float) args[1];
                break;
            case "glDrawElements":
                drawing.add(new Quad(bound, translateX, translateY));
                break;
            default:
                break;
        }
        return method.getReturnType() == int.class ? 0 : null;
    }
}
