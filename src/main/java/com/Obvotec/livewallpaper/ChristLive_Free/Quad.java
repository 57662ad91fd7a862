/*
 * Holds one textured rectangle for OpenGL ES 1.x: direct buffers for four vertices, their texture
 * coordinates and a strip index list, plus one texture name. The constructors set the size and
 * texture limits, initialize allocates the buffers, and updateGeometry fills them. BindBitmap
 * uploads a bitmap into a new texture, Draw renders the strip with it, and OnDestroy deletes it.
 * All GL calls use the GL11 given at construction; constructors without one leave it null, and
 * Draw, BindBitmap and OnDestroy then only log.
 */
package com.Obvotec.livewallpaper.ChristLive_Free;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class Quad {

    public String mName = "Quad";
    protected float width = 1;
    protected float height = 1;
    /**
     * Fraction of the texture width and height that the quad shows; less than 1 when the bitmap
     * was padded.
     */
    protected float wRatio = 1;
    protected float hRatio = 1;

    private static final int VERTS = 4;

    protected FloatBuffer mFVertexBuffer;
    protected FloatBuffer mTexBuffer;
    protected ShortBuffer mIndexBuffer;
    /**
     * Texture name, set to -1 while no texture is allocated.
     */
    int[] mTextureId = new int[1];
	private GL11 mGL;

    public Quad(float width, float height) {
        initialize();
        this.width = width;
        this.height = height;
        updateGeometry();
    }

    /**
     * Allocates no buffers, so initialize and updateGeometry must run before drawing.
     */
    public Quad(GL11 gl) {
    	mGL = gl;
    }
    
    public Quad(GL11 gl, float width, float height) {
        mGL = gl;
    	initialize();
        this.width = width;
        this.height = height;
        updateGeometry();
    }

    /**
     * The ratios are set before updateGeometry because it writes them into the texture
     * coordinates.
     */
    public Quad(GL11 gl, float width, float height, float wR, float hR) {
    	mGL = gl;
    	this.width = width;
    	this.height = height;
    	wRatio = wR;
    	hRatio = hR;
    	initialize();
        updateGeometry();
    }
    
    public Quad() {
        this(1, 1);
    }

    public Quad(String name) {
    	this(name, 1, 1);
    }
    
    public Quad(String name, float width, float height) {
        this(width, height);
        mName = name;
    }
    
    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Allocates 48 bytes for vertices (4 x 3 floats), 32 bytes for texture coordinates (4 x 2
     * floats) and 8 bytes for indices (4 shorts).
     */
    public void initialize() {
        // Buffers to be passed to gl*Pointer() functions
        // must be direct, i.e., they must be placed on the
        // native heap where the garbage collector cannot
        // move them.
        //
        // Buffers with multi-byte datatypes (e.g., short, int, float)
        // must have their byte order set to native order
    	
        ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4);
        vbb.order(ByteOrder.nativeOrder());
        mFVertexBuffer = vbb.asFloatBuffer();

        ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTexBuffer = tbb.asFloatBuffer();

        ByteBuffer ibb = ByteBuffer.allocateDirect(VERTS * 2);
        ibb.order(ByteOrder.nativeOrder());
        mIndexBuffer = ibb.asShortBuffer();

        // OnDestroy skips texture deletion while this is -1.
        mTextureId[0] = -1;
    }

    /**
     * Centres the rectangle on the origin in the z=0 plane, in the order bottom-left,
     * bottom-right, top-left, top-right, which a triangle strip draws as two triangles. A 2x1 quad
     * has corners at (±1, ±0.5).
     */
    public void resize( float width, float height ) {
    	this.width = width;
    	this.height = height;
        ((Buffer) mFVertexBuffer).clear();
        mFVertexBuffer.put(-width / 2).put(-height / 2).put(0.0f);
        mFVertexBuffer.put(width / 2).put(-height / 2).put(0.0f);
        mFVertexBuffer.put(-width / 2).put(height / 2).put(0.0f);
        mFVertexBuffer.put(width / 2).put(height / 2).put(0.0f);
        ((Buffer) mFVertexBuffer).position(0);
    }

    /**
     * Like resize, but the bottom edge sits at y=0 and the top edge at y=height.
     */
    public void resizeBottom( float width, float height ) {
    	this.width = width;
    	this.height = height;
        ((Buffer) mFVertexBuffer).clear();
        mFVertexBuffer.put(-width / 2).put(0.0f).put(0.0f);
        mFVertexBuffer.put(width / 2).put(0.0f).put(0.0f);
        mFVertexBuffer.put(-width / 2).put(height).put(0.0f);
        mFVertexBuffer.put(width / 2).put(height).put(0.0f);
        ((Buffer) mFVertexBuffer).position(0);
    }
    
    public void updateGeometry() {
    	resize( width, height );

        // The bitmap's top row is uploaded at t=0, so the top vertices get t=0 and the image
        // appears upright. A 200-pixel-tall image padded to 256 has hRatio 0.78125, which ends at
        // its last row.
        float texCoords[] = {0, hRatio, wRatio, hRatio, 0, 0, wRatio, 0, };

        ((Buffer) mTexBuffer).clear();
        for (int i = 0; i < VERTS; i++) {
            for (int j = 0; j < 2; j++) {
                mTexBuffer.put(texCoords[i * 2 + j]);
            }
        }

        ((Buffer) mIndexBuffer).clear();
        for (int i = 0; i < VERTS; i++) {
            mIndexBuffer.put((short)i);
        }

        ((Buffer) mTexBuffer).position(0);
        ((Buffer) mIndexBuffer).position(0);
    }

    /**
     * Generates a new texture name on each call and uploads bmp at level 0 with linear filtering
     * and edge clamping. Returns true only when the upload reports no GL error. The caller keeps
     * ownership of bmp.
     */
    public boolean BindBitmap(Bitmap bmp) {
    	boolean bRet = false;

    	if( bmp != null ) {
        	GL11 gl = mGL;
        	if ( gl == null ) {
        		Log.i(mName, "Draw gl==null");
        	} else {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glGenTextures(1, mTextureId, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
				gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
	            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	               
	            // A setup error is only logged; the upload still goes ahead.
	            int error = gl.glGetError();
	            if (error != GL10.GL_NO_ERROR) {
	            	Log.i(mName, "Texture creation fail, glError " + error);
	            }
	               
	            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
	            error = gl.glGetError();
	            if (error != GL10.GL_NO_ERROR) {
	            	Log.i(mName, "Texture creation fail, glError " + error);
	            } else {
	            	bRet = true;
	            }
        	}
    	}
		return bRet;
    }
    
    /**
     * Draws at the current model-view matrix, so callers translate or rotate first. The vertex and
     * texture-coordinate arrays stay enabled afterwards.
     */
    public void Draw() {
       	GL11 gl = mGL;
       	if ( gl == null ) {
       		Log.i(mName, "Draw gl==null");
       	} else {
       		gl.glPushMatrix();
       		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
       		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
       		gl.glActiveTexture(GL10.GL_TEXTURE0);
       		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
       		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
       		gl.glEnable(GL10.GL_TEXTURE_2D);
       		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
       		gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
       		gl.glPopMatrix();
       	}
    }
    
    public void OnDestroy( ) {
       	GL11 gl = mGL;
       	if ( gl == null ) {
       		Log.i(mName, "Draw gl==null");
       	} else {
       		if( mTextureId[0] != -1 ) {
               	gl.glDeleteTextures(1,mTextureId, 0);
       		}
            // Resetting to -1 means a second call deletes nothing.
            mTextureId[0] = -1;
            ((Buffer) mFVertexBuffer).clear();
            ((Buffer) mTexBuffer).clear();
            ((Buffer) mIndexBuffer).clear();
       	}
    }

    /**
     * Draws quad2's vertices with quad1's texture on unit 0 and quad2's texture on unit 1. Unit
     * 1's combiner is set to GL_INTERPOLATE, with its third argument taken from its own texture's
     * alpha. Uses quad2's GL object.
     */
    static public void drawMixed2D(Quad quad1, Quad quad2, float step)
    {
    	GL11 gl = quad2.mGL;

        gl.glActiveTexture(GL10.GL_TEXTURE0);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, quad1.mTextureId[0]);//source texture
        gl.glActiveTexture(GL10.GL_TEXTURE1);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, quad2.mTextureId[0]);//destination texture
        
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Interpolate between the two texture units
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL11.GL_COMBINE);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_RGB, GL11.GL_INTERPOLATE);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_COMBINE_ALPHA, GL10.GL_ADD);
        gl.glTexEnvfv(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_COLOR, new float[]{0.f,0.f,0.f,0.0f},0);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_SRC2_RGB, GL10.GL_TEXTURE);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL11.GL_OPERAND2_RGB, GL10.GL_SRC_ALPHA);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Makes clockwise winding front-facing; this setting stays in effect after return.
        gl.glFrontFace(GL10.GL_CW);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, quad2.mFVertexBuffer);

        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad2.mTexBuffer);

        gl.glClientActiveTexture(GL10.GL_TEXTURE1);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad1.mTexBuffer);

        gl.glDrawElements(GL10.GL_TRIANGLE_STRIP, VERTS, GL10.GL_UNSIGNED_SHORT, quad2.mIndexBuffer);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glClientActiveTexture(GL10.GL_TEXTURE0);

        // Unit 1 is still active here, so this disables texturing on unit 1 before switching back
        // to unit 0.
        gl.glDisable(GL10.GL_TEXTURE_2D);

        gl.glActiveTexture(GL10.GL_TEXTURE0);
    }
    
    /**
     * Uploads the bitmap into a new texture whose crop rectangle covers the whole image (origin
     * 0,0, size width x height) for use by glDrawTexfOES. Returns the texture name.
     */
    public int BindBitmapOES(Bitmap bitmap)
    {
    	GL11 gl = mGL;

    	if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int cropRect[] = new int[4];
            // width,height of original bitmap
            cropRect[2] = width;
            cropRect[3] = height;
        	gl.glGenTextures(1, mTextureId, 0);
        	gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);							
        	gl.glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES,cropRect,0);
        	gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        	gl.glTexParameteri(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl.glGetError();
        }
		return mTextureId[0];
	}
    
    /**
     * Draws the texture's crop rectangle directly at window position x,y with the given size. This
     * ignores the matrices and the quad's buffers.
     */
    public void DrawOES(float x, float y, float z, float width, float height)
	{
    	GL11 gl = mGL;

		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId[0]);
		((GL11Ext)gl).glDrawTexfOES(x, y, z, width, height);
	}

}
