/*
 * Shows the bundled help and about HTML pages from the app's assets in a fullscreen landscape
 * WebView, with a back button and two buttons that switch between the pages. The WebView is built
 * in code and added to the layout, and the buttons' selected state records which page is showing.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class WebViewActivity extends Activity
{
	private static final String TAG = "WebViewActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Remove title bar and hide status bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		setContentView(R.layout.webview_layout);

		final WebView webView = new WebView(this);

		webView.loadUrl("file:///android_asset/html/Snoopys_Street_Fair_Help_Page.html");
		
		// Scale to fit screen
		webView.getSettings().setLoadWithOverviewMode(true);
		// With overview mode, a wide page is zoomed out to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		
		RelativeLayout mainLayout = findViewById(R.id.webViewLayout);
		Log.d(TAG, "mainLayout "+mainLayout);
		mainLayout.addView(webView);
		// Keeps relativeLayout1 drawn above the WebView that was just added to the same layout.
		mainLayout.bringChildToFront(findViewById(R.id.relativeLayout1));
		
        setContentView(mainLayout);

		ImageButton backButton = findViewById(R.id.backArrowBtn1);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// This class does not override back handling, so the default behavior finishes the
				// activity.
				onBackPressed();
			}
		});
		
		final Button helpButton = findViewById(R.id.helpButton);
		final Button aboutButton = findViewById(R.id.aboutButton);
		
		// default setting of buttons
		helpButton.setSelected(true);

		helpButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	Log.d(TAG, "left button pressed");
            	// Clicking the page already shown does nothing, so it isn't reloaded; the
            	// selection moves only with a page change.
            	if (!helpButton.isSelected())
            	{
            		webView.loadUrl("file:///android_asset/html/Snoopys_Street_Fair_Help_Page.html");
            		helpButton.setSelected(true);
            		aboutButton.setSelected(false);
            	}
            }
        });
		
		aboutButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	Log.d(TAG, "left button pressed");
            	if (!aboutButton.isSelected())
            	{
            		webView.loadUrl("file:///android_asset/html/Snoopys_Street_Fair_About_Page.html");
            		helpButton.setSelected(false);
            		aboutButton.setSelected(true);
            	}
            }
        });
	}

}
