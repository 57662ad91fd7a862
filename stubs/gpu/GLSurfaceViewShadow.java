// Part of the GPU stand-in under Robolectric: lets the device's GLSurfaceView run whole, in place of
// Robolectric's shadow, whose constructor, onPause and onResume do nothing. Its GL thread then
// registers, pauses, resumes and ends as on a device, with EglHelperShadow as its EGL.
package gpu;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewShadow extends ShadowSurfaceView {
}
