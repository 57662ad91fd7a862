// Stand-in for the device's EGL under Robolectric: GLSurfaceView's EglHelper, whose context,
// window surface and buffer swap always succeed. Its GL is a StandInGL; a swap ends a frame, and
// so does the context's end, which closes what the GL thread recorded since the last swap.
package gpu;

import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class EglHelperShadow {
    @Implementation
    protected void start() {
        StandInGL.record("eglCreateContext");
    }

    @Implementation
    protected boolean createSurface() {
        StandInGL.record("eglCreateWindowSurface");
        return true;
    }

    /**
     * Unlike the real EglHelper, this ignores the view's GLWrapper and debug flags and gives a new
     * StandInGL each time.
     */
    @Implementation
    protected GL createGL() {
        return StandInGL.create();
    }

    /** Returns EGL_SUCCESS, written as a literal: reading EGL10's field would load its natives. */
    @Implementation
    protected int swap() {
        StandInGL.endFrame();
        return 0x3000;
    }

    @Implementation
    protected void destroySurface() {
        StandInGL.record("eglDestroySurface");
    }

    @Implementation
    protected void finish() {
        StandInGL.record("eglDestroyContext");
        StandInGL.endFrame();
    }
}
