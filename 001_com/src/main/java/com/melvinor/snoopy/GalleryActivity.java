/*
 * Full-screen landscape viewer for a set of image paths passed in the launching intent. It builds
 * an ImageWebView starting at a given page, overlays back, left and right buttons, and hands
 * paging to the web view. When there is only one image, the arrows are hidden.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class GalleryActivity extends Activity {

	private static final String TAG = "TestGalleryActivity";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// gallery view
		
		setContentView(R.layout.gallery_layout);
		
		//get the params from the original intent
		Bundle b = getIntent().getExtras();
		// The launching intent must carry these extras. A missing int or boolean reads as 0 or
		// false.
		String imagePaths[] =b.getStringArray("files");
		int firstPage = b.getInt("firstPage");
		boolean centerContent = b.getBoolean("centerContent");
		
		//create the web view
        final ImageWebView webView = new ImageWebView(this,imagePaths,firstPage);
        
		// Centering is set on the web view before it is attached to the layout.
		if(centerContent)
			webView.centerContentHorizontally();
		
		RelativeLayout mainLayout = findViewById(R.id.mainLayout);
		Log.d(TAG,"mainLayout " + mainLayout);

		//add the web view to the main layout
		mainLayout.addView(webView);
		
        // Keeps the button overlay drawn above the web view that was just added.
        mainLayout.bringChildToFront(findViewById(R.id.relativeLayout));

		setContentView(mainLayout);

		
		// back button
		
		ImageButton backButton = findViewById(R.id.backArrowBtn);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// left and right buttons
		
		final ImageButton leftButton = findViewById(R.id.leftArrowBtn);
		final ImageButton rightButton = findViewById(R.id.rightArrowBtn);
		
		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG, "left button pressed");
				// Paging, including what happens at either end of the list, is left to
				// ImageWebView.
				webView.previousPicture();
			}
		});

		
		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.d(TAG, "right button pressed");
				webView.nextPicture();
			}
		});
   
		//if one image only hide left/right button
		if(imagePaths.length == 1){
			// With a single image there is nothing to page to. INVISIBLE keeps the buttons' layout
			// space, so the overlay does not shift.
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
		}
		
	}
	
	
}
