/*
 * Shows one greeting card at a time, full screen, from a fixed list of drawables. The left and
 * right arrows step through the list with wrap-around, and the mail button emails the card on
 * screen. imageIndex is shared by the arrow listeners, EmailTask and onDestroy. EmailTask first
 * writes the current card as a PNG, named by its resource ID, to the root of external storage. It
 * then offers that file to a send chooser, and onDestroy deletes the file for whichever card is
 * showing when the activity ends.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EmailGalleryActivity extends Activity {

	private static String TAG = "EmailGalleryActivity";

	/**
	 * Root of external storage, captured in onCreate and used to build every PNG path.
	 */
	private String extStorageDirectory;

	/**
	 * Carousel order of the cards; index 0 is shown first.
	 */
	private int drawables[] = {
			R.drawable.spring_card_01,
			R.drawable.valentine_01,
			R.drawable.valentine_02,
			R.drawable.snoopy_easter_card01,
			R.drawable.snoopy_easter_card02,
			R.drawable.snoopy_easter_card03,
			R.drawable.snoopy_easter_card04,
			R.drawable.vetsday_02,
			R.drawable.thanks_giving_01,
			R.drawable.thanks_giving_02,
			R.drawable.christmas_01,
			R.drawable.happyholiday_01,
			R.drawable.newyear_01,
			R.drawable.generic_03,
			R.drawable.generic_04,
			R.drawable.birthday_01,
			R.drawable.anniversary_01,
			R.drawable.congratulations,
			R.drawable.getwellsoon_01,
			R.drawable.goodluck_01,
			R.drawable.leaving_01,
			R.drawable.itsaboy,
			R.drawable.itsagirl,
			R.drawable.generic_01,
			R.drawable.generic_02
	};

	/**
	 * Index into drawables of the card on screen; it stays in 0..drawables.length-1.
	 */
	private int imageIndex = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		extStorageDirectory = Environment.getExternalStorageDirectory().toString();


		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


		setContentView(R.layout.mail_button_layout);

		// gallery view

		final ImageView imageView = new ImageView(this);
		// The image view is created in code and added to the inflated layout, not declared in the
		// XML.
		Drawable d = getResources().getDrawable(drawables[imageIndex]);
		imageView.setImageDrawable(d);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		RelativeLayout mainLayout = findViewById(R.id.mailLayout);
		Log.d(TAG,"mainLayout " + mainLayout);

		mainLayout.addView(imageView);

		// Layout params exist only once the view has been added, which is why addView comes before
		// this call.
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		// The card view is sized to the whole display and scaled to fit inside it.
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		lp.width =  getWindowManager().getDefaultDisplay().getWidth();
		imageView.setLayoutParams(lp);

		// The image view was added last and would cover the buttons, so the button container is
		// raised above it.
		mainLayout.bringChildToFront(findViewById(R.id.relativeLayout2));

		setContentView(mainLayout);



		// back button

		ImageButton backButton = findViewById(R.id.backArrowBtn2);

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// left, right and mail buttons

		final ImageButton leftButton = findViewById(R.id.leftArrowBtn2);
		final ImageButton rightButton = findViewById(R.id.rightArrowBtn2);
		final ImageButton mailButton = findViewById(R.id.mailBtn);



		leftButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stepping left from the first card wraps to the last; with 25 cards, index 0
				// becomes 24.
				imageIndex--;
				if (imageIndex < 0) {
					imageIndex = drawables.length-1;
				}
				Drawable d = getResources().getDrawable(drawables[imageIndex]);
				imageView.setImageDrawable(d);
			}
		});


		rightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Stepping right wraps with modulo; with 25 cards, index 24 becomes 0.
				imageIndex = (imageIndex+1)%drawables.length;
				Drawable d = getResources().getDrawable(drawables[imageIndex]);
				imageView.setImageDrawable(d);
			}
		});


		mailButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The string arguments are never read by the task; it always works on the current
				// imageIndex.
				new EmailTask().execute(new String[] { null,null,null });

			}
		});
	}

	private class EmailTask extends AsyncTask<String, Integer, Boolean> {
		protected Boolean doInBackground(String... fileName) {
			// writes the current card to external storage as a png
			try {
				// Runs on a worker thread, so the PNG encoding and file write stay off the UI
				// thread.
				copyAssets();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		protected void onProgressUpdate(Integer... progress) {
		}
		protected void onPostExecute(Boolean result) {
			if (result) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("image/png");
				// The second setType replaces the first, so the intent goes out as message/rfc822.
				sendIntent.setType("message/rfc822");


				// This must be the same path copyAssets wrote, so the card index must not change
				// between writing and sending.
				File pngfile = new File(extStorageDirectory + "/" +drawables[imageIndex] + ".png");

				Uri myUri = Uri.fromFile(pngfile);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Greetings from Snoopy");
				sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
				startActivity(Intent.createChooser(sendIntent, "Email:"));

			} else {
				Toast.makeText(getBaseContext(), 
						"eCard Can not be sent now, Try Again Later", Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the file named after the card shown at destroy time is removed.
		File file = new File(extStorageDirectory + "/" +drawables[imageIndex] + ".png");
		boolean hasFileDeleted = file.delete();
		Log.d(TAG,file.toString() + " " + hasFileDeleted);
	}


	private void  copyAssets() throws IOException {
		File file = new File(extStorageDirectory,drawables[imageIndex]+".png");
		// An existing file for this card is reused without being encoded again.
		if (!file.exists()) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), drawables[imageIndex]);
			FileOutputStream outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
		}
	}
}
