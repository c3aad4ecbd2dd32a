package gl.texture;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 管理GL纹理创建、SurfaceTexture和回调
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class EglTextureHolder implements
    SurfaceTexture.OnFrameAvailableListener,
    Runnable
{

    /**
     * Attribute list for eglChooseConfig, ending in EGL_NONE. It asks for 8 bits per RGBA channel,
     * no depth buffer, a window-capable surface and OpenGL ES 2 as the renderable type.
     */
    private static final int[] configAttribs = new int[] {
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_DEPTH_SIZE, 0,
        EGL14.EGL_CONFIG_CAVEAT, EGL14.EGL_NONE,
        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT,
        EGL14.EGL_NONE
    };
    private final Handler handler;
    @Nullable
    private final FrameListener listener;
    /**
     * One-slot output array for glGenTextures. Index 0 is the texture the SurfaceTexture streams
     * into and the one release deletes.
     */
    private final int[] textureIds;
    @Nullable
    private EGLContext context;
    @Nullable
    private EGLDisplay display;
    @Nullable
    private EGLSurface surface;
    @Nullable
    private SurfaceTexture surfaceTexture;

    public EglTextureHolder(Handler handler, @Nullable FrameListener listener) {
        this.handler = handler;
        this.listener = listener;
        textureIds = new int[1];
    }

    public EglTextureHolder(Handler handler) {
        this(handler, null);
    }

    /**
     * Only the first matching config is taken, because the output array and the requested count
     * are both 1.
     */
    private static EGLConfig chooseConfig(EGLDisplay eglDisplay) {
        EGLConfig[] configs = new EGLConfig[1];
        int[] ints = new int[1];
        EGL14.eglChooseConfig(eglDisplay, configAttribs, 0, configs, 0, 1, ints, 0);
        return configs[0];
    }

    private static EGLContext createContext(
        EGLDisplay eglDisplay,
        EGLConfig eglConfig,
        int secureMode
    )
    {
        // The context shares with no other context. Any nonzero secureMode appends the 0x32C0 pair
        // before the EGL_NONE terminator.
        int[] ints = new int[] {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };
        if (secureMode != 0) {
            ints = new int[] {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                0x32C0, 1,
                EGL14.EGL_NONE
            };
        }
        return EGL14.eglCreateContext(
            eglDisplay,
            eglConfig,
            EGL14.EGL_NO_CONTEXT,
            ints,
            0
        );
    }

    /**
     * secureMode 1 makes the context current with no surface. 2 uses a 1x1 pbuffer that also
     * carries the 0x32C0 pair. Any other value uses a plain 1x1 pbuffer.
     */
    private static EGLSurface createSurface(
        EGLDisplay display,
        EGLConfig config,
        EGLContext context,
        int secureMode
    )
    {
        EGLSurface eglSurface;
        if (secureMode == 1) {
            eglSurface = EGL14.EGL_NO_SURFACE;
        } else if (secureMode == 2) {
            eglSurface = EGL14.eglCreatePbufferSurface(
                display,
                config,
                new int[] {
                    EGL14.EGL_WIDTH, 1,
                    EGL14.EGL_HEIGHT, 1,
                    0x32C0, 1,
                    EGL14.EGL_NONE
                },
                0
            );
        } else {
            eglSurface = EGL14.eglCreatePbufferSurface(
                display,
                config,
                new int[] {
                    EGL14.EGL_WIDTH, 1,
                    EGL14.EGL_HEIGHT, 1,
                    EGL14.EGL_NONE
                },
                0
            );
        }
        // The context must be current before init calls glGenTextures, so this call has to stay
        // ahead of texture creation.
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        return eglSurface;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onFrameAvailable();
        }
    }

    private static void generateTexture(int[] ids) {
        GLES20.glGenTextures(1, ids, 0);
    }

    private static EGLDisplay getDisplay() {
        EGLDisplay eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
        return eglDisplay;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Steps run in a fixed order: display, config, context, surface (which also makes the context
     * current), texture, then SurfaceTexture. EGL current state is per thread, so later GL calls
     * must run on the thread that called init.
     */
    public void init(int secureMode) {
        display = getDisplay();
        EGLConfig config = chooseConfig(display);
        context = createContext(display, config, secureMode);
        surface = createSurface(display, config, context, secureMode);
        generateTexture(textureIds);
        surfaceTexture = new SurfaceTexture(textureIds[0]);
        // Frame callbacks are only forwarded to the handler. updateTexImage needs this context
        // current on the calling thread, so the handler should run on the init thread.
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public void release() {
        // Pending run() posts are dropped first so none of them touches the texture after release.
        handler.removeCallbacks(this);
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
                GLES20.glDeleteTextures(1, textureIds, 0);
            }
        } finally {
            // The finally block tears EGL down even if SurfaceTexture.release throws. The context
            // is unbound before its surface and the context itself are destroyed.
            if (display != null && !display.equals(EGL14.EGL_NO_DISPLAY)) {
                EGL14.eglMakeCurrent(
                    display,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT
                );
            }
            // With secureMode 1 the surface is EGL_NO_SURFACE, which is never passed to
            // eglDestroySurface.
            if (surface != null && !surface.equals(EGL14.EGL_NO_SURFACE)) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null) {
                EGL14.eglDestroyContext(display, context);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                EGL14.eglReleaseThread();
            }
            if (display != null && !display.equals(EGL14.EGL_NO_DISPLAY)) {
                EGL14.eglTerminate(display);
            }
            // After this, a second release finds every field null. It then only removes callbacks
            // and releases the thread.
            display = null;
            context = null;
            surface = null;
            surfaceTexture = null;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // This can be called on a thread other than the handler's, so the work is posted.
        handler.post(this);
    }

    @Override
    public void run() {
        // The listener is called before the new image is latched. A RuntimeException from
        // updateTexImage is swallowed so one failed latch does not end the handler's task.
        notifyListener();
        if (surfaceTexture != null) {
            try {
                surfaceTexture.updateTexImage();
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Called on the handler's thread once per posted frame.
     */
    public interface FrameListener {

        void onFrameAvailable();
    }
}
