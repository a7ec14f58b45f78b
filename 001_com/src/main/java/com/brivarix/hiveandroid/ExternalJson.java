/*
 * Keeps a small set of named integer values in a JSON object and stores it in a file called
 * "hive", encrypted with password-based DES and then Base64-encoded. The constructor loads and
 * decrypts the file into mHiveJSON. SetInt and GetInt work only on that in-memory object, and
 * nothing reaches disk until Save encrypts and rewrites the file. getAppRootDir picks the
 * directory again on every call, so loading, saving and deleting each use whichever location is
 * current at that moment.
 */
package com.brivarix.hiveandroid;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.json.JSONObject;

public class ExternalJson
{
	/**
	 * The charset used for encoding the saved data
	 */
	protected static final String			UTF8		= "utf-8";
	/**
	 * Password for the PBE key in both encrypt and decrypt; if it changes, existing files no
	 * longer decrypt and decrypt returns an empty string.
	 */
	private static final char[]				SEKRIT		= "smurftime".toCharArray();



	Activity								mActivity	= null;
	/**
	 * Backing store for every Get/Set call; the constructor always leaves it non-null.
	 */
	JSONObject								mHiveJSON	= null;

	public ExternalJson( Activity newActivity )
	{
		mActivity = newActivity;
		String lHiveJsonString = loadFromExternal( "hive" );
		// Any parse failure, for example when decrypt returned "", falls back to an empty object,
		// so an unreadable file silently resets all values.
		try
		{
			mHiveJSON = new JSONObject( lHiveJsonString );
		}
		catch ( Exception e )
		{
			Log.d( "Hive ExternalJson", "Failed to load" );
			mHiveJSON = new JSONObject();
		}
	}
	
	public void DeleteAge()
	{
		try
		{
			// Removes only the file; mHiveJSON keeps its values, so a later Save writes them back.
			// Failures are ignored.
			File ageFile = new File( getAppRootDir(), "hive" );
			ageFile.delete();
		}
		catch (Exception e)
		{
		}

	}

	public void SetInt( String name, int value )
	{
		if ( mHiveJSON != null )
			try
			{
				mHiveJSON.put( name, value );
			}
			catch ( Exception e )
			{
			}
	}

	public int GetInt( String name )
	{
		int lReturn = 0;
		if ( mHiveJSON != null )
		{
			try
			{
				// A missing key or a value that is not a number throws and yields 0, the same
				// result as a stored 0.
				lReturn = mHiveJSON.getInt( name );
			}
			catch ( Exception e )
			{
				lReturn = 0;
			}
		}
		return lReturn;
	}

	public void Save()
	{
		Log.d( "Hive ExternalJson Save", mHiveJSON.toString() );
		savedToExternal( mHiveJSON.toString(), "hive" );
	}

	private void savedToExternal( String xml, String filename )
	{
		File file = null;
		FileOutputStream fileOutputStream = null;
		Writer writer = null;
		try
		{

			file = new File( getAppRootDir(), filename );
			// Opening the stream truncates any existing file, so each save fully replaces the
			// previous content.
			fileOutputStream = new FileOutputStream( file );
			writer = new OutputStreamWriter( fileOutputStream, UTF8 );
			writer.write( encrypt( xml ) );
			// Pushes the writer's buffered characters into the stream before anything is closed;
			// errors are only printed, so Save gives its caller no failure signal.
			writer.flush();
		}
		catch ( final Throwable t )
		{
			t.printStackTrace();
		}
		finally
		{
			if ( fileOutputStream != null )
			{
				try
				{
					fileOutputStream.close();
				}
				catch ( final IOException e )
				{
					// do nothing
				}
			}
			if ( writer != null )
			{
				try
				{
					writer.close();
				}
				catch ( final IOException e )
				{
					// do nothing
				}
			}
		}
	}

	private String loadFromExternal( String filename )
	{
		final File file = new File( getAppRootDir(), filename );
		if ( !file.exists() )
		{
			// Returns null without calling decrypt.
			Log.e( "", "file " + file.getAbsolutePath() + " not found" );
			return null;
		}

		FileInputStream fis = null;
		BufferedReader br = null;
		String res = null;
		try
		{
			fis = new FileInputStream( file );
			br = new BufferedReader( new InputStreamReader( fis, UTF8 ) );

			final StringBuilder str = new StringBuilder();

			String line;
			while ( ( line = br.readLine() ) != null )
			{
				// The newline added after the single Base64 line does no harm, because decrypt
				// uses Base64.DEFAULT, which skips line breaks.
				str.append( line + "\n" );
			}
			res = str.toString();
		}
		catch ( Throwable e )
		{
		}
		finally
		{
			if ( fis != null )
			{
				try
				{
					fis.close();
				}
				catch ( IOException e )
				{
				}
			}
			if ( br != null )
			{
				try
				{
					br.close();
				}
				catch ( IOException e )
				{
				}
			}
		}

		// If reading failed, res is still null here and decrypt treats it as empty input.
		return decrypt( res );
	}

	public File getAppRootDir()
	{
		String state = Environment.getExternalStorageState();

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		// Only a writable mount selects external storage. With MEDIA_MOUNTED_READ_ONLY, available
		// is true but writeable is false, so the test below fails and the private "hive" directory
		// is used.
		if ( Environment.MEDIA_MOUNTED.equals( state ) )
		{
			// We can read and write the media
			mExternalStorageAvailable = mExternalStorageWriteable = true;
		}
		else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
		{
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		}
		File xFile;
		if ( mExternalStorageAvailable && mExternalStorageWriteable )
		{
			xFile = new File( Environment.getExternalStorageDirectory().toString() + "/Android/" );
		}
		else
		{
			xFile = mActivity.getDir( "hive", Context.MODE_PRIVATE );
		}

		if ( !xFile.exists() )
		{
			// mkdir creates only the last path level, and its result is not checked.
			xFile.mkdir();

		}
		Log.d( "HiveJson ExternalJson getAppRootDir", xFile.toString() );
		return xFile;
	}

	protected String encrypt( String property )
	{
		String encrypted = "";
		try
		{
			byte[] bytes = new byte[0];
			// A null input is encrypted as an empty byte array.
			if ( property != null )
			{
				bytes = property.getBytes( UTF8 );
			}

			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "PBEWithMD5AndDES" );
			final SecretKey key = keyFactory.generateSecret( new PBEKeySpec( SEKRIT ) );

			final Cipher pbeCipher = Cipher.getInstance( "PBEWithMD5AndDES" );
			// The password, the salt and the iteration count of 5 must match those in decrypt, or
			// earlier files cannot be read back.
			pbeCipher.init( Cipher.ENCRYPT_MODE, key, new PBEParameterSpec( "beeline".getBytes( UTF8 ), 5 ) );

			// NO_WRAP keeps the output on one line, which loadFromExternal reads back line by
			// line.
			encrypted = new String( Base64.encode( pbeCipher.doFinal( bytes ), Base64.NO_WRAP ), UTF8 );
		}
		catch ( final Exception e )
		{
		}

		// Returns "" on any exception, and savedToExternal then writes that as the file content.
		return encrypted;
	}

	protected String decrypt( String property )
	{
		String decrypted = "";
		try
		{
			byte[] bytes = new byte[0];
			if ( property != null )
			{
				bytes = Base64.decode( property, Base64.DEFAULT );
			}
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance( "PBEWithMD5AndDES" );
			final SecretKey key = keyFactory.generateSecret( new PBEKeySpec( SEKRIT ) );

			final Cipher pbeCipher = Cipher.getInstance( "PBEWithMD5AndDES" );
			pbeCipher.init( Cipher.DECRYPT_MODE, key, new PBEParameterSpec( "beeline".getBytes( UTF8 ), 5 ) );

			decrypted = new String( pbeCipher.doFinal( bytes ), UTF8 );
		}
		catch ( final Exception e )
		{
		}

		// Returns "" on any exception, including bad Base64 or the wrong key.
		return decrypted;
	}
}
