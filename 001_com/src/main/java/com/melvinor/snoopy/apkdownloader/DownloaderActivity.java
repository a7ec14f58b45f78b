package com.melvinor.snoopy.apkdownloader;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.melvinor.snoopy.Log;
import com.melvinor.snoopy.SnoopyApplication;

import java.io.File;
import java.io.IOException;

/**
 * The expansion-file gate: opens the main expansion file, where the installer copies it, into
 * SnoopyApplication.expansionFile and answers RESULT_OK. A missing file, or one of another size,
 * answers RESULT_CANCELED; fetching it would need Play's licensed downloader.
 */
public class DownloaderActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, main.25.com.melvinor.snoopy.obb when MAIN_XAPK_VERSION is 25 and the
		// package is com.melvinor.snoopy.
		String name = "main." + SnoopyApplication.MAIN_XAPK_VERSION + "." + getPackageName() + ".obb";
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName() + "/" + name);
		// Canceled is set first, so every path that doesn't reach RESULT_OK answers canceled.
		setResult(RESULT_CANCELED);
		// File.length() is 0 for a missing file, so this one check refuses both a missing file and
		// one of the wrong size.
		if (file.length() == SnoopyApplication.MAIN_XAPK_FILE_SIZE) {
			try {
				SnoopyApplication.expansionFile = new ZipResourceFile(file.getPath());
				setResult(RESULT_OK);
				// Returning here skips the toast on success.
				finish();
				return;
			} catch (IOException e) {
				// An unreadable zip falls through to the same toast and RESULT_CANCELED.
				Log.e("DownloaderActivity", e.toString());
			}
		}
		Toast.makeText(this, "The game data " + name + " is missing or incomplete; please install the game again.", Toast.LENGTH_LONG).show();
		finish();
	}
}
