/*
 * Stores the last IM list version together with the id of the user it belongs to, in the private
 * "im_version_info" preferences file, so that a version saved by one user is not reused after
 * another user logs in.
 */
package com.telvivex.androidim.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.util.Utility;

public class ImVersionKeeper {

    private static final String PREFERENCES_NAME = "im_version_info";

    public static long readImListVersion(Context context) {
        // A stored id that differs from the current user gives 0, and so does a missing version:
        // stored id 12 with user 34 logged in returns 0.
        if(Utility.user.getUserid() == readUserId(context)) {
            SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            return pref.getLong("im_list_version" , 0);
        }else
            return 0;
    }

    public static void setImListVersion(Context context, long version) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Version and owner are saved in the same commit.
        editor.putLong("im_list_version", version);
        editor.putInt("im_version_userid", Utility.user.getUserid());
        editor.commit();
    }

    public static void setUserId(Context context, int userId) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // stored as int, matching readUserId
        editor.putInt("im_version_userid", userId);
        editor.commit();
    }

    public static int readUserId(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        int userId = pref.getInt("im_version_userid" , 0);
        return userId;
    }
}
