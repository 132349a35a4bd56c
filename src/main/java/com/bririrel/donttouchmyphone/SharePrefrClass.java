/*
 * Keeps three advertising identifiers in a private preferences file named "sp_adv". addData writes
 * all three together, each getter logs its value and returns it, with "" when the key is absent,
 * and isContains reports whether all three are set to non-empty values.
 */
package com.bririrel.donttouchmyphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharePrefrClass {

    /**
     * Preference keys for the three stored identifiers, shared by addData, the getters and
     * isContains.
     */
    public static final String ADV_APP_ID = "adv_app_id";
    public static final String ADV_BANNER_ID= "adv_banner_id";
    public static final String ADV_INTER_ID= "adv_inter_id";
    SharedPreferences sharedPrefs;
    Context mContext;

    public SharePrefrClass(Context context) {
        mContext = context;
        String prefName ="sp_adv";
        sharedPrefs = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);

    }

    public void addData(String appId,String bannerId,String interid) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(ADV_APP_ID,appId);
        editor.putString(ADV_BANNER_ID,bannerId);
        editor.putString(ADV_INTER_ID,interid);
        // apply saves in the background, but reads through this same SharedPreferences object see
        // the new values at once.
        editor.apply();
    }

    public String getAdvAppId() {
        Log.e("Tag","getAdvAppId "+ sharedPrefs.getString(ADV_APP_ID, ""));
        return sharedPrefs.getString(ADV_APP_ID, "");
    }

    public String getAdvBannerId() {
        Log.e("Tag","getAdvBannerId "+ sharedPrefs.getString(ADV_BANNER_ID, ""));
        return sharedPrefs.getString(ADV_BANNER_ID, "");
    }

    public String getAdvInterId() {
        Log.e("Tag","getAdvInterId "+ sharedPrefs.getString(ADV_INTER_ID, ""));
        return sharedPrefs.getString(ADV_INTER_ID, "");
    }

    public SharedPreferences  getSharedPrefs() {
        return sharedPrefs;
    }

    public boolean isContains() {
        // True only when all three keys exist and hold non-empty strings; a missing key reads as
        // "" and therefore also fails.
        if(sharedPrefs.contains(ADV_APP_ID) && !sharedPrefs.getString(ADV_APP_ID, "").equals("")
                && !sharedPrefs.getString(ADV_BANNER_ID, "").equals("")
                && !sharedPrefs.getString(ADV_INTER_ID, "").equals("")
                && sharedPrefs.contains(ADV_BANNER_ID) && sharedPrefs.contains(ADV_INTER_ID) && !sharedPrefs.getString(ADV_APP_ID, "").equals(null)
                && !sharedPrefs.getString(ADV_BANNER_ID, "").equals(null)
                && !sharedPrefs.getString(ADV_INTER_ID, "").equals(null))
        {
            Log.e("Tag","isContains True ");
            return true;
        }

        Log.e("Tag","isContains False ");
        return false;
    }
}
