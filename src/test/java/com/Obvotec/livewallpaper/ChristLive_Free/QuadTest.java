/*
 * Checks Quad's vertex, two-texture and draw-texture paths directly on a StandInGL proxy, with no
 * engine or GL thread. Each test builds quads, clears what setup recorded, calls one drawing
 * method and matches the recorded call texts.
 */
package com.Obvotec.livewallpaper.ChristLive_Free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import gpu.StandInGL;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quad's drawing calls that the wallpaper itself does not make, on the stand-in GL. */
@RunWith(RobolectricTestRunner.class)
public class QuadTest {
    /**
     * A new proxy per test instance; the records are static, so each test clears them before the
     * step it checks.
     */
    private final GL11 gl = (GL11) StandInGL.create();

    @Test
    public void resizeBottomGrowsTheQuadUpFromZero() {
        Quad quad = new Quad(gl, 1, 1);
        // The new width 2 stays centred, x from -1 to 1, but y now runs from 0 up to the new
        // height 3 instead of being centred.
        quad.resizeBottom(2, 3);
        StandInGL.clear();
        quad.Draw();
        assertTrue(StandInGL.current().contains(
                "glVertexPointer(3, 5126, 0, [-1.0, 0.0, 0.0, 1.0, 0.0, 0.0, -1.0, 3.0, 0.0, 1.0, 3.0, 0.0])"));
    }

    @Test
    public void drawMixed2DInterpolatesTheTwoTexturesOverTheSecondQuadsStrip() {
        Quad source = new Quad(gl, 1, 1);
        source.BindBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Quad destination = new Quad(gl, 2, 2);
        destination.BindBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        StandInGL.clear();
        Quad.drawMixed2D(source, destination, 0.5f);
        List<String> calls = StandInGL.current();
        // The source binds to unit 0 and the destination to unit 1, in that order, before any
        // blending state is set.
        assertEquals(asList("glActiveTexture(" + GL10.GL_TEXTURE0 + ")", "glBindTexture(3553, " + source.mTextureId[0] + ")",
                "glActiveTexture(" + GL10.GL_TEXTURE1 + ")", "glBindTexture(3553, " + destination.mTextureId[0] + ")"),
                calls.subList(0, 4));
        // Mixing is set up in the texture environment as an interpolating combine.
        assertTrue(calls.contains("glTexEnvf(8960, 8704, " + (float) GL11.GL_COMBINE + ")"));
        assertTrue(calls.contains("glTexEnvf(8960, " + GL11.GL_COMBINE_RGB + ", " + (float) GL11.GL_INTERPOLATE + ")"));
        // The vertices drawn are the destination's 2x2 quad, plus or minus 1 on both axes, not the
        // source's 1x1 one.
        assertTrue(calls.contains("glVertexPointer(3, 5126, 0, [-1.0, -1.0, 0.0, 1.0, -1.0, 0.0, -1.0, 1.0, 0.0, 1.0, 1.0, 0.0])"));
        assertTrue(calls.contains("glDrawElements(5, 4, 5123, [0, 1, 2, 3])"));
        // Drawing ends with unit 0 active again, so later single-texture draws do not act on unit
        // 1.
        assertEquals("glActiveTexture(" + GL10.GL_TEXTURE0 + ")", calls.get(calls.size() - 1));
    }

    @Test
    public void drawOESDrawsTheWholeBitmapAtWindowPixels() {
        Quad quad = new Quad(gl);
        StandInGL.clear();
        // BindBitmapOES returns the texture name it generated, which the final bind must use.
        int name = quad.BindBitmapOES(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
        quad.DrawOES(10, 20, 0, 30, 20);
        List<String> calls = StandInGL.current();
        // The crop rectangle covers the whole 30x20 bitmap from 0, 0, and the bitmap is uploaded
        // at its own size without padding.
        assertTrue(calls.contains("glTexParameteriv(3553, " + GL11Ext.GL_TEXTURE_CROP_RECT_OES + ", [0, 0, 30, 20], 0)"));
        assertTrue(calls.contains("texImage2D(3553, 0, 30x20 ARGB_8888)"));
        // The draw binds that name and passes x 10, y 20, z 0 and the size 30x20 to glDrawTexfOES
        // unchanged.
        assertEquals(asList("glBindTexture(3553, " + name + ")", "glDrawTexfOES(10.0, 20.0, 0.0, 30.0, 20.0)"),
                calls.subList(calls.size() - 2, calls.size()));
    }
}
