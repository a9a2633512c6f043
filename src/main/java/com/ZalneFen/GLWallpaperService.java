package com.ZalneFen;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES 1 on a GL thread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * Draws the wallpaper. Every method runs on the GL thread.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);

		/**
		 * The surface is going away; what was made for it is to be released.
		 */
		void onDestroy(GL10 gl);
	}

	public class GLEngine extends Engine {

		private GLThread mGLThread;
		private GLWrapper mGLWrapper;

		public GLEngine() {
			super();
		}

		/**
		 * Takes effect for the GL of the next surface.
		 */
		public void setGLWrapper(GLWrapper glWrapper) {
			mGLWrapper = glWrapper;
		}

		public void setRenderer(Renderer renderer) {
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}

		/**
		 * GLSurfaceView.RENDERMODE_CONTINUOUSLY draws frame after frame; RENDERMODE_WHEN_DIRTY
		 * draws once after each surface change.
		 */
		public void setRenderMode(int renderMode) {
			mGLThread.setRenderMode(renderMode);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mGLThread.surfaceCreated(holder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mGLThread.surfaceChanged(width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			// Returns once the GL thread has let go of the surface.
			mGLThread.surfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			mGLThread.setVisible(visible);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mGLThread.requestExitAndWait();
		}

		/**
		 * Owns EGL and calls the renderer: a surface from the host gets a context, a window
		 * surface and onSurfaceCreated, a size gets onSurfaceChanged, and while the wallpaper
		 * is visible each frame is onDrawFrame followed by eglSwapBuffers.
		 */
		private class GLThread extends Thread {
			private final Renderer mRenderer;
			private final EGLConfigChooser mConfigChooser = new DefaultEGLConfigChooser();
			private final EGLContextFactory mContextFactory = new DefaultEGLContextFactory();
			private final EGLWindowSurfaceFactory mSurfaceFactory = new DefaultWindowSurfaceFactory();
			private EGL10 mEgl;
			private EGLDisplay mDisplay;
			private EGLConfig mConfig;
			private EGLContext mContext;
			private GL10 mGL;

			// Shared with the engine's thread and guarded by this thread's monitor.
			private EGLSurface mSurface;
			private SurfaceHolder mHolder;
			private boolean mVisible;
			private boolean mSizeChanged;
			private boolean mRequestRender;
			private boolean mDone;
			private int mWidth;
			private int mHeight;
			private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

			GLThread(Renderer renderer) {
				super("GLThread");
				mRenderer = renderer;
			}

			@Override
			public void run() {
				mEgl = (EGL10) EGLContext.getEGL();
				mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
				mEgl.eglInitialize(mDisplay, new int[2]);
				mConfig = mConfigChooser.chooseConfig(mEgl, mDisplay);
				try {
					while (step()) {
					}
				} finally {
					releaseSurface();
					mEgl.eglTerminate(mDisplay);
				}
			}

			/**
			 * Waits for work and does one piece of it: a surface made or released, a size passed
			 * on, a frame drawn. Returns false once the engine asks the thread to end.
			 */
			private boolean step() {
				SurfaceHolder holder;
				boolean changed;
				boolean draw;
				int width;
				int height;
				synchronized (this) {
					// An interrupt is surfaceDestroyed giving up a surface being made; by now that
					// surface is made or given up, and the state below tells what is next.
					Thread.interrupted();
					while (!mDone && (mHolder != null) == (mSurface != null)
							&& !(mSurface != null && (mSizeChanged || wantsFrame()))) {
						try {
							wait();
						} catch (InterruptedException e) {
							// The same: the state is looked at again.
						}
					}
					if (mDone) {
						return false;
					}
					holder = mHolder;
					// A new surface needs the size again, as the renderer's viewport is lost.
					changed = mSizeChanged || (mSurface == null && mWidth > 0);
					draw = wantsFrame();
					mSizeChanged = false;
					mRequestRender &= !draw;
					width = mWidth;
					height = mHeight;
				}
				if (holder == null) {
					releaseSurface();
					return true;
				}
				if (mSurface == null && !createSurface(holder)) {
					return true;
				}
				if (changed) {
					mRenderer.onSurfaceChanged(mGL, width, height);
				}
				if (draw) {
					mRenderer.onDrawFrame(mGL);
					mEgl.eglSwapBuffers(mDisplay, mSurface);
				}
				return true;
			}

			private boolean wantsFrame() {
				return mVisible && (mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY || mRequestRender);
			}

			/**
			 * Returns false when surfaceDestroyed interrupted it before the surface was made.
			 */
			private boolean createSurface(SurfaceHolder holder) {
				mContext = mContextFactory.createContext(mEgl, mDisplay, mConfig);
				EGLSurface surface = mSurfaceFactory.createWindowSurface(mEgl, mDisplay, mConfig, holder);
				if (surface == null) {
					mContextFactory.destroyContext(mEgl, mDisplay, mContext);
					mContext = null;
					return false;
				}
				mEgl.eglMakeCurrent(mDisplay, surface, surface, mContext);
				GL gl = mContext.getGL();
				if (mGLWrapper != null) {
					gl = mGLWrapper.wrap(gl);
				}
				mGL = (GL10) gl;
				synchronized (this) {
					mSurface = surface;
				}
				mRenderer.onSurfaceCreated(mGL, mConfig);
				return true;
			}

			private void releaseSurface() {
				if (mSurface == null) {
					return;
				}
				try {
					mRenderer.onDestroy(mGL);
				} finally {
					mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
					mSurfaceFactory.destroySurface(mEgl, mDisplay, mSurface);
					mContextFactory.destroyContext(mEgl, mDisplay, mContext);
					mContext = null;
					mGL = null;
					synchronized (this) {
						mSurface = null;
						notifyAll();
					}
				}
			}

			synchronized void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				notifyAll();
			}

			synchronized void surfaceChanged(int width, int height) {
				mWidth = width;
				mHeight = height;
				mSizeChanged = true;
				mRequestRender = true;
				notifyAll();
			}

			synchronized void surfaceDestroyed() {
				if (mHolder != null && mSurface == null) {
					// The window goes before its surface is made: the surface factory stops retrying.
					interrupt();
				}
				mHolder = null;
				notifyAll();
				try {
					while (mSurface != null && isAlive()) {
						wait();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}

			synchronized void setVisible(boolean visible) {
				mVisible = visible;
				notifyAll();
			}

			synchronized void setRenderMode(int renderMode) {
				mRenderMode = renderMode;
				notifyAll();
			}

			void requestExitAndWait() {
				synchronized (this) {
					mDone = true;
					notifyAll();
				}
				try {
					join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}
}
