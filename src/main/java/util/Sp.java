/*
 * Static helpers that read and write single typed values in a named, app-private SharedPreferences
 * file. Each save opens the file, puts one key and calls commit, which writes synchronously on the
 * calling thread. Each get opens the same file and returns a fixed default when the key is absent.
 * A read only sees a value if it uses the same prefname and key as the matching save.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class Sp {
    /**
     * The bool argument is unboxed for putBoolean, so it must not be null.
     */
    public static void saveBoolean(Context con, String prefname, String name, Boolean bool) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(name, bool);
        editor.commit(); // commit changes
    }

    public static Boolean getBoolean(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key reads as false, the same as a stored false.
        return pref.getBoolean(name, false);
    }


    public static void saveInt(Context con, String prefname, String name, int i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(name, i);
        editor.commit(); // commit changes
    }

    public static int getInt(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key returns -1, which cannot be told apart from a stored -1.
        return pref.getInt(name,-1);
    }

    public static void saveLong(Context con, String prefname, String name, Long i) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // The Long is unboxed here, so a null argument throws.
        editor.putLong(name, i);
        editor.commit(); // commit changes
    }

    public static Long getLong(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key gives 0, boxed into a Long.
        return pref.getLong(name,0);
    }

    public static void saveString(Context con, String prefname, String name, String s) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(name, s);
        editor.commit(); // commit changes
    }

    public static String getString(Context con, String prefname, String name) {
        SharedPreferences pref = con.getSharedPreferences(prefname, Context.MODE_PRIVATE);
        // A missing key returns the literal "default", never null.
        return pref.getString(name,"default");
    }
}
