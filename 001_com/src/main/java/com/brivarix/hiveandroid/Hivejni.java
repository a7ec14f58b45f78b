package com.brivarix.hiveandroid;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.vending.expansion.zipfile.ZipResourceFile;

/**
 * The age gate's answers, from the user's age kept in ExternalJson's encrypted "hive" file and the
 * country given through setCountry. A user under 13, or of no known age, counts as young.
 */
public class Hivejni {

    private static final String AGE = "age";
    private static final int ADULT_AGE = 13;

    private static ExternalJson mExternalJson = null;
    private static String       mCountry      = "";

    public Hivejni( Activity newActivity, ViewGroup newLayout )
    {
        // Both constructors end here. The static methods below read mExternalJson, so they need a
        // Hivejni to have been built first.
        mExternalJson = new ExternalJson( newActivity );
    }

    public Hivejni( Activity newActivity, ViewGroup newLayout, ZipResourceFile newExpansionFile )
    {
        this( newActivity, newLayout );
    }

    public static void setCountry( String newValue )
    {
        mCountry = newValue;
    }

    public void deleteAge()
    {
        mExternalJson.DeleteAge();
        // The age is also stored as 0, so hasUserAge() reads false and isUserYoung() reads true
        // afterwards.
        mExternalJson.SetInt( AGE, 0 );
    }

    public static boolean hasUserAge()
    {
        // An age of 0 or less counts as no known age.
        return mExternalJson.GetInt( AGE ) > 0;
    }

    public static boolean isUserInUsa()
    {
        // The case is ignored, so "us" matches too. The initial empty country never matches.
        return "US".equalsIgnoreCase( mCountry );
    }

    public static boolean isUserYoung()
    {
        // Ages 1 to 12, and no age at all, count as young. 13 and over do not.
        return !hasUserAge() || mExternalJson.GetInt( AGE ) < ADULT_AGE;
    }

    public static boolean isUserCoppaProtected()
    {
        return isUserInUsa() && isUserYoung();
    }

    /**
     * No date picker is shown by this part of the gate, so there is none to hide.
     */
    public static void fromNative_hideDatePicker()
    {
    }

    /**
     * @return true when the gate used the back key; with no date picker showing it never does
     */
    public static boolean onBackPressed()
    {
        return false;
    }
}
