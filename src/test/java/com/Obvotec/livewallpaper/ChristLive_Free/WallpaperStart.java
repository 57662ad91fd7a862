/*
 * Prints a whole session of frames for reading and checks nothing: gl.print makes StandInGL write
 * each frame as it ends, and settle() between steps lets each step's frames finish before the
 * next.
 */
package com.Obvotec.livewallpaper.ChristLive_Free;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the wallpaper under Robolectric with the stand-in GL printing every frame: a 480x800
 * surface, shown, scrolled to the middle, one figure tapped and left to spin to a stop, then the
 * engine destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
    @Test
    public void run() throws InterruptedException {
        System.setProperty("gl.print", "true");
        WallpaperHost host = new WallpaperHost(480, 800);
        WallpaperHost.settle();
        host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -240, 0);
        WallpaperHost.settle();
        // qwangel's hit area, right of its centre
        host.touch(-0.45f, 0.5f);
        WallpaperHost.settle();
        host.engine.onDestroy();
        // Cleared so printing does not carry into later tests in the same JVM.
        System.clearProperty("gl.print");
    }
}
