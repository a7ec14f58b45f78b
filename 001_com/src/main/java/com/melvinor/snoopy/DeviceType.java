/*
 * Holds a fixed table of known phones and tablets in parallel arrays, where slot i of every array
 * describes one device. The constructor fills the table through addDevice, so lookups only work
 * after construction. getDeviceType and getGraphicSet search it by an exact, case-sensitive
 * manufacturer and model match. getDeviceType records the chosen slot in actualDevice, which
 * getAndroidDevice returns. getDeviceID reads telephony and system IDs, builds a UUID from them
 * and stores the results in SnoopysStreetFairActivity's static fields.
 */
package com.melvinor.snoopy;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

class DeviceType {

	/**
	 * Capacity of each per-device array, read when an instance's arrays are created; addDevice
	 * drops any entry past it.
	 */
	public static int maxDevices = 32;
	
	/**
	 * Graphic-set codes stored per device; getGraphicSet falls back to UseIPhone4 when no entry
	 * matches.
	 */
	public static int UseIPhone4 = 5;
	public static int UseIPhone3 = 6;
	public static int UseIPad = 7;
	
	/**
	 * Count of filled slots, which is also the index the next addDevice call writes to.
	 */
	public int numDevices = 0;
	/**
	 * Slot chosen by the last getDeviceType call, including its size-based fallback.
	 */
	public int actualDevice = 0;
	
	public String[] manufacturer = new String[maxDevices];
	public String[] model = new String[maxDevices];
	public String[] brand = new String[maxDevices];
	public int[] screenW = new int[maxDevices];
	public int[] screenH = new int[maxDevices];
	public int[] mouseX = new int[maxDevices];
	public int[] mouseY = new int[maxDevices];
	public int[] graphics = new int[maxDevices];
	public boolean[] multiTouch = new boolean[maxDevices];

	DeviceType() {
			
		Log.e("Adding Valid Android Devices","to overall list");
		
		
		//                        Manufacturer, Model, Brand, mouseX, MouseY, screenW, screenH, graphic set, multi-touch
		
		addDevice( "samsung", "SCH-I800", "Galaxy Tab", 0, -150, 1024, 600, UseIPhone4, true);
		// Manufacturer strings are compared case-sensitively, so "Motorola" here and "motorola"
		// below only match builds that report that exact spelling.
		addDevice( "Motorola", "Xoom", "The Zoom", 0, -272, 1280, 752, UseIPhone4, true);
		addDevice( "Samsung", "SCH-I500", "Fascination", 0, 0, 854, 400, UseIPhone4, true);
		addDevice( "Samsung", "SCH-I400", "Continuum", 0, 0, 800, 480, UseIPhone4, true);
		addDevice( "Samsung", "SPH-D700", "Epic 4G", 0, 0, 800, 480, UseIPhone4, true);
		addDevice( "samsung", "SC-02B", "NT DOCOMO", 0, 0, 800, 480, UseIPhone4, true);
		addDevice( "samsung", "GT-P7100", "Galaxy Tab 10.1", 0, -275, 1280, 800, UseIPhone4, true);
	
	addDevice( "LGE", "Vortex",	"Vortex", 0, 175, 480, 320, UseIPhone4, true);
	addDevice( "LGE", "Ally",	"LG Ally", 0, 0, 800, 480, UseIPhone4, true);
	
	addDevice( "LGE", "LS670",	"Sprint - LG Optimus S", 0, 175, 480, 320, UseIPhone4, true);
	addDevice( "HTC", "PG06100", "EVO Shift 4G", 0, 0, 800, 480, UseIPhone4, true);
	addDevice( "HTC", "ADR6300", "Droid Incredible", 0, 0, 800, 480, UseIPhone4, true);
	addDevice( "HTC", "ADR6400L", "Thunderbolt", 0, 0, 800, 480, UseIPhone4, true);
	
	addDevice( "KYOCERA", "Zio",	"Sanyo Zio", 0, 0, 800, 480, UseIPhone4, false);
	addDevice( "Motorola", "Droid", "Droid", 0, 0, 854, 400, UseIPhone4, true);
	addDevice( "motorola", "DROID2 GLOBAL", "DROID 2 GLOBAL", 0, 0, 854, 400, UseIPhone4, true);
	addDevice( "motorola", "DROID PRO", "DROID PRO", 0, 175, 480, 320, UseIPhone4, true);
	addDevice( "motorola", "DROIDX", "DROID X", 0, 0, 854, 480, UseIPhone4, true);
	addDevice( "Samsung", "SPH-M920",	"Transform", 0, 150, 480, 320, UseIPhone4, true);
	addDevice( "Samsung", "SPH-M910",	"Intercept", 0, 240, 400, 240, UseIPhone4, true);
	addDevice( "motorola", "WX445",	"CITRUS", 0, 240, 320, 240, UseIPhone3, true);
		
		
		listDevices();	

	}

    void addDevice(    String Manufacturer, String Model, String Brand,
        int MouseX, int MouseY, int ScreenW, int ScreenH,
        int Graphics, boolean MultiTouch  ) {
    	
    	// When the table is full, the entry is logged and discarded and numDevices stays at
    	// maxDevices.
    	if ( numDevices == maxDevices ){
    		Log.e("ANDROID ERROR!","TOO MANY DEVICES!");
    	} else {
    		
    		manufacturer[ numDevices ] = Manufacturer;
    		model[ numDevices ] = Model;
       		brand[ numDevices ] = Brand;
       		screenW[ numDevices ] = ScreenW;
       		screenH[ numDevices ] = ScreenH;
       		mouseX[ numDevices ] = MouseX;
       		mouseY[ numDevices ] = MouseY;
       		graphics[ numDevices ] = Graphics;
       		multiTouch[ numDevices ] = MultiTouch;
       		
    		numDevices++;
    		
    	}
    
    }
	
	/**
	 * Returns the first slot whose manufacturer and model both equal the arguments, so an earlier
	 * duplicate shadows later ones. Brand and screen size play no part in the match.
	 */
	public int getDeviceType( String Manufacturer, String Model, int w, int h){
		

		for ( int i=0; i<numDevices; i++ ){
			if ( (manufacturer[i].equals(Manufacturer) )&&(model[i].equals(Model) ) ) {
				Log.d("Found Device #"+i, Manufacturer+"-"+Model+"-"+brand[i] );
				actualDevice = i;
				return i;
			}
		}
		
	
		Log.e("ERROR!!!","COULD NOT FIND DEVICE TYPE!!");
		
		// The size fallback only sets actualDevice and the method still returns 0. For example,
		// 1280x800 selects slot 2, 1024x600 selects slot 0, 320 wide selects slot 2, and 800x480
		// also selects slot 2.
		if ( ( w > 1000 )&&( h > 700 ) ){
			Log.e("Ugly Square Device", "Assume Galaxy Tab S, #0");
			actualDevice = 2;
		} else if ( w > 1000 ){
			Log.e("Very Wide Device", "Assume Galaxy Tab S, #0");
			actualDevice = 0;
		} else if ( w < 480 ){
			Log.e("Problematic Small Device", "Might Not work due to bad mouse offset, #2");
			actualDevice = 2;
		} else {
			Log.e("Typical Devies (840x400)", "Assume Samsung Fascination, #2");
			actualDevice = 2;
		}
		
		return 0;
	}

	/**
	 * Combines three identifiers into one UUID. The most significant half is the hash of
	 * ANDROID_ID. The least significant half is the hash of the telephony device ID shifted into
	 * the top 32 bits, OR-ed with the hash of the SIM serial.
	 */
	public static void getDeviceID(){
		
		TelephonyManager tm = (TelephonyManager) SnoopysStreetFairActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE); 
		
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so hashCode can still be
		// called.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		SnoopysStreetFairActivity.mAndroidID = "" +  
		android.provider.Settings.Secure.getString(SnoopysStreetFairActivity.getContext().getContentResolver(), 
		android.provider.Settings.Secure.ANDROID_ID);  
		// The int hash of the serial is sign-extended to a long before the OR, so a negative hash
		// sets all of the upper 32 bits.
		UUID deviceUuid = new UUID(SnoopysStreetFairActivity.mAndroidID.hashCode(), 
		((long)tmDevice.hashCode() << 32) | tmSerial.hashCode()); 
		SnoopysStreetFairActivity.mDeviceId = deviceUuid.toString();

		Log.d("This Android Has a Device ID of length=" + SnoopysStreetFairActivity.mDeviceId.length(), SnoopysStreetFairActivity.mDeviceId );
		Log.d("The Simple Telephony Manage Device ID is", tmDevice.toString() );
		
		
		// ANDROID_ID is read a second time here, through the CONTEXT field rather than
		// getContext().
		androidId = Settings.Secure.getString(SnoopysStreetFairActivity.CONTEXT.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		Log.d("The ANDROID_ID Device ID is", androidId );
		
		UUID altId = null;
		
		// When ANDROID_ID equals this fixed value, no alternate ID is made. Otherwise altId is a
		// name-based (version 3) UUID of the ID's UTF-8 bytes, and it is only logged.
		if ( "9774d56d682e549c".equals(androidId) ){
		    Log.v("THIS ANDROID_ID IS BAD!!!", "USE THE TELEPHONY DEVICE ID" );
		} else {
			try {
				altId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Log.v("THIS ANDROID_ID IS GOOD! Length=" + altId.toString().length(), altId.toString() );
			
		}
		
		
	}
	
	/**
	 * Looks up the running device's own Build manufacturer and model instead of taking arguments,
	 * and leaves actualDevice untouched.
	 */
	public int getGraphicSet(){
		
		int ret = UseIPhone4;
		
    	String inManufacturer = Build.MANUFACTURER;
    	String inModel = Build.MODEL;
   		Log.d("Game::Get Graphic Set For",inManufacturer + "-"+ inModel);
		for ( int i=0; i<numDevices; i++ ){
			
			if ( (manufacturer[i].equals(inManufacturer) )&&(model[i].equals(inModel) ) ) {
				Log.d("Found Device #"+i, "graphics =" + graphics[i] );
				ret = graphics[i];
				
				return ret;
			}
		}

		Log.e("ERROR!!!","COULD NOT FIND GRAPHIC SET");
		
		return ret;
		
	}
	
	public int getAndroidDevice(){
		return actualDevice;
	}
	
	/**
	 * Logs every filled slot as manufacturer-model followed by brand and graphic set.
	 */
	public void listDevices(){
		Log.d("COMPLETE LIST", "ANDRIOD DEVICES");
		Log.d("=============", "===============");
		for ( int i=0; i<numDevices; i++ ){
			Log.d("["+manufacturer[i]+"-"+model[i]+"]", brand[i] + "[" + graphics[i] + "]");
		}
		Log.d("", "");
		
	}
	
}
