// Stand-in for the device's texture upload under Robolectric: GLUtils.texImage2D records the
// bitmap's size and config on the StandInGL instead of sending its pixels to a GPU.
package gpu;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class GLUtilsShadow {
    /**
     * Unlike GLUtils, a recycled bitmap is not rejected here.
     */
    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        StandInGL.record("texImage2D(" + target + ", " + level + ", " + bitmap.getWidth() + "x"
                + bitmap.getHeight() + " " + bitmap.getConfig() + ")");
    }
}
