package com.Obvotec.livewallpaper.ChristLive_Free;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import gpu.StandInGL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper's jobs, run as the framework runs them, seen on what the stand-in GL recorded. */
@RunWith(RobolectricTestRunner.class)
public class ChristWallpaperTest {
    /**
     * Set by each test so end() can destroy its engine and stop its GL thread before the next test
     * runs.
     */
    private WallpaperHost host;

    @After
    public void end() {
        // Null when a test has already destroyed its engine itself.
        if (host != null) {
            host.engine.onDestroy();
        }
    }

    @Test
    public void firstFrameUploadsPaddedTexturesAndDrawsBackgroundThenCover() throws Exception {
        host = new WallpaperHost(480, 800);
        List<String> first = WallpaperHost.settle().get(0);
        float ratio = 480f / 800;
        // redback is 300x200, padded to 512x256; white is 64x64 already
        assertEquals(asList(upload(512, 256), upload(64, 64)), calls(first, "texImage2D"));
        assertEquals(asList(quad(4f * ratio, 2), quad(2f * ratio, 2)), calls(first, "glVertexPointer"));
        // The first quad's texture coordinates stop at 300/512 = 0.5859375 and 200/256 = 0.78125,
        // so only the bitmap's part of the padded texture shows; the 64x64 cover needs no padding
        // and spans 0 to 1.
        assertEquals(asList("glTexCoordPointer(2, 5126, 0, [0.0, 0.78125, 0.5859375, 0.78125, 0.0, 0.0, 0.5859375, 0.0])",
                "glTexCoordPointer(2, 5126, 0, [0.0, 1.0, 1.0, 1.0, 0.0, 0.0, 1.0, 0.0])"), calls(first, "glTexCoordPointer"));
        assertEquals(2, calls(first, "glDrawElements").size());
    }

    @Test
    public void secondFrameLoadsSevenScaledFiguresToppedAtOneInListOrder() throws Exception {
        host = new WallpaperHost(720, 1280);
        List<String> second = WallpaperHost.settle().get(1);
        // Uploads are the placeholders padded up to powers of two, such as 200x200 to 256x256 and
        // 180x300 to 256x512, in list order; the scaling by view height shows only in the quads.
        assertEquals(asList(upload(128, 256), upload(256, 256), upload(256, 512), upload(128, 256),
                upload(128, 128), upload(64, 64), upload(128, 256)), calls(second, "texImage2D"));
        // the placeholders' pixel sizes, scaled by 1280/800 in integers
        int[][] sizes = {{128, 256}, {200, 200}, {180, 300}, {128, 256}, {100, 100}, {64, 64}, {128, 256}};
        float[] xs = {-0.5f, -0.8f, -0.25f, 0.25f, 0.6f, 1.05f, 0.95f};
        float ratio = 720f / 1280;
        List<String> drawn = calls(second, "glVertexPointer");
        List<String> moves = calls(second, "glTranslatef");
        // Nine quads: the background first, the seven figures, the cover last.
        assertEquals(9, drawn.size());
        assertEquals(quad(4f * ratio, 2), drawn.get(0));
        assertEquals(quad(2f * ratio, 2), drawn.get(8));
        for (int i = 0; i < 7; i++) {
            // Integer division, as the code under test does it; for the first figure 128 * 1280 /
            // 800 = 204 and 256 * 1280 / 800 = 409, so its height is 2 * 409 / 1280 = 0.6390625.
            float width = sizes[i][0] * 1280 / 800;
            float height = 2f * (sizes[i][1] * 1280 / 800) / 1280;
            // The width is the scaled pixel width as a share of the view width, times the 2 *
            // ratio that the view spans: 2 * 0.5625 * 204 / 720 = 0.31875 for the first figure.
            assertEquals(quad(2f * ratio * width / 720, height), drawn.get(i + 1));
            // Translation 0 belongs to the background, so figure i's is i + 1.
            float[] at = numbers(moves.get(i + 1));
            assertEquals(xs[i], at[0], 1e-6);
            // Each figure hangs from the top: its centre y plus half its height is 1.
            assertEquals(1, at[1] + height / 2, 1e-6);
        }
    }

    @Test
    public void offsetScrollsBackgroundAndFiguresInTheNextFrame() throws Exception {
        host = new WallpaperHost(480, 800);
        int before = WallpaperHost.settle().size();
        // the last home page: the background, 4 * ratio wide, ends at the view's right edge, x = ratio
        host.engine.onOffsetsChanged(1, 0, 0.25f, 0, -480, 0);
        List<List<String>> frames = WallpaperHost.settle();
        // Exactly one frame follows the offset change.
        assertEquals(before + 1, frames.size());
        List<String> moves = calls(frames.get(before), "glTranslatef");
        // The background's translation is 0.6 - 1.2 = -0.6; centred there, its 2.4 width spans
        // -1.8 to 0.6, so its right edge meets x = ratio.
        assertEquals(0.6f, numbers(moves.get(0))[0] + 2 * 0.6f, 1e-6);
        // one translation for the scrolled layer, one per figure, none for the cover
        assertEquals(8, moves.size());
    }

    @Test
    public void tapSpinsTheFigureBySideOfCentreUntilItStops() throws Exception {
        host = new WallpaperHost(480, 800);
        int before = WallpaperHost.settle().size();
        // qwangel: centred at x = -0.5, 0.32 wide and 0.64 tall from y = 1; the lowest 0.6 is hit
        host.touch(-0.45f, 0.5f);
        List<float[]> angles = angles(since(before));
        // The first frame shows 0 and each later frame adds a speed falling by 0.6 from 29.4;
        // after 49 steps the angle is 30 * 49 - 0.3 * 49 * 50 = 735 and the speed is 0, so exactly
        // 50 frames rotate.
        float speed = 30, angle = 0;
        for (float[] frame : angles) {
            assertEquals(angle, frame[0], 1e-3);
            // Only the tapped figure turns; the other six angles stay 0.
            assertEquals(Arrays.toString(new float[6]), Arrays.toString(Arrays.copyOfRange(frame, 1, 7)));
            speed -= 0.6f;
            angle += speed;
        }
        assertEquals(50, angles.size());
        assertEquals(735, angles.get(49)[0], 1e-3);

        // since() has settled, so this count already holds every frame of the first spin.
        before = StandInGL.frames().size();
        // Left of the centre the spin runs the other way: from 735 the angle falls by 29.4 first
        // and ends back near 0.
        host.touch(-0.55f, 0.5f);
        angles = angles(since(before));
        assertEquals(735 - 29.4f, angles.get(1)[0], 1e-3);
        assertEquals(0, angles.get(angles.size() - 1)[0], 1e-2);
    }

    @Test
    public void tapOutsideEveryHitAreaOrOnASpinningFigureChangesNothing() throws Exception {
        host = new WallpaperHost(480, 800);
        int before = WallpaperHost.settle().size();
        // on qwangel's image, but above the lowest 0.6 of its height or beside its middle third
        host.touch(-0.45f, 0.9f);
        // The middle third of qwangel's 0.32 width runs from about -0.553 to -0.447, so -0.35
        // misses while -0.45 and -0.55 hit.
        host.touch(-0.35f, 0.5f);
        List<float[]> still = angles(since(before));
        // At least one frame must follow the taps, or the all-zero check below would pass on
        // nothing.
        assertTrue(still.size() > 0);
        for (float[] frame : still) {
            assertEquals(Arrays.toString(new float[7]), Arrays.toString(frame));
        }
        before = StandInGL.frames().size();

        host.touch(-0.45f, 0.5f);
        // Five frames in, the figure is mid-spin; a tap now must neither reverse nor restart it,
        // so it still ends at 735.
        WallpaperHost.awaitFrames(before + 5);
        host.touch(-0.55f, 0.5f);
        List<float[]> angles = angles(WallpaperHost.settle());
        assertEquals(735, angles.get(angles.size() - 1)[0], 1e-3);
    }

    @Test
    public void newSizeOrNewContextRebuildsTexturesAtTheNewRatio() throws Exception {
        host = new WallpaperHost(480, 800);
        int before = WallpaperHost.settle().size();
        host.resize(600, 800);
        List<List<String>> frames = WallpaperHost.settle();
        List<String> changed = frames.get(before);
        // All nine textures, background, cover and seven figures, are deleted before any is
        // rebuilt.
        assertEquals(9, calls(changed, "glDeleteTextures").size());
        // The frustum's x range is plus or minus the new ratio, 600 / 800 = 0.75, with y fixed at
        // plus or minus 1.
        assertTrue(changed.contains("glFrustumf(-0.75, 0.75, -1.0, 1.0, 5.0, 20.0)"));
        assertEquals(quad(4f * 0.75f, 2), calls(changed, "glVertexPointer").get(0));
        // As at start, the first frame loads only background and cover, and the seven figures
        // follow one frame later.
        assertEquals(2, calls(changed, "texImage2D").size());
        assertEquals(7, calls(frames.get(before + 1), "texImage2D").size());

        host.engine.onVisibilityChanged(false);
        before = WallpaperHost.settle().size();
        host.engine.onVisibilityChanged(true);
        frames = WallpaperHost.settle();
        // Hiding released the context, so showing the wallpaper again starts a new one and
        // rebuilds the textures the same way.
        assertTrue(frames.get(before).contains("eglCreateContext"));
        assertEquals(9, calls(frames.get(before), "glDeleteTextures").size());
        assertEquals(2, calls(frames.get(before), "texImage2D").size());
        assertEquals(7, calls(frames.get(before + 1), "texImage2D").size());
    }

    @Test
    public void hiddenWallpaperPausesMidSpinAndDrawsAgainWhenShown() throws Exception {
        host = new WallpaperHost(480, 800);
        int before = WallpaperHost.settle().size();
        host.touch(-0.45f, 0.5f);
        WallpaperHost.awaitFrames(before + 5);
        host.engine.onVisibilityChanged(false);
        List<List<String>> frames = WallpaperHost.settle();
        assertEquals(asList("eglDestroySurface", "eglDestroyContext"), frames.get(frames.size() - 1));
        // A full spin takes 50 frames, so fewer than 40 since the tap shows drawing stopped when
        // hidden.
        assertTrue(frames.size() < before + 40);

        int hidden = frames.size();
        host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
        // While hidden the GL thread is paused, so the frame an offset change requests is not
        // drawn.
        assertEquals(hidden, WallpaperHost.settle().size());

        host.engine.onVisibilityChanged(true);
        frames = WallpaperHost.settle();
        assertTrue(frames.size() > hidden);
    }

    @Test
    public void destroyedEngineEndsItsGLThreadAndReleasesSurfaceAndContext() throws Exception {
        host = new WallpaperHost(480, 800);
        WallpaperHost.settle();
        host.engine.onDestroy();
        List<List<String>> frames = WallpaperHost.settle();
        assertEquals(asList("eglDestroySurface", "eglDestroyContext"), frames.get(frames.size() - 1));
        // With the thread ended, a render request adds no frame.
        host.engine.requestRender();
        assertEquals(frames.size(), WallpaperHost.settle().size());
        // Cleared so end() does not destroy the engine a second time.
        host = null;
    }

    /** The frames that end from the before-th on, once they stop coming. */
    private static List<List<String>> since(int before) throws InterruptedException {
        // Settles first, so every frame drawn after the call is included; the sublist is a view of
        // the copy frames() returns.
        List<List<String>> frames = WallpaperHost.settle();
        return frames.subList(before, frames.size());
    }

    /** Each frame's glRotatef angles, one per figure in draw order. */
    private static List<float[]> angles(List<List<String>> frames) {
        List<float[]> angles = new ArrayList<>();
        for (List<String> frame : frames) {
            List<String> rotations = calls(frame, "glRotatef");
            float[] row = new float[rotations.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = numbers(rotations.get(i))[0];
            }
            // Frames without rotations, such as texture-loading and release frames, are skipped,
            // so indexes count only frames that drew figures.
            if (row.length > 0) {
                angles.add(row);
            }
        }
        return angles;
    }

    static List<String> calls(List<String> frame, String name) {
        // Matching the name with its opening parenthesis keeps one call name from matching a
        // longer one that starts with it.
        return frame.stream().filter(call -> call.startsWith(name + "(")).collect(Collectors.toList());
    }

    static float[] numbers(String call) {
        // Splits on every run of characters that cannot be part of a number, so arguments written
        // as 1.0, [2.0, 3.0] give 1.0, 2.0, 3.0.
        String[] parts = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).split("[^-0-9.E]+");
        float[] numbers = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Float.parseFloat(parts[i]);
        }
        return numbers;
    }

    static String upload(int width, int height) {
        // Matches the text GLUtilsShadow records for a bitmap of this size.
        return "texImage2D(3553, 0, " + width + "x" + height + " ARGB_8888)";
    }

    /** A quad of this size centred on the origin, as glVertexPointer records it. */
    static String quad(float width, float height) {
        // Vertices in the order bottom-left, bottom-right, top-left, top-right, each with z = 0.
        return "glVertexPointer(3, 5126, 0, " + Arrays.toString(new float[] {-width / 2, -height / 2, 0,
                width / 2, -height / 2, 0, -width / 2, height / 2, 0, width / 2, height / 2, 0}) + ")";
    }
}
