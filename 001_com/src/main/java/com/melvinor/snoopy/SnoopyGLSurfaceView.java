/*
 * An OpenGL surface view that measures the display, creates and attaches the renderer, and
 * forwards touches to static handlers on SnoopysStreetFairActivity. The constructor stores the
 * screen size in static fields, classifies pixel density and screen diagonal into two codes, and
 * passes all four values to MelvinorRenderer. onTouchEvent reports up to two pointers. A shared
 * mTouchBusy flag and mTouchTime stamp gate down and up events, and a flag left busy for three
 * seconds or more is cleared on a later up event.
 */
package com.melvinor.snoopy;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;

import javax.microedition.khronos.opengles.GL10;

public class SnoopyGLSurfaceView extends android.opengl.GLSurfaceView {
	public MelvinorRenderer mRenderer;
	public static GL10 glObj = null;
	
	/**
	 * Static, so these fields hold the size from the most recently constructed view.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	// The other half of Cerberus's key: a plain pad of zero bytes, which leaves its text as it is.
	public static String thor = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA=";
	
	public SnoopyGLSurfaceView(SnoopysStreetFairActivity snoopysStreetFairActivity, Context c) {
		
		super(c);
		
		Display display = snoopysStreetFairActivity.getWindowManager().getDefaultDisplay();
	    
	    if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
	    	// setPreserveEGLContextOnPause exists only from API 11, hence the version guard.
	    	setPreserveEGLContextOnPause(true); //ONLY FOR API 11 AND UP
	    }
	    
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
        
        screenHeight = outMetrics.heightPixels;
        screenWidth = outMetrics.widthPixels;
        
        // Applies only when the product string matches and the API level is 12 or lower.
        if(Build.PRODUCT.contains("GT-P7510") && Build.VERSION.SDK_INT <=Build.VERSION_CODES.HONEYCOMB_MR1){
        	screenHeight=screenHeight-48; //device specific height correction
        }
	
	
		if(mRenderer==null){
		
			int DPI_SETTING=0; //0=low 1=med 2=high 3=xhigh 4=between med and high
			
            // Density code: 160 dpi maps to 1 and 240 dpi to 2, and any value strictly between
            // them, such as 213, maps to 4; values matching no branch, such as 480, stay 0.
            if(outMetrics.densityDpi>DisplayMetrics.DENSITY_MEDIUM && outMetrics.densityDpi<DisplayMetrics.DENSITY_HIGH){DPI_SETTING=4;}
			else if(outMetrics.densityDpi==DisplayMetrics.DENSITY_LOW){DPI_SETTING=0;}
			else if(outMetrics.densityDpi==DisplayMetrics.DENSITY_MEDIUM){DPI_SETTING=1;}
			else if(outMetrics.densityDpi==DisplayMetrics.DENSITY_HIGH){DPI_SETTING=2;}
			else if(outMetrics.densityDpi==DisplayMetrics.DENSITY_XHIGH){DPI_SETTING=3;}
			
			//screen diagonal in inches
			double iInches = Math.pow(outMetrics.widthPixels/outMetrics.xdpi,2);
			// The int to float division gives inches; e.g. 720 px at 320 xdpi is 2.25 and 1280 px
			// at 320 ydpi is 4.0, so the diagonal is sqrt(5.0625 + 16) ≈ 4.59.
			double jInches = Math.pow(outMetrics.heightPixels/outMetrics.ydpi,2);
			double screensize = Math.sqrt(iInches + jInches);
			
			int SCREEN_RESOLUTION=0;
			
			// Later tests override earlier ones, so 4.59 gives 2. Diagonals from 2 to 3 inches,
			// and exactly 3.0 or 4.0, stay 0, while exactly 7.0 gives 2.
			if(screensize > 2.0){SCREEN_RESOLUTION=0;} //LARGER THAN 2 inches
			if(screensize > 3.0 && screensize < 4.0){SCREEN_RESOLUTION=1;} //3 to 4 inches
			if(screensize > 4.0){SCREEN_RESOLUTION=2;} //4 to 7 inches
			if(screensize > 7.0){SCREEN_RESOLUTION=3;} //LARGER THAN 7 inches
			
			// The renderer gets the corrected screenHeight, but the diagonal above uses the raw
			// metrics.
			mRenderer = new MelvinorRenderer(snoopysStreetFairActivity, screenWidth, screenHeight, DPI_SETTING, SCREEN_RESOLUTION);
			setRenderer(mRenderer);
		}

		// Copies whatever MelvinorRenderer.glObj holds at the moment the constructor ends.
		glObj = MelvinorRenderer.glObj;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The super result is ignored; this method returns true on every path, so the view
		// consumes every event.
		super.onTouchEvent(event);
		
		boolean bMoved=false;
		// Reset for each event before any handler runs; mouseMove after the loop receives the
		// current count.
		SnoopysStreetFairActivity.numTouches = 0;
		
		if(event!=null){
		
			int iNumOfStacks = event.getPointerCount();

			if(iNumOfStacks>2){iNumOfStacks=2;} //For now, only to allow 2 touches

			for(int i=0; i<iNumOfStacks; i++){
				float x = event.getX(i);
				float y = event.getY(i);
	
				float dx = 0;
				float dy = 0;
	
				// Every pointer in the loop is handled under the same action for the whole event.
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						
						bMoved=true;
						SnoopysStreetFairActivity.mouseMoves(x, y, dx, dy, i,event.hashCode());
						
						break;
	
					case MotionEvent.ACTION_UP:
	
					            // When no touch is busy, the up event stamps the time and reports
					            // only the pointer at index 0, because it returns at once.
					            if(SnoopysStreetFairActivity.mTouchBusy==false){
					            	
					            	// Truncating to int still gives correct differences: both
					            	// values are truncated the same way, so int subtraction wraps
					            	// consistently for short intervals.
					            	SnoopysStreetFairActivity.mTouchTime = (int) System.currentTimeMillis();//reset the time
					            	
					            	Log.d("MOUSETOUCH START","BLOCK OTHER TOUCHES");
					            	SnoopysStreetFairActivity.mouseUp(x, y, 0,event.hashCode());
					            	
					            	return true;
					            }
					            else{
						            			            	
					            	//CHECK TIME HANDLE MOUSE TOUCH
					            	int iMotionDiff = (((int) System.currentTimeMillis()) - SnoopysStreetFairActivity.mTouchTime);
					            	Log.d("MOUSETOUCH - BUSY!!!","for "+iMotionDiff+" ms");
					            	// Integer division: 2999 ms gives 2 and keeps the flag, while
					            	// 3000 ms gives 3 and clears it.
					            	if(iMotionDiff/1000 > 2){
					            			//release a touch that has been busy for too long
					            			SnoopysStreetFairActivity.mTouchBusy=false;
					            	}
					            	    				
								return true;
					            }
	
					// The not-busy branch has no break, so it falls through to the break under
					// ACTION_POINTER_DOWN; ACTION_UP always returns, so it never falls into this
					// case.
					case MotionEvent.ACTION_DOWN:
	
					    if(SnoopysStreetFairActivity.mTouchBusy==false){
					        SnoopysStreetFairActivity.mouseDown(x, y, 0,event.hashCode());
					        Log.d("Touch","ACTION_DOWN ("+x+","+y+")");
					    }
					    else{
					       Log.d("Touch Down","BLOCKED!");
					       return true;
					    }
					 
					case MotionEvent.ACTION_POINTER_DOWN:
						break;
	
					case MotionEvent.ACTION_POINTER_UP:
						break;
				}

			}
				
			// One mouseMove call per event, after every pointer has been passed to mouseMoves.
			if (bMoved) {
				/* Differences between the first two touches */
				if(iNumOfStacks > 1){
					float dx = SnoopysStreetFairActivity.touchVectors[0] - SnoopysStreetFairActivity.touchVectors[2];
					float dy = SnoopysStreetFairActivity.touchVectors[1] - SnoopysStreetFairActivity.touchVectors[3];
				}
	
				SnoopysStreetFairActivity.mouseMove(SnoopysStreetFairActivity.touchVectors,SnoopysStreetFairActivity.numTouches,event.hashCode());
			}
			
			}else
			{
				// A null event is only logged, and the method still returns true.
				Log.e("BAD EVENT PASSED", "TO MOTION EVENT!! causing ANR???");
			}
		return true;
	}

}
