/*
 * Runs each wallpaper engine's drawing through a GLSurfaceView that never joins a window: the view
 * returns the engine's surface holder, so its GL thread draws on the wallpaper surface. onCreate
 * builds the view, gives it the subclass's renderer, switches it to on-demand rendering and only
 * then asks for the control. Visibility changes pause or resume the GL thread, and onDestroy ends
 * it. Offsets, touches and commands go to the control on the main thread, and only offset changes
 * also request a frame, since nothing is drawn unless asked.
 */
package com.Obvotec.livewallpaper.ChristLive_Free;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engines draw with OpenGL ES on a GL thread of their own. A subclass
 * supplies the renderer and the control that takes offsets, touches and commands.
 */
public abstract class GLWallpaper extends WallpaperService {

    /** The GL callbacks, called on the GL thread. */
    public interface Renderer extends GLSurfaceView.Renderer {
    }

    /** Engine events, called on the main thread. */
    public interface WallpaperControl {
        void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset);

        Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested);

        void onTouchEvent(MotionEvent event);
    }

    /**
     * Called once per engine in onCreate, before the control is made; the engine passed in offers
     * requestRender for asking for frames.
     */
    public abstract Renderer CreateRenderer(GLEngine eng);

    /** Called after CreateRenderer, so it may return the renderer just made. */
    protected abstract WallpaperControl CreateControler();

    @Override
    public Engine onCreateEngine() {
        return new GLEngine();
    }

    public class GLEngine extends Engine {
        private EngineView mView;
        private WallpaperControl mControl;

        /** GLSurfaceView's GL thread, drawing on this engine's surface instead of a window's. */
        private class EngineView extends GLSurfaceView {
            EngineView() {
                super(GLWallpaper.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder is what points the constructor and the GL thread
                // at the wallpaper surface; the view's own surface is never used.
                return getSurfaceHolder();
            }

            /** Ends the GL thread, which releases its surface and context. */
            void end() {
                // Called directly because the view is never attached to a window, so nothing else
                // would stop its thread.
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this the engine gets no touch events, and the control's onTouchEvent is
            // never called.
            setTouchEventsEnabled(true);
            // GLSurfaceView's constructor adds the view to getHolder(), so the surface's
            // callbacks reach its GL thread.
            mView = new EngineView();
            mView.setRenderer(CreateRenderer(this));
            // From here frames are drawn only on requestRender, on resume or on a surface change.
            mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mControl = CreateControler();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Ends the GL thread after the engine's own teardown; a requestRender after this draws
            // nothing.
            mView.end();
        }

        /** A resumed GL thread draws a frame; a paused one releases its surface and context. */
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                mView.onResume();
            } else {
                mView.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            mControl.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // With on-demand rendering, no frame would show the new offsets without this request.
            requestRender();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Touches request no frame here, so a touch that should change the picture has to ask
            // for one itself.
            mControl.onTouchEvent(event);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras,
                boolean resultRequested) {
            // The control's result goes back to the framework as it is.
            return mControl.onCommand(action, x, y, z, extras, resultRequested);
        }

        /** Asks the GL thread for one more frame. */
        public void requestRender() {
            mView.requestRender();
        }
    }
}
