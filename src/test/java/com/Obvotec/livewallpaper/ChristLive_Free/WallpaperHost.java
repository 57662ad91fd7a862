/*
 * Drives a ChristWallpaper engine as the wallpaper framework would: the constructor runs onCreate,
 * creates the surface, sizes it and shows it, so the GL thread starts drawing. resize() and
 * touch() replay later framework events, while settle() and awaitFrames() poll StandInGL's static
 * records, because frames are drawn on the GL thread and appear only after a delay.
 */
package com.Obvotec.livewallpaper.ChristLive_Free;

import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;

import gpu.StandInGL;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * Does the wallpaper framework's part and no more: builds ChristWallpaper as Android does, creates
 * its engine and gives it a surface, as WallpaperService.Engine does, through engine and holder
 * callbacks.
 */
class WallpaperHost {
    final ChristWallpaper service = Robolectric.buildService(ChristWallpaper.class).create().get();
    final GLWallpaper.GLEngine engine = (GLWallpaper.GLEngine) service.onCreateEngine();
    /**
     * The engine's own holder, the one GLWallpaper's view returns, so its callbacks include the GL
     * thread's.
     */
    final BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();

    WallpaperHost(int width, int height) {
        // Cleared first so frame 0 is this host's first frame.
        StandInGL.clear();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // Each holder callback, the GLSurfaceView's among them, is called by hand as the framework
        // would; without this the GL thread never gets a surface.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        resize(width, height);
        engine.onVisibilityChanged(true);
    }

    void resize(int width, int height) {
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        }
    }

    /** Touches the pixel that Triangle.onTouch maps to the point (x, y) of the figures' plane. */
    void touch(float x, float y) {
        // The inverse of that mapping: if mXOffset is 0 at 480x800, x = -0.45 gives (-0.45 + 1.2)
        // / 1.2 * 480 = 300, and y = 0.5 gives (1 - 0.5) * 800 / 2 = 200.
        float px = (x - service.mXOffset + service.mRatio * 2) / (service.mRatio * 2) * service.mViewWidth;
        float py = (1f - y) * service.mViewHeight / 2;
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
    }

    /** Waits until the GL records nothing for 300 ms, or 30 s at most, and returns the ended frames. */
    static List<List<String>> settle() throws InterruptedException {
        for (int round = 0; round < 100; round++) {
            int frames = StandInGL.frames().size();
            int calls = StandInGL.current().size();
            Thread.sleep(300);
            // Comparing both the ended frames and the open frame's calls catches a frame still
            // being recorded.
            if (StandInGL.frames().size() == frames && StandInGL.current().size() == calls) {
                break;
            }
        }
        return StandInGL.frames();
    }

    /** Waits until this many frames have ended, or 5 s at most. */
    static void awaitFrames(int count) throws InterruptedException {
        for (int i = 0; i < 500 && StandInGL.frames().size() < count; i++) {
            Thread.sleep(10);
        }
    }
}
