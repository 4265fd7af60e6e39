/*
 * Stores user switches in one private preferences file named by NEW_MOVIES. There are three
 * push-notification toggles that default to on, and a pro flag that defaults to off. Every getter
 * and setter opens that same file by name, so a value written by any setter is read back by the
 * matching getter anywhere in the app. The setters use commit, which writes synchronously and
 * blocks the calling thread until the write ends.
 */
package com.app.nmot.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtils {
    /**
     * Name of the preferences file itself, not a key; the other string constants are keys stored
     * inside this one file.
     */
    public static final String NEW_MOVIES = "NEW_MOVIES";
    public static final String MOVIES_PUSH_NOTIF = "MOVIES_PUSH_NOTIF";
    public static final String NEWS_PUSH_NOTIF = "NEWS_PUSH_NOTIF";
    public static final String TV_PUSH_NOTIF = "TV_PUSH_NOTIF";
    public static final String PRO_USER = "PRO_USER";
    public static final int TEXT_ALIGNMENT_CENTER = 2;


    public static boolean isMoviesPushNotifOn(Context context){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, Context.MODE_PRIVATE);
        // The true default means notifications count as enabled until the user has explicitly
        // switched them off.
        return pref.getBoolean(MOVIES_PUSH_NOTIF, true);
    }

    public static void setMoviesPushNotif(Context context, boolean status){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(MOVIES_PUSH_NOTIF, status);
        editor.commit();
    }

    public static boolean isNewsPushNotifOn(Context context){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, Context.MODE_PRIVATE);
        return pref.getBoolean(NEWS_PUSH_NOTIF, true);
    }

    public static void setNewsPushNotif(Context context, boolean status){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NEWS_PUSH_NOTIF, status);
        editor.commit();
    }

    public static boolean isTVPushNotifOn(Context context){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, Context.MODE_PRIVATE);
        return pref.getBoolean(TV_PUSH_NOTIF, true);
    }

    public static void setTVPushNotif(Context context, boolean status){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(TV_PUSH_NOTIF, status);
        editor.commit();
    }

    public static boolean isProUser(Context context){

        // A null context yields true, so callers without a context are treated as pro. With a
        // context, an unset flag reads as false.
        if(context != null) {
            // 0 is the value of Context.MODE_PRIVATE, so this opens exactly the same file as the
            // notification methods.
            SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, 0);
            return pref.getBoolean(PRO_USER, false);
        }else{
            return true;
        }
    }

    public static void setProUser(Context context, boolean status){
        SharedPreferences pref = context.getSharedPreferences(NEW_MOVIES, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PRO_USER, status);
        editor.commit();
    }

}
