/*
 * Static facade over a single Hivejni created by either constructor. Every query method returns a
 * fixed default until a constructor has run: false, except isUserYoung, which returns true.
 */
package com.brivarix.hiveandroid;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.vending.expansion.zipfile.ZipResourceFile;

public class HiveAndroid {

    /**
     * Static and shared, so constructing HiveAndroid again replaces the instance used by every
     * static method.
     */
    private static Hivejni       mHivejni             = null;

    public final static int     revision             = 50180;

    public HiveAndroid( Activity newActivity, ViewGroup newLayout )
    {
        mHivejni = new Hivejni( newActivity, newLayout );
    }

    public HiveAndroid( Activity newActivity, ViewGroup newLayout, ZipResourceFile newExpansionFile )
    {
        mHivejni = new Hivejni( newActivity, newLayout, newExpansionFile );
    }

    public static void setCountry( String newValue )
    {
        // Not gated on mHivejni, so this forwards even before any HiveAndroid exists.
        Hivejni.setCountry( newValue );
    }

    public static void deleteAge()
    {
        if ( mHivejni != null )
        {
            mHivejni.deleteAge();
        }
    }

    public static boolean hasUserAge()
    {
        boolean lReturn = false;
        if ( mHivejni != null )
        {
            // The gate checks the instance, but the call itself goes through Hivejni's static
            // method.
            lReturn = Hivejni.hasUserAge();
        }
        return lReturn;
    }

    public static boolean isUserInUsa()
    {
        boolean lReturn = false;
        if ( mHivejni != null )
        {
            lReturn = Hivejni.isUserInUsa();
        }
        return lReturn;
    }

    public static boolean isUserYoung()
    {
        // Defaults to true, so before initialisation the user is treated as young.
        boolean lReturn = true;
        if ( mHivejni != null )
        {
            lReturn = Hivejni.isUserYoung();
        }
        return lReturn;
    }

    public static boolean isUserCoppaProtected()
    {
        boolean lReturn = false;
        if ( mHivejni != null )
        {
            lReturn = Hivejni.isUserCoppaProtected();
        }
        return lReturn;
    }

    public static void hideDatePicker()
    {
        if ( mHivejni != null )
        {
            Hivejni.fromNative_hideDatePicker();
        }
    }

    public static boolean onBackPressed()
    {
        boolean lReturn = false;
        if ( mHivejni != null )
        {
            // Returns false when no Hivejni has been created yet.
            lReturn = Hivejni.onBackPressed();
        }
        return lReturn;
    }
}
