/*
 * Collects a referral code of letters and digits and returns it to the screen that launched this
 * one. Input is filtered so that any insertion containing another character is dropped whole. The
 * enter button returns the text under REFERRAL_STRING with RESULT_OK and closes the screen, while
 * an empty field shows a toast instead. Any other clicked view closes the screen without setting a
 * result.
 */
package com.melvinor.snoopy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ReferralCodeActivity extends Activity implements View.OnClickListener
{

	Button enterButton;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		InputFilter alphaNumericFilter = new InputFilter()
		{

		    @Override
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		    {
		        // Returning "" rejects the whole inserted range and null accepts it unchanged;
		        // pasting "ab-1" inserts nothing, not "ab1". isLetterOrDigit also accepts
		        // non-ASCII letters and digits.
		        for (int i = start; i < end; i++)
		        {
		            if (!Character.isLetterOrDigit(source.charAt(i)))
		            {
		                return "";
		            }
		        }
		        return null;
		    }
		 };
		setContentView(R.layout.referral_code);

		enterButton = findViewById(R.id.btnreferral);
		enterButton.setOnClickListener(this);
		
		Button backButton = findViewById(R.id.btnback);
		backButton.setOnClickListener(this);
		
		EditText et = findViewById(R.id.EditTextReferral);
		et.setFilters(new InputFilter[]{alphaNumericFilter});
	}
	
	@Override
	public void onClick(View v)
	{
		
		// Identity check against the stored button, so every other clicked view, including the
		// back button, reaches finish().
		if(v==enterButton)
		{
			EditText et = findViewById(R.id.EditTextReferral);
			String refcode = et.getText().toString();
			
			// An empty field stays open and shows the toast.
			if(refcode!=null && !refcode.equals(""))
			{
				
				Intent resultIntent = new Intent();
				resultIntent.putExtra("REFERRAL_STRING", refcode);
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
				
			}
			else
			{
				Toast.makeText(this, "Please enter valid characters", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			finish();
		}
		
	}
	

}
