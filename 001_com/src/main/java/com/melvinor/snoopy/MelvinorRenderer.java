/*
 * Bridges the GL surface to a native game. The constructor stores the screen size and device class
 * in static fields. onSurfaceCreated sets up a 2D pixel projection and then calls native
 * createGame with those values. onDrawFrame passes the milliseconds since the previous frame to
 * native render. onSurfaceChanged updates the static size and rebuilds the same GL state, so the
 * static fields always hold the latest surface size and GL object.
 */
package com.melvinor.snoopy;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MelvinorRenderer implements android.opengl.GLSurfaceView.Renderer {
	
	/**
	 * Surface size in pixels; set by the constructor and replaced on each onSurfaceChanged.
	 */
	public static int rendererWidth;
	public static int rendererHeight;
	/**
	 * GL object from the most recent surface creation.
	 */
	public static GL10 glObj;
	
	/**
	 * Milliseconds between the two most recent frames, as passed to render.
	 */
	private static int frameTime = 0;
	/**
	 * Wall-clock time of the previous frame. It is zero before the first frame, whose delta is
	 * then zero.
	 */
	private static long systemTime;
	
	public static int deviceDPIType;
	public static int deviceSizeType;
	
	/**
	 * Implemented in native code; receives the CC_Android class along with the size and device
	 * classification.
	 */
	private static native void createGame(
			Class<CC_Android>  gameClass,
			int kWidth, 
			int kHeight,
			int kDPI,
			int kType);
	
	private static native void render(int dt);
	
    public  MelvinorRenderer(
    		SnoopysStreetFairActivity context, int width, int height, int dpiType, int deviceType) {
            rendererWidth = width;
            rendererHeight = height;
            deviceDPIType = dpiType;
            deviceSizeType = deviceType;
            Log.d("Snoopy","Height & Width: " + height + "x" + width);
            
    }
	
	
	public void onDrawFrame(GL10 gl) {

		//***********************************************************************************
		//* render the new gl scene
		//***********************************************************************************
			try {
			long time = System.currentTimeMillis();
			// The deltas between frames are small enough for an int; the first frame has none.
			frameTime = systemTime == 0 ? 0 : (int)(time - systemTime);
			systemTime = time;

			render(frameTime);

			// The 5 ms pause after each frame is counted in the next delta. For example, frames
			// drawn at 1000 and 1021 ms give a delta of 21.
			Thread.sleep( 5 );
			} catch (Exception e){
				e.printStackTrace();
			}
			
	}

	/**
	 * Repeats the surface setup with the new size, because the projection depends on width and
	 * height.
	 */
	public void onSurfaceChanged(GL10 gl, int w, int h) {

		Log.d("Snoopy","Height & Width: " + h + "x" + w);
		rendererWidth = w;
		rendererHeight = h;
		gl.glViewport(0, 0, rendererWidth, rendererHeight);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // The 180° turn about X flips the Y axis, so with the ortho that follows, y=0 is the top
        // edge and coordinates are in pixels growing downward.
        gl.glRotatef(180,1.0f,0.0f,0.0f);
        gl.glOrthof(0.0f, rendererWidth, 0.0f, rendererHeight, 1.0f, -1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
     
	}


	/**
	 * GL state is set up before createGame, and createGame is called again each time the surface
	 * is recreated.
	 */
	public void  onSurfaceCreated(GL10 gl, EGLConfig config) {
		
		glObj = gl;
		try {
			
		gl.glViewport(0, 0, rendererWidth, rendererHeight);
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_BLEND);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glRotatef(180,1.0f,0.0f,0.0f);
        gl.glOrthof(0.0f, rendererWidth, 0.0f, rendererHeight, 1.0f, -1.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        	
		} catch (Exception e){
			e.printStackTrace();
		}

	    createGame(  CC_Android.class, rendererWidth,  rendererHeight, deviceDPIType, deviceSizeType );	
	}

}
