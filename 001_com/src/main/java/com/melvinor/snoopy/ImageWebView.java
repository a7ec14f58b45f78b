/*
 * Shows one image at a time from a list of URLs in a black WebView, starting at a given index and
 * stepping forward or backward with wraparound. The constructor works out an initial zoom from the
 * screen size compared with a 960 by 640 reference, loads the first URL, and centres the view in a
 * RelativeLayout parent. The constructor, nextPicture and previousPicture share
 * currentImageLoaded. Each step loads the new URL and then applies a fresh centred layout.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class ImageWebView extends WebView {
	private static final String TAG = "ImageWebView";
	/**
	 * Index into imagesURLs of the page on screen; the navigation methods keep it within 0 to
	 * length - 1 by wrapping.
	 */
	private int currentImageLoaded;
	private String[] imagesURLs = null;
	private float oldX;
	private boolean overScrollLeft = false;
	private boolean overScrollRight = false;
	private boolean isScrolling = false;

	public ImageWebView(Context context, String[] URLs, int firstPage) {		
		super(context);
		
		currentImageLoaded = firstPage;

		// There is no bounds check, so firstPage must be a valid index; otherwise the loadUrl call
		// below throws ArrayIndexOutOfBoundsException.
		imagesURLs = URLs;
		
		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int height = outMetrics.heightPixels;
		int width = outMetrics.widthPixels;
		
		float iphone4width  = 960;
		float iphone4height = 640;
		
		// Both ratios become whole percentages with truncation; for example, on a 1920 by 1080
		// screen fHScale = 1920 / 960 * 100 = 200 and fVScale = 1080 / 640 * 100 = 168.75, which
		// truncates to 168.
		int fHScale = (int) ((Double.valueOf(width) / iphone4width) * 100);
		
		int fVScale = (int) ((Double.valueOf(height) / iphone4height) * 100);
		
		// Keeps the larger percentage, so in that example the initial scale is 200.
		if (fVScale > fHScale) {
			fHScale = fVScale;
		}
		
		// Only zoom in, never shrink below the page's own size
		if (fHScale > 100) {
			setInitialScale(fHScale);
		}
		
		loadUrl(imagesURLs[currentImageLoaded]);
		
		setBackgroundColor(Color.BLACK);
		
		getSettings().setBuiltInZoomControls(false);
		
		getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		
		// Full width, content height, centred; the centring rule only takes effect when the parent
		// is a RelativeLayout.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.setLayoutParams(layout);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	return super.onTouchEvent(event);
    }

	public boolean canScrollRight() {
		return !overScrollRight;
	}
	
	public boolean canScrollLeft() {
		return !overScrollLeft;
	}
	
	public void nextPicture() {
		// Wraps past the end, e.g. with 5 URLs index 4 becomes (4 + 1) % 5 = 0; an empty array
		// makes the modulo throw ArithmeticException.
		currentImageLoaded = (currentImageLoaded + 1) % imagesURLs.length;
		
		loadUrl(imagesURLs[currentImageLoaded]);
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		this.setLayoutParams(layout);
	}	
	
	public void previousPicture() {
		// Wraps before the start, e.g. with 5 URLs index 0 becomes 4.
		if (currentImageLoaded == 0) {
			currentImageLoaded = imagesURLs.length - 1;
		} else {
			currentImageLoaded--;
		}
		
		loadUrl(imagesURLs[currentImageLoaded]);
		
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		this.setLayoutParams(layout);
		
	}
	
	public void centerContentHorizontally() {
	}
}
