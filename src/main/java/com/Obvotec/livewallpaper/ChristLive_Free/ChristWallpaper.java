/*
 * Runs an OpenGL live wallpaper scene. It draws a scrolling background quad, then a row of
 * textured figures that spin about their vertical axis when touched, then a fixed cover quad over
 * them. CreateRenderer builds a ChristRenderer that also serves as the wallpaper controller, so
 * CreateControler returns that same object and depends on CreateRenderer having run first. On
 * every surface change the background and cover are rebuilt, but the figures are cleared only when
 * the view size changes, and they are reloaded during a later frame. Offset and touch events
 * update the shared fields mXOffset, mRatio and the view size, which the renderer and every
 * Triangle read.
 */
package com.Obvotec.livewallpaper.ChristLive_Free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLU;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ChristWallpaper extends GLWallpaper  {

    /**
     * Width over height of the surface. The projection spans -mRatio..mRatio horizontally, so
     * every horizontal size in the scene is scaled by it.
     */
    float mRatio;
    /**
     * Horizontal scroll in scene units: 0 on the leftmost page and 2*mRatio on the rightmost.
     */
    float mXOffset;
    /**
     * Surface size in pixels from the last onSurfaceChanged. Zeroing it makes the next change
     * count as a resize.
     */
    int mViewWidth = 0;
    int mViewHeight = 0;
    ChristRenderer mChristRenderer = null;

    @Override
    public GLWallpaper.Renderer CreateRenderer(GLEngine eng) {
    	mChristRenderer = new ChristRenderer();
    	mChristRenderer.mEngine = eng;
    	return mChristRenderer;
    }
    
    @Override
    protected WallpaperControl CreateControler() {
    	// Returns the renderer kept by CreateRenderer; before that call the field is still null.
    	return mChristRenderer;
    }

    /**
     * n & -n keeps only the lowest set bit, so the test passes exactly when one bit is set, and
     * also for 0. For example, 12 & -12 = 4, which is not 12.
     */
    public boolean isPowerOf2(int n) {
        return (n & -n) == n;
    }
    
    /**
     * Spreads the highest set bit of n-1 into every lower bit, then adds one. For example, 300
     * becomes 299 (100101011b), then 511, then 512. An exact power such as 256 stays 256.
     */
    public int nextPowerOf2(int n) {
      n -= 1;
      n |= n >>> 16;
      n |= n >>> 8;
      n |= n >>> 4;
      n |= n >>> 2;
      n |= n >>> 1;
      n += 1;
      return n;
    }

    /** Decodes a resource's raw bytes, unscaled, and closes the stream. */
    Bitmap decodeRawResource(int id) {
    	InputStream is = getResources().openRawResource(id);
    	try {
    		return BitmapFactory.decodeStream(is);
    	} finally {
    		try {is.close();} catch( IOException e ) {}
    	}
    }

    /**
     * Returns null for a null bitmap. Otherwise a non-power-of-two bitmap is drawn into the
     * top-left corner of a padded copy; a 300x200 image goes into 512x256, and the texture
     * coordinates stop at 300/512 and 200/256 so the padding never shows. The caller still owns
     * bmp.
     */
    public Quad CreateQuadRealSize(GL11 gl, Bitmap bmp, float width, float height) {
    	Quad ret = null;
    	if( bmp != null ) {
    		int w = bmp.getWidth();
    		int h = bmp.getHeight();
    		if ( isPowerOf2(w) && isPowerOf2(h) ) {
    			ret = new Quad(gl, width, height);
    			ret.BindBitmap(bmp);
    		}
    		else {
    			// Pad the bitmap up to power-of-two dimensions and scale the texture coordinates
    			int BmpWidth = nextPowerOf2(w);
    			int BmpHeigh = nextPowerOf2(h);
                Bitmap.Config conf = bmp.getConfig();
                Bitmap tmp = Bitmap.createBitmap(BmpWidth, BmpHeigh, conf);
                Canvas c = new Canvas(tmp);
                c.drawBitmap(bmp, 0, 0, null);
                ret = new Quad(gl, width, height, w/(float)BmpWidth, h/(float)BmpHeigh);
                ret.BindBitmap(tmp);
                // The pixels now live in the GL texture, so the padded copy is no longer needed.
                tmp.recycle();
                Log.d("CreateQuadRealSize", "quad " + ret);
    		}
    	}
    	return ret;
    }
    
    /**
     * Draws the scene and receives wallpaper events. Its quads and figures hold textures of the GL
     * context passed to its callbacks.
     */
    public class ChristRenderer implements Renderer, WallpaperControl {
    	Quad mBackQuad;
    	Quad mCoverQuad;
        long mPreTime;
        long mCurTime;
        /**
         * Figure load state: 0 means load after one more frame, 1 means load during this frame, 2
         * means loaded.
         */
        int mLoadTriangles = 0;
        public GLEngine mEngine = null;

    	protected ArrayList<Triangle> mTriangleList = new ArrayList<Triangle>();    	
    	    	
    	public ChristRenderer() {
    		mBackQuad = null;
    		mCoverQuad = null;
    		mPreTime = 0;
    		mCurTime = 0;
    	}
    	
    	@Override
    	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    		gl.glDisable(GL10.GL_DITHER);
    		gl.glHint( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );
    		gl.glClearColor(0.5f, 0.5f, 0.5f, 1);
    		gl.glShadeModel(GL10.GL_SMOOTH);
    		gl.glEnable(GL10.GL_BLEND);
    		// Premultiplied-alpha blending: the source is added at full weight over the
    		// destination scaled by one minus the source alpha.
    		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    		gl.glEnable(GL10.GL_TEXTURE_2D);
    		mViewWidth = 0;
    		mViewHeight = 0;
    	}

    	@Override
    	public void onSurfaceChanged(GL10 gl, int width, int height) {
    		gl.glViewport(0, 0, width, height);
    		mRatio = (float) width / height;
    		gl.glMatrixMode(GL10.GL_PROJECTION);        
    		gl.glLoadIdentity();
    		// The near plane at 5 equals the camera distance set in onDrawFrame, so the z=0 plane
    		// shows x from -mRatio to mRatio and y from -1 to 1.
    		gl.glFrustumf(-mRatio, mRatio, -1, 1, 5, 20);
    		// Background and cover are rebuilt below on every call, so their old textures go first
    		if( mBackQuad != null)
    			mBackQuad.OnDestroy();
    		if( mCoverQuad != null)
    			mCoverQuad.OnDestroy();
    		// Figure sizes depend on the pixel size, so they are destroyed and reloaded only when
    		// it changes.
    		if( mViewWidth != width || mViewHeight != height ) {
            	for(int i=0;i<mTriangleList.size();i++)
            		mTriangleList.get(i).Destroy();
            	mLoadTriangles = 0;
            	mTriangleList.clear();    			
    		}
    		mViewWidth = width;
    		mViewHeight = height;
        	Bitmap bmp = decodeRawResource(R.drawable.redback);
            // The background is 4*mRatio wide, two views, so it can scroll across the pages. The
            // cover is exactly one view wide.
            mBackQuad = CreateQuadRealSize((GL11) gl, bmp, 4f * mRatio, 2);
            bmp.recycle();

            bmp = decodeRawResource(R.drawable.white);
        	mCoverQuad = CreateQuadRealSize((GL11) gl, bmp, 2f * mRatio, 2);
        	bmp.recycle();
    	}    	

    	@Override
        public void onDrawFrame(GL10 gl) {
            // Triangles are loaded on the second frame after the surface changes, which the first
            // asks for
            if(mLoadTriangles==0) {
            	mLoadTriangles = 1;
            	mEngine.requestRender();
            } else if(mLoadTriangles==1) {
            	LoadImage((GL11) gl, mViewWidth, mViewHeight);
            	mLoadTriangles = 2;
            }
    		gl.glDisable(GL10.GL_DITHER);
    		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    		gl.glMatrixMode(GL10.GL_MODELVIEW);
    		gl.glLoadIdentity();
    		GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0, 1, 0);
            gl.glPushMatrix();
    		// At offset 0 this shifts by +mRatio, showing the left half of the background. At
    		// 2*mRatio it shifts by -mRatio, showing the right half.
    		gl.glTranslatef(-mXOffset+mRatio, 0, 0);
    		mBackQuad.Draw();
    		// A figure that is still spinning returns true, which asks for another frame so the
    		// spin keeps animating.
    		for(int i=0;i<mTriangleList.size();i++)
    			if( mTriangleList.get(i).draw((GL11)gl) )
    				mEngine.requestRender();
            gl.glPopMatrix();
    		// Drawn after the pop, so the cover does not scroll.
    		mCoverQuad.Draw();
    		
    		// Limit the frame rate to about one frame every 25 ms
    		mCurTime = SystemClock.elapsedRealtime();
    		if( mCurTime-mPreTime < 25 ) {
    			try {
    				// If 10 ms have passed since the last frame, this sleeps for 15 ms.
    				Thread.sleep(25-(mCurTime-mPreTime));
    			} catch (InterruptedException e) {
    		        
    		    }
    		}
            mPreTime = mCurTime;
        }
        
        /**
         * Sizes each bitmap as if it were made for an 800-pixel-tall screen, using integer
         * division, then converts to scene units. For example, with h=1600 and w=800 (ratio 0.5),
         * a 200x400 bitmap becomes 400x800 pixels, which is 0.5 x 1.0 scene units. The y argument
         * is replaced inside Triangle, and the last argument is the touchable fraction of the
         * height.
         */
        private void LoadImage(GL11 gl, int w, int h) {
        	Triangle triangle;
        	Bitmap bmp;
        	float ratio = (float)w/h;
        	float width, height;
        	
        	bmp = decodeRawResource(R.drawable.qwangel);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, -0.5f, 0, 2f*ratio*width/w, 2f*height/h, 0.6f);
        	mTriangleList.add(triangle);
        	
        	bmp = decodeRawResource(R.drawable.qbigstar);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, -0.8f, 0, 2f*ratio*width/w, 2f*height/h, 0.5f);
        	mTriangleList.add(triangle);

        	bmp = decodeRawResource(R.drawable.qtree);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, -0.25f, 0, 2f*ratio*width/w, 2f*height/h, 0.25f);
        	mTriangleList.add(triangle);

        	bmp = decodeRawResource(R.drawable.qangel);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, 0.25f, 0, 2f*ratio*width/w, 2f*height/h, 0.7f);
        	mTriangleList.add(triangle);
        	
        	bmp = decodeRawResource(R.drawable.qringball);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, 0.6f, 0, 2f*ratio*width/w, 2f*height/h, 0.3f);
        	mTriangleList.add(triangle);

        	bmp = decodeRawResource(R.drawable.qball);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, 1.05f, 0, 2f*ratio*width/w, 2f*height/h, 0.5f);
        	mTriangleList.add(triangle);

        	bmp = decodeRawResource(R.drawable.qwangel2);
        	width = bmp.getWidth()*h/800;
        	height = bmp.getHeight()*h/800;
        	triangle = new Triangle(gl, bmp, 0.95f, 0, 2f*ratio*width/w, 2f*height/h, 0.5f);
        	mTriangleList.add(triangle);
        }
        
        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // xOffset runs from 0 to 1, so mXOffset runs from 0 to 2*mRatio, the extra width of
            // the background.
            mXOffset = mRatio*xOffset*2;
        }

		@Override
		public Bundle onCommand(String action, int x, int y, int z,
				Bundle extras, boolean resultRequested) {
			return null;
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only down and move events can start a spin, but every event requests a frame.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					for(int i=0;i<mTriangleList.size();i++)
						mTriangleList.get(i).onTouch(event);
			    	break;
			}
        	mEngine.requestRender();
		}

    }

    /**
     * A figure placed at mX that spins around its vertical axis. onTouch starts the spin, and draw
     * applies it and slows it down.
     */
    class Triangle {
    	public Quad mQuad = null;
    	/**
    	 * The angle is in degrees, the speed in degrees per frame, and mDelta is the speed lost
    	 * each frame.
    	 */
    	float mAngle = 0, mSpeed = 0, mDelta = 0.6f;
    	float mX, mY, mW, mH, mR;
    	
    	public Triangle(GL11 gl, Bitmap bmp, float x, float y, float w, float h, float r) {
    		mQuad = CreateQuadRealSize(gl, bmp, w, h);
            bmp.recycle();
        	mX = x;
        	mY = y;
        	mW = w;
        	mH = h;
        	mR = r;
            Log.d("ChristWallpaper", "bind " + bmp + " x:" + x + " y:" + y + " w:" + w + " h:" + h + " r:" + r);
        	// Places the figure so its top edge is at y=1. For example, mH=0.8 gives a centre of
        	// 0.6 and a bottom edge of 0.2.
        	mY = (2f-mH)/2f;
    	}
    	public boolean draw(GL11 gl) {
    		boolean ret = false;
            gl.glPushMatrix();
            gl.glTranslatef(mX, mY, -0.5f);
            gl.glRotatef(mAngle, 0, 1, 0);
        	mQuad.Draw();
            gl.glPopMatrix();
            // A touch speed of 30 loses 0.6 each frame and stops after about 50 frames. Once it
            // falls within ±mDelta it snaps to 0.
            if(mSpeed>mDelta)
            	mSpeed -= mDelta;
            else if(mSpeed<-mDelta)
            	mSpeed += mDelta;
            else 
            	mSpeed = 0;
            mAngle += mSpeed;
            if (!(mSpeed < 0.0001f && mSpeed > -0.0001f))
            	ret = true;
       	    return ret;
    	}
    	
    	public void onTouch(MotionEvent event) {
 	    	// Maps the touch into the figures' untranslated frame. Screen x spans -mRatio to
 	    	// mRatio, and removing the -mXOffset+mRatio shift gives this formula. y maps pixels
 	    	// 0..height to 1..-1.
 	    	float x = (event.getX()/mViewWidth)*mRatio*2+mXOffset-mRatio*2;
       	    float y = (-event.getY()*2/mViewHeight)+1f;
       	    // Only a figure at rest can be started.
       	    if( mSpeed == 0 ) {
       	    	// Hit box: the middle two thirds of the width, and the lowest mR fraction of the
       	    	// height measured up from the bottom edge. A touch right of centre spins one way
       	    	// and a touch left of centre the other.
       	    	if( x>mX-mW/3 && x<mX+mW/3 && y<mY-mH/2+mH*mR && y>mY-mH/2) {
       	    		if(x>mX)
       	    			mSpeed = 30;
       	    		else
       	    			mSpeed = -30;
       	    	}
       	    }
    	}
    	
    	public void Destroy( ) { mQuad.OnDestroy(); }
    }
}
