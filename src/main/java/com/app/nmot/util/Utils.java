/*
 * Groups stateless helpers: pulling an id out of a URL, a Glide bitmap target and palette
 * generation, a foreground check, conversions between numeric genre ids, genre names and rating
 * labels, date reformatting, and number parsing that falls back to zero. The genre helpers share
 * one table of twenty names whose ids are written as double-style strings such as "28.0".
 * getGenreList, getGenreId and getGenreString must list the same pairs, so that a name picked from
 * the list maps to an id and back to its label. The only state is a static tablet flag that stays
 * false until setSevenInchTablet is called.
 */
package com.app.nmot.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Utils {

    /**
     * Process-wide flag. Nothing here detects the screen, so it reads false until some caller sets
     * it.
     */
    private static boolean isSevenInchTablet = false;

    /**
     * Returns everything after the first '=', so "watch?v=abc" gives "abc". With no '=' indexOf
     * gives -1, the start becomes 0 and the whole URL comes back; any later '=' stays in the
     * result.
     */
    public static String getVideoId(String url){
        return url.substring(url.indexOf("=")+1, url.length());
    }
    /**
     * Generates the palette synchronously on the calling thread, so a large bitmap costs that
     * thread the whole analysis time.
     */
    public static Palette generatePalette(Bitmap image){
        return new Palette.Builder(image).generate();
    }
    /**
     * Glide target that simply puts the loaded bitmap into the given view and ignores the
     * animation argument.
     */
    public static SimpleTarget getTarget(final ImageView imageView){
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                imageView.setImageBitmap(bitmap);

            }
        };
    }

    public static boolean isAppIsInBackground(Context context) {
        // Starts from true and is cleared only when this app's package is found in the foreground.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 on, getRunningTasks no longer reports other apps' tasks reliably, so newer
        // devices scan running processes instead.
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Any foreground process whose package list contains this app's package marks the
                // app as not in the background.
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for(String activeProcess : processInfo.pkgList){
                        if(activeProcess.equals(context.getPackageName())){
                            isInBackground = false;
                        }
                    }
                }
            }
        }else{
            // Older devices ask only for the single top task and compare its top activity's
            // package with this app's package.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName())){
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    /**
     * Each id is matched through its toString, so a Double 28.0 gives "28.0" and matches, while an
     * Integer 28 gives "28" and matches nothing. Unknown ids are skipped, and a repeated id
     * appends its name again.
     */
    public static String getGenreString(List<Object> genreIds){
        String finalString = "";
        for(Object id : genreIds){
            String strId = id.toString();
            if(strId.equals("28.0")){
                finalString = finalString + "Action, ";
            }
            if(strId.equals("12.0")){
                finalString = finalString + "Adventure, ";
            }
            if(strId.equals("16.0")){
                finalString = finalString + "Animation, ";
            }
            if(strId.equals("35.0")){
                finalString = finalString + "Comedy, ";
            }
            if(strId.equals("80.0")){
                finalString = finalString + "Crime, ";
            }
            if(strId.equals("99.0")){
                finalString = finalString + "Documentary, ";
            }
            if(strId.equals("18.0")){
                finalString = finalString + "Drama, ";
            }
            if(strId.equals("10751.0")){
                finalString = finalString + "Family, ";
            }
            if(strId.equals("14.0")){
                finalString = finalString + "Fantasy, ";
            }
            if(strId.equals("10769.0")){
                finalString = finalString + "Foreign, ";
            }
            if(strId.equals("36.0")){
                finalString = finalString + "History, ";
            }
            if(strId.equals("27.0")){
                finalString = finalString + "Horror, ";
            }
            if(strId.equals("10402.0")){
                finalString = finalString + "Music, ";
            }
            if(strId.equals("9648.0")){
                finalString = finalString + "Mystery, ";
            }
            if(strId.equals("10749.0")){
                finalString = finalString + "Romance, ";
            }
            if(strId.equals("878.0")){
                finalString = finalString + "Science Fiction, ";
            }
            if(strId.equals("10770.0")){
                finalString = finalString + "TV Movie, ";
            }
            if(strId.equals("53.0")){
                finalString = finalString + "Thriller, ";
            }
            if(strId.equals("10752.0")){
                finalString = finalString + "War, ";
            }
            if(strId.equals("37.0")){
                finalString = finalString + "Western, ";
            }
        }
        // Drops the trailing ", " left by the last match: [28.0, 12.0] builds "Action, Adventure,
        // " and ends as "Action, Adventure". With no matches the result stays "".
        if(finalString.length() > 2) {
            finalString = finalString.substring(0, finalString.length() - 2);
        }
        return  finalString;
    }

    /**
     * Returns the argument unchanged, for callers that already hold the label text.
     */
    public static String getGenreString(String genreIds){
        return  genreIds;
    }

    /**
     * Inverse of getGenreString for a single name, matched case-insensitively, so "action" gives
     * "28.0". An unknown name gives "", and a null name throws because equalsIgnoreCase is called
     * on it.
     */
    public static String getGenreId(String genre){
        String genreId = "";
        String strId = genre;
        if(strId.equalsIgnoreCase("Action")){
            genreId = "28.0";
        }
        else
        if(strId.equalsIgnoreCase("Adventure")){
            genreId = "12.0";
        }
        else
        if(strId.equalsIgnoreCase("Animation")){
            genreId = "16.0";
        }
        else
        if(strId.equalsIgnoreCase("Comedy")){
            genreId = "35.0";
        }
        else
        if(strId.equalsIgnoreCase("Crime")){
            genreId = "80.0";
        }
        else
        if(strId.equalsIgnoreCase("Documentary")){
            genreId = "99.0";
        }
        else
        if(strId.equalsIgnoreCase("Drama")){
            genreId = "18.0";
        }
        else
        if(strId.equalsIgnoreCase("Family")){
            genreId = "10751.0";
        }
        else
        if(strId.equalsIgnoreCase("Fantasy")){
            genreId = "14.0";
        }
        else
        if(strId.equalsIgnoreCase("Foreign")){
            genreId = "10769.0";
        }
        else
        if(strId.equalsIgnoreCase("History")){
            genreId = "36.0";
        }
        else
        if(strId.equalsIgnoreCase("Horror")){
            genreId = "27.0";
        }
        else
        if(strId.equalsIgnoreCase("Music")){
            genreId = "10402.0";
        }
        else
        if(strId.equalsIgnoreCase("Mystery")){
            genreId = "9648.0";
        }
        else
        if(strId.equalsIgnoreCase("Romance")){
            genreId = "10749.0";
        }
        else
        if(strId.equalsIgnoreCase("Science Fiction")){
            genreId = "878.0";
        }
        else
        if(strId.equalsIgnoreCase("TV Movie")){
            genreId = "10770.0";
        }

        else
        if(strId.equalsIgnoreCase("Thriller")){
            genreId = "53.0";
        }
        else
        if(strId.equalsIgnoreCase("War")){
            genreId = "10752.0";
        }
        else
        if(strId.equalsIgnoreCase("Western")){
            genreId = "37.0";
        }

        return genreId;
    }



    /**
     * Builds a new list on each call, with the twenty names in the same order as the checks in
     * getGenreId; each name maps to an id there.
     */
    public static List<String> getGenreList(){
        ArrayList<String> genreList = new ArrayList<>();
        genreList.add("Action");
        genreList.add("Adventure");
        genreList.add("Animation");
        genreList.add("Comedy");
        genreList.add("Crime");
        genreList.add("Documentary");
        genreList.add("Drama");
        genreList.add("Family");
        genreList.add("Fantasy");
        genreList.add("Foreign");
        genreList.add("History");
        genreList.add("Horror");
        genreList.add("Music");
        genreList.add("Mystery");
        genreList.add("Romance");
        genreList.add("Science Fiction");
        genreList.add("TV Movie");
        genreList.add("Thriller");
        genreList.add("War");
        genreList.add("Western");

        return genreList;
    }

    /**
     * Maps the labels "At least 9" down to "At least 1" to their digit, case-insensitively. Any
     * other label, such as "Any", falls back to "1", the same result as "At least 1".
     */
    public static String getRatingFromString(String rating){
        String rate = "1";
        if(rating.equalsIgnoreCase("At least 9")){
            rate = "9";
        }else
        if(rating.equalsIgnoreCase("At least 8")){
            rate = "8";
        }else
        if(rating.equalsIgnoreCase("At least 7")){
            rate = "7";
        }else
        if(rating.equalsIgnoreCase("At least 6")){
            rate = "6";
        }else
        if(rating.equalsIgnoreCase("At least 5")){
            rate = "5";
        }else
        if(rating.equalsIgnoreCase("At least 4")){
            rate = "4";
        }else
        if(rating.equalsIgnoreCase("At least 3")){
            rate = "3";
        }else
        if(rating.equalsIgnoreCase("At least 2")){
            rate = "2";
        }else
        if(rating.equalsIgnoreCase("At least 1")){
            rate = "1";
        }

        return rate;
    }

    /**
     * Reads a "yyyy-MM-dd" string and rewrites it as "dd MMM yyyy", so "2016-05-20" becomes "20
     * May 2016" under an English default locale; month names follow the device locale. Unparseable
     * input leaves "N/A".
     */
    public static String getReleaseDateInDDMMMMYYYYFormat(String date) {
        String dateNew = "N/A";
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            // DateFormat.parse reads only a leading date, so text after the day is ignored rather
            // than causing a failure.
            Date dateObj = sdf1.parse(date);
            dateNew = sdf.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateNew;
    }

    /**
     * Same parsing as the method above but keeps only the year: "2016-05-20" gives "2016", and
     * unparseable input gives "N/A".
     */
    public static String getYear(String date) {
        String dateNew = "N/A";
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = sdf1.parse(date);
            dateNew = sdf.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateNew;
    }

    public static boolean isSevenInchTablet() {
        return isSevenInchTablet;
    }

    public static void setSevenInchTablet(boolean sevenInchTablet) {
        isSevenInchTablet = sevenInchTablet;
    }

    /**
     * Returns 0 when the text is not a number, so a real 0 and a failure look the same. A null
     * value makes Double.parseDouble throw NullPointerException, which this catch does not handle.
     */
    public static double parseString(String value){
        double doubleValue = 0;
        try {
            doubleValue = Double.parseDouble(value);
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
        }
        return doubleValue;
    }

    /**
     * Works like parseString but for int. "3.5", out-of-range text and null all raise
     * NumberFormatException here, so each of them gives 0.
     */
    public static int parseInt(String value){
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        }
        catch (NumberFormatException ex){
            ex.printStackTrace();
        }
        return intValue;
    }
}
