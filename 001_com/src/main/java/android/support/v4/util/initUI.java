package android.support.v4.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Gives the game's window the full-screen set-up its other screens make for themselves.
 */
public class initUI {

	public initUI(Activity activity) {
		// FLAG_FULLSCREEN is passed as both the value and the mask, so only that one window flag
		// is changed.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
